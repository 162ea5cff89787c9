/*
 * Pairs a task id with the restriction flag to set; Example sets 1 and then reads it back.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of the call that sets a task's restriction flag.
 */
public class RestrictTaskRequest extends BaseTaskRequest {
    private int restrictFlag;

    public RestrictTaskRequest(String taskId, int restrictFlag) {
        super(taskId);
        this.restrictFlag = restrictFlag;
    }
}
