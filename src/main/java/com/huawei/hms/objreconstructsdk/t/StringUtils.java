/*
 * Small string helpers used to build log messages.
 */
package com.huawei.hms.objreconstructsdk.t;

/**
 * String helpers of the SDK.
 */
public class StringUtils {
    public static String concat(String... parts) {
        // Joins with no separator; a null part becomes the text "null", e.g. concat("error: ",
        // null) gives "error: null".
        return String.join("", parts);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Logs the builder's text followed by the exception's message.
     */
    public static void logError(Exception e, StringBuilder builder, String tag, boolean flag) {
        // Appends to the given builder, so the caller's builder is changed; a null exception
        // message is appended as "null".
        Logger.error(tag, builder.append(e.getMessage()).toString(), flag);
    }
}
