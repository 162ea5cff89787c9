/*
 * Wraps one Retrofit instance so callers create typed service interfaces, such as TaskApi or
 * UploadApi, bound to its base URL and HTTP client.
 */
package com.huawei.hms.objreconstructsdk.t;

import retrofit2.Retrofit;

/**
 * A Retrofit instance for one base URL.
 */
public class ApiClient {
    private final Retrofit retrofit;

    public ApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
