/*
 * Sends only the inherited task id, naming the task to delete.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of deleteTask.
 */
public class DeleteTaskRequest extends BaseTaskRequest {
    public DeleteTaskRequest(String taskId) {
        super(taskId);
    }
}
