package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of the call that creates a task.
 */
public class GetTaskIdRequest {
}
