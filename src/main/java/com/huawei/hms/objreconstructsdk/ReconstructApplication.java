/*
 * Keeps process-wide SDK configuration in one eagerly created instance: the application context,
 * the bearer token and the app setting. HttpConfig reads all three when it builds headers, and
 * BackupStorage reads the context to open its preference files, so the setters must run before
 * either is used.
 */
package com.huawei.hms.objreconstructsdk;

import android.content.Context;

/**
 * The SDK's singleton that the caller configures: the app context, the authorization token and
 * the app setting that the service calls send.
 */
public class ReconstructApplication {
    private static final ReconstructApplication INSTANCE = new ReconstructApplication();

    /**
     * Final, so callers change the app id through AppSetting.setValue rather than by replacing the
     * object.
     */
    private final AppSetting appSetting = new AppSetting();

    private volatile Context appContext;

    /**
     * Starts empty, so headers built before setAuthorizationToken carry just "Bearer " with
     * nothing after it.
     */
    private volatile String authorizationToken = "";

    private ReconstructApplication() {
    }

    public static ReconstructApplication getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context context) {
        // Stores the application context rather than the one passed in, so an activity given here
        // is not held; a null context throws here.
        appContext = context.getApplicationContext();
    }

    public String getAuthorizationToken() {
        return authorizationToken;
    }

    public void setAuthorizationToken(String token) {
        authorizationToken = token;
    }

    public AppSetting getAppSetting() {
        return appSetting;
    }
}
