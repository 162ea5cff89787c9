/*
 * Adds the preview URL to the base reply.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of preview: the URL of the task's preview.
 */
public class PreviewUrlResponse extends BaseTaskResponse {
    /**
     * Set only by deserialization; replies built with an error code leave it null.
     */
    private String previewUrl;

    public PreviewUrlResponse() {
    }

    public PreviewUrlResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public PreviewUrlResponse(String retCode) {
        super(retCode);
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
