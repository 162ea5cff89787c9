/*
 * Adds the new task's id to the base reply.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of createTask: the new task's id.
 */
public class GetTaskIdResponse extends BaseTaskResponse {
    /**
     * No setter and no constructor sets it, so it is filled only by deserialization; replies built
     * from an error code leave it null.
     */
    private String taskId;

    public GetTaskIdResponse() {
    }

    public GetTaskIdResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public GetTaskIdResponse(String retCode) {
        super(retCode);
    }

    /**
     * Gives the same result as the String constructor called with String.valueOf(retCode).
     */
    public GetTaskIdResponse(int retCode) {
        super(String.valueOf(retCode));
    }

    public String getTaskId() {
        return taskId;
    }
}
