/*
 * Adds no fields; only retCode and retMsg tell whether completing the upload worked, with "0"
 * meaning success.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of completeUploadFile.
 */
public class ReconstructUploadResponse extends BaseTaskResponse {
    public ReconstructUploadResponse() {
    }

    public ReconstructUploadResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public ReconstructUploadResponse(String retCode) {
        super(retCode);
    }
}
