/*
 * Stand-in for the SDK's shaded copy of Retrofit's Call: a thin wrapper that hands every call on
 * to retrofit2.Call from Maven Central, with the call adapter that lets a Retrofit interface
 * method return it.
 */
package h;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class d_2<T> {
    private final Call<T> call;

    d_2(Call<T> call) {
        this.call = call;
    }

    /** execute */
    public t<T> m() throws IOException {
        return new t<>(call.execute());
    }

    /** enqueue */
    public void j0(Callback<T> callback) {
        call.enqueue(callback);
    }

    public void cancel() {
        call.cancel();
    }

    /** Adapts a Retrofit call to d_2 for interface methods that return d_2. */
    public static final class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != d_2.class) {
                return null;
            }
            Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, d_2<Object>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public d_2<Object> adapt(Call<Object> call) {
                    return new d_2<>(call);
                }
            };
        }
    }
}
