/*
 * Groups the internal download callback, which receives the whole DownloadTask together with the
 * result code.
 */
package com.huawei.hms.objreconstructsdk.t;

/**
 * Events of a download.
 */
public class DownloadEvents {
    /**
     * Told the result of a download: 0 on success, else the error code.
     */
    public interface DownloadListener {
        void onDownloadResult(DownloadTask task, int code);
    }
}
