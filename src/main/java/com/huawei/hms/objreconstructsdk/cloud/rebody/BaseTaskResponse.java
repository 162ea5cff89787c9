/*
 * Holds the code and message common to every reply. The code is kept as a string so that both the
 * service's codes and the SDK's int codes fit in one field.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

/**
 * Reply of a service call: retCode "0" on success, else the service's or the SDK's error code.
 */
public class BaseTaskResponse {
    private String retCode;

    private String retMsg;

    /**
     * Leaves both fields null, as when Gson fills the object from JSON that lacks them.
     */
    public BaseTaskResponse() {
    }

    /**
     * Int codes are stored as their decimal text, e.g. 1110 becomes "1110".
     */
    public BaseTaskResponse(int retCode, String retMsg) {
        this.retCode = String.valueOf(retCode);
        this.retMsg = retMsg;
    }

    public BaseTaskResponse(String retCode) {
        this.retCode = retCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = String.valueOf(retCode);
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
