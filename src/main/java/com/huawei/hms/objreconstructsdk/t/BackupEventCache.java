/*
 * Keeps a process-wide running total of stored backup-event sizes; removeEvent deletes one stored
 * event and subtracts its size from the total.
 */
package com.huawei.hms.objreconstructsdk.t;

public class BackupEventCache {

    private static BackupEventCache instance = new BackupEventCache();

    private volatile long cachedBytes = 0L;

    private BackupEventCache() {
    }

    public static BackupEventCache getInstance() {
        return instance;
    }

    public synchronized void removeEvent(String serialNo) {
        String eventName = "backup_event";
        long startedBytes = BackupStorage.getString(eventName, serialNo, "").length();
        BackupStorage.remove(eventName, serialNo);
        // The subtracted amount is the character length of the stored value read just before
        // removal, so a missing entry subtracts zero.
        cachedBytes -= startedBytes;
    }
}
