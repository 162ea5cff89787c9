/*
 * Adds the task's restriction flag to the base reply.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of queryRestriction: the task's restriction flag.
 */
public class QueryRestrictTaskResponse extends BaseTaskResponse {
    /**
     * An int, so a reply without the field, or one built from an error code, reads as 0.
     */
    private int restrictFlag;

    public QueryRestrictTaskResponse() {
    }

    public QueryRestrictTaskResponse(int retCode, String retMsg) {
        super(retCode, retMsg);
    }

    public QueryRestrictTaskResponse(String retCode) {
        super(retCode);
    }

    public int getRestrictFlag() {
        return restrictFlag;
    }
}
