/*
 * Offers POST and PUT forms of the same upload, so the caller picks the method the upload URL
 * expects; the body can be any OkHttp RequestBody, such as ProgressRequestBody.
 */
package com.huawei.hms.objreconstructsdk.t;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/**
 * Sends a file to the upload URL that the service handed out.
 */
public interface UploadApi {
    @POST
    Call<String> postFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    @PUT
    Call<String> putFile(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}
