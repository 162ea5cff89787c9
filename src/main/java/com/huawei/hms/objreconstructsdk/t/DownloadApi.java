/*
 * Declares a GET to a full URL; @Streaming leaves the body unbuffered so DownloadResultHandler can
 * copy it to disk as it arrives.
 */
package com.huawei.hms.objreconstructsdk.t;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches a model from its download URL.
 */
public interface DownloadApi {
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);
}
