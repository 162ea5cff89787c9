/*
 * Turns the Retrofit result of a model download into exactly one notification. A 2xx reply with a
 * body is copied into saveFile and reported as 0. A non-2xx or bodiless reply, a transport failure
 * or a write error first deletes the target file and then reports a nonzero code. Both listeners
 * hear the same code through DownloadUtils.notifyResult.
 */
package com.huawei.hms.objreconstructsdk.t;

import com.huawei.hms.objreconstructsdk.cloud.Modeling3dReconstructDownloadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ends a download: writes a successful body to the task's file and tells the listeners 0;
 * otherwise deletes the file and tells them the HTTP code, or 1110 when the server was not
 * reached or the file could not be written.
 */
public class DownloadResultHandler implements Callback<ResponseBody> {
    private final File saveFile;

    private final Modeling3dReconstructDownloadListener listener;

    private final DownloadEvents.DownloadListener downloadListener;

    private final DownloadTask task;

    public DownloadResultHandler(ReconstructRemoteClient client, File saveFile,
            Modeling3dReconstructDownloadListener listener,
            DownloadEvents.DownloadListener downloadListener, DownloadTask task) {
        this.saveFile = saveFile;
        this.listener = listener;
        this.downloadListener = downloadListener;
        this.task = task;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        ResponseBody body = response.body();
        // An unsuccessful reply is reported with its HTTP status, e.g. 404, which ErrorMessages
        // maps to an empty message.
        if (!response.isSuccessful() || body == null) {
            fail(response.code());
            return;
        }
        // Opening the sink creates or truncates saveFile, so a failed write must delete it to keep
        // a partial model from being left behind.
        try (BufferedSink sink = Okio.buffer(Okio.sink(saveFile))) {
            sink.writeAll(body.source());
        } catch (IOException e) {
            StringUtils.logError(e, StringUtils.newBuilder("download write error: "), "DownloadResultHandler", true);
            // Write failures reuse 1110, so a listener cannot tell them apart from an unreachable
            // service.
            fail(1110);
            return;
        } finally {
            // Runs on every path after the copy, so the streamed connection is released even when
            // the write failed.
            body.close();
        }
        // Reached only after the copy succeeded and the body was closed.
        DownloadUtils.notifyResult(listener, downloadListener, task, 0);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.error("DownloadResultHandler", StringUtils.concat("download error: ", t.getMessage()), true);
        // A transport failure has no HTTP status, so the fixed 1110 is reported instead.
        fail(1110);
    }

    /**
     * Deletes before notifying, so a listener reacting to the error never finds a half-written
     * file.
     */
    private void fail(int code) {
        DownloadUtils.deleteFile(saveFile);
        DownloadUtils.notifyResult(listener, downloadListener, task, code);
    }
}
