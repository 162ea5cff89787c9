/*
 * Adds nothing to the base reply; its constructors let callers build an error reply from an SDK
 * int code or from the service's string code.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of deleteTask.
 */
public class DeleteTaskResponse extends BaseTaskResponse {
    public DeleteTaskResponse() {
    }

    public DeleteTaskResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public DeleteTaskResponse(String retCode) {
        super(retCode);
    }
}
