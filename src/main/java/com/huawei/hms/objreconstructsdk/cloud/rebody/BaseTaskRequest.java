/*
 * Carries the task id that every per-task request body shares; subclasses add their own fields.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of a service call about one task.
 */
public class BaseTaskRequest {
    private String taskId;

    public BaseTaskRequest(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
