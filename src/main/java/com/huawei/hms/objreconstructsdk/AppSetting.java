/*
 * Holds one string that HttpConfig.setDefaults copies into the appId header of every task call.
 */
package com.huawei.hms.objreconstructsdk;

/**
 * The app's settings for the service. The value is the app's id on the service, sent as the appId
 * header.
 */
public class AppSetting {
    /**
     * Volatile, so a value set on one thread is seen by the next header build on another; it
     * starts empty.
     */
    private volatile String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
