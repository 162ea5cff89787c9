/*
 * Holds the two closing steps of a download: removing a failed target file and passing one result
 * code to both kinds of listener.
 */
package com.huawei.hms.objreconstructsdk.t;

import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;

import java.io.File;

/**
 * Helpers that end a download.
 */
public class DownloadUtils {
    public static void deleteFile(File file) {
        // The boolean returned by delete is not checked, so a failed delete goes unreported.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Tells each listener that is not null the result; code 0 is success.
     */
    public static void notifyResult(Modeling3dReconstructDownloadListener listener,
            DownloadEvents.DownloadListener downloadListener, DownloadTask task, int code) {
        // Either listener may be null and is then skipped; Example passes null for the internal
        // one.
        if (listener != null) {
            if (code == 0) {
                listener.onResult(task.getTaskId());
            } else {
                // The text comes from ErrorMessages, e.g. 1110 gives "The service could not be
                // reached." while an HTTP status such as 500 gives an empty string.
                listener.onError(task.getTaskId(), code, ErrorMessages.getMessage(code));
            }
        }
        if (downloadListener != null) {
            downloadListener.onDownloadResult(task, code);
        }
    }
}
