/*
 * Stand-in for the SDK's shaded copy of Retrofit's Response: a thin wrapper that hands every call
 * on to retrofit2.Response from Maven Central.
 */
package h;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class t<T> {
    private final Response<T> response;

    t(Response<T> response) {
        this.response = response;
    }

    /** body */
    public T a() {
        return response.body();
    }

    /** code */
    public int b() {
        return response.code();
    }

    /** errorBody */
    public ResponseBody d() {
        return response.errorBody();
    }

    /** isSuccessful */
    public boolean e() {
        return response.isSuccessful();
    }
}
