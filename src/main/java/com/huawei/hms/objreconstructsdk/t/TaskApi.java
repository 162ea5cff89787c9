package com.huawei.hms.objreconstructsdk.t;

import java.util.Map;

import h.d_2;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The service's task calls: a JSON body posted to a path, a JSON reply.
 */
public interface TaskApi {
    @POST
    d_2<String> sendTask(@Url String url, @HeaderMap Map<String, String> headers, @Body String body);
}
