package com.huawei.hms.objreconstructsdk.t;

import h.d_2;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Fetches a model from its download URL.
 */
public interface DownloadApi {
    @GET
    @Streaming
    d_2<ResponseBody> download(@Url String url);
}
