package com.huawei.hms.objreconstructsdk.t;

import h.d_2;

/**
 * A running upload and whether cancelUpload has flagged it.
 */
public class UploadCall {
    private final d_2<?> call;

    private volatile boolean canceled;

    public UploadCall(d_2<?> call, boolean canceled) {
        this.call = call;
        this.canceled = canceled;
    }

    public d_2<?> getCall() {
        return call;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
