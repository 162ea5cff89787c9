/*
 * Immutable description of one download; the same object is handed back to the internal listener,
 * so results can be matched to tasks.
 */
package com.huawei.hms.objreconstructsdk.t;

/**
 * A task's model to download: where from and to which file.
 */
public class DownloadTask {
    /**
     * Passed to the public listener's onResult and onError.
     */
    private final String taskId;

    private final String url;

    /**
     * Local path that is to receive the model.
     */
    private final String filePath;

    public DownloadTask(String taskId, String url, String filePath) {
        this.taskId = taskId;
        this.url = url;
        this.filePath = filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
