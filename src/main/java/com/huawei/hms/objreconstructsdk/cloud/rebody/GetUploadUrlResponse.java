/*
 * Adds the upload URL to the base reply; Example passes it straight to uploadFile.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of getUploadUrl: where to upload the file.
 */
public class GetUploadUrlResponse extends BaseTaskResponse {
    /**
     * No constructor sets it, so replies built from an error code leave it null.
     */
    private String uploadUrl;

    public GetUploadUrlResponse() {
    }

    public GetUploadUrlResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetUploadUrlResponse(String retCode) {
        super(retCode);
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
