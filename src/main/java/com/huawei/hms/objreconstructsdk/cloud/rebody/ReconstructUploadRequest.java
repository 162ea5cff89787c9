/*
 * Sends only the inherited task id whose uploads are being marked complete.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of completeUploadFile.
 */
public class ReconstructUploadRequest extends BaseTaskRequest {
    public ReconstructUploadRequest(String taskId) {
        super(taskId);
    }
}
