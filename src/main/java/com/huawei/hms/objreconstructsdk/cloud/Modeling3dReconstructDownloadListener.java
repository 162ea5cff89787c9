/*
 * Receives the end of a download through DownloadUtils.notifyResult: onResult for code 0, onError
 * with the code and its ErrorMessages text otherwise.
 */
package com.huawei.hms.objreconstructsdk.cloud;

/**
 * Told by ReconstructRemoteClient.downloadFile when a task's model has been written to its file or
 * could not be.
 */
public interface Modeling3dReconstructDownloadListener {
    void onResult(String taskId);

    void onError(String taskId, int errorCode, String message);
}
