/*
 * Sends only the inherited task id of the task to query.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of queryTask.
 */
public class ReconstructQueryReq extends BaseTaskRequest {
    public ReconstructQueryReq(String taskId) {
        super(taskId);
    }
}
