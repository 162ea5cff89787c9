/*
 * Turns a service error body into the service's code string, falling back to "1113" when the body
 * cannot be read or holds no code.
 */
package com.huawei.hms.objreconstructsdk.t;

import com.huawei.hms.objreconstructsdk.cloud.rebody.BaseTaskResponse;

import com.google.gson.Gson;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Reads the service's code out of an error reply.
 */
public class ErrorBodyParser {
    /**
     * @return the body's retCode, or "1113" when it can't be read
     */
    public static String parse(ResponseBody errorBody) {
        try {
            // string() reads the whole body, which an OkHttp body allows only once, so callers
            // must not consume it before this.
            BaseTaskResponse response = new Gson().fromJson(errorBody.string(), BaseTaskResponse.class);
            // Covers an empty body, for which Gson returns null, and JSON that lacks retCode.
            if (response != null && response.getRetCode() != null) {
                return response.getRetCode();
            }
        } catch (IOException | RuntimeException e) {
            Logger.error("ErrorBodyParser", StringUtils.concat("error body: ", e.getMessage()), true);
        }
        return "1113";
    }
}
