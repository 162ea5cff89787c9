/*
 * Adds the task's status and its model's download URL to the base reply.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of queryTask: the task's status and, once it is done, its model's download URL.
 */
public class ReconstructQueryResp extends BaseTaskResponse {
    /**
     * Reads as 0 when the reply omits it or the object was built from an error code.
     */
    private int status;

    /**
     * Null until a reply supplies it; Example passes it to downloadFile as the model's source.
     */
    private String downloadUrl;

    public ReconstructQueryResp() {
    }

    public ReconstructQueryResp(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public ReconstructQueryResp(String retCode) {
        super(retCode);
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
