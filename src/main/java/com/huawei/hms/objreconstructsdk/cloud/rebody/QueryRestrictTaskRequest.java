/*
 * Sends only the inherited task id whose restriction flag is asked for.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Body of queryRestriction.
 */
public class QueryRestrictTaskRequest extends BaseTaskRequest {
    public QueryRestrictTaskRequest(String taskId) {
        super(taskId);
    }
}
