/*
 * Stand-in for the SDK's shaded copy of Gson's GsonBuilder: a thin wrapper that hands every call
 * on to com.google.gson.GsonBuilder from Maven Central.
 */
package c.a.e;

import com.google.gson.GsonBuilder;

public class g_2 {
    private final GsonBuilder builder = new GsonBuilder();

    /** setDateFormat */
    public g_2 c(String pattern) {
        builder.setDateFormat(pattern);
        return this;
    }

    /** create */
    public f_2 b() {
        return new f_2(builder.create());
    }
}
