/*
 * Maps the SDK's numeric error codes to fixed English texts used in listener callbacks.
 */
package com.huawei.hms.objreconstructsdk.t;

/**
 * The message that goes with each of the SDK's error codes.
 */
public class ErrorMessages {
    public static String getMessage(int code) {
        switch (code) {
            case 100:
                return "The upload was canceled.";
            case 1104:
                return "A request header or the authorization token is missing.";
            case 1110:
                return "The service could not be reached.";
            case 1112:
                return "The URL is empty.";
            case 1113:
                return "The reply could not be read.";
            case 1129:
                return "The app setting is empty.";
            // Any other code, including HTTP statuses passed through from downloads, gives an
            // empty string rather than null, so callers can print it directly.
            default:
                return "";
        }
    }
}
