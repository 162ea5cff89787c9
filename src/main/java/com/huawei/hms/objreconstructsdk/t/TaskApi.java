/*
 * Declares the single task call: the caller supplies the full path, the headers and an already
 * serialized JSON string, and gets back the raw reply text.
 */
package com.huawei.hms.objreconstructsdk.t;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The service's task calls: a JSON body posted to a path, a JSON reply.
 */
public interface TaskApi {
    @POST
    Call<String> sendTask(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}
