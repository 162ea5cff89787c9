/*
 * Pairs a task id with the name of one file of that task.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of the call that asks where to upload one file of a task.
 */
public class GetUploadUrlRequest extends BaseTaskRequest {
    /**
     * Has no getter in this class.
     */
    private String fileName;

    public GetUploadUrlRequest(String taskId, String fileName) {
        super(taskId);
        this.fileName = fileName;
    }
}
