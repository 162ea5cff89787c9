/*
 * Pairs a Retrofit call with a cancel flag that another thread can set.
 */
package com.huawei.hms.objreconstructsdk.t;

import retrofit2.Call;

/**
 * A running upload and whether cancelUpload has flagged it.
 */
public class UploadCall {
    private final Call<?> call;

    /**
     * Volatile, so a flag set on one thread is seen by the thread running the upload without
     * locking.
     */
    private volatile boolean canceled;

    public UploadCall(Call<?> call, boolean canceled) {
        this.call = call;
        this.canceled = canceled;
    }

    public Call<?> getCall() {
        return call;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
