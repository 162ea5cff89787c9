/*
 * Sends only the inherited task id of the task to preview.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of preview.
 */
public class PreviewUrlRequest extends BaseTaskRequest {
    public PreviewUrlRequest(String taskId) {
        super(taskId);
    }
}
