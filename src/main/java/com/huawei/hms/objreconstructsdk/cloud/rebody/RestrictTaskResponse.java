/*
 * Adds no fields to the base reply; its constructors build error replies from an SDK int code or a
 * service string code.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of the call that sets a task's restriction flag.
 */
public class RestrictTaskResponse extends BaseTaskResponse {
    public RestrictTaskResponse() {
    }

    public RestrictTaskResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public RestrictTaskResponse(String retCode) {
        super(retCode);
    }
}
