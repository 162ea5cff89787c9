/*
 * Stand-in for the SDK's shaded copy of Gson's Gson class: a thin wrapper that hands every call on
 * to com.google.gson.Gson from Maven Central.
 */
package c.a.e;

import com.google.gson.Gson;

public class f_2 {
    private final Gson gson;

    public f_2() {
        this(new Gson());
    }

    f_2(Gson gson) {
        this.gson = gson;
    }

    /** toJson */
    public String r(Object src) {
        return gson.toJson(src);
    }

    /** fromJson */
    public <T> T i(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
