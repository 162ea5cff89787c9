/*
 * Streams a file into an OkHttp request in chunks of at most 8192 bytes, calling the callback
 * after each chunk with the running byte count and the file length. Because the file is read piece
 * by piece, an upload can report progress without loading the whole file into memory. The callback
 * must not be null, since writeTo calls it on every chunk.
 */
package com.huawei.hms.objreconstructsdk.cloud.rebody;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body that streams a file and reports how much of it has been written.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int SEGMENT_SIZE = 8192;

    private final File file;

    private final String contentType;

    private final UploadCallback callback;

    public ProgressRequestBody(File file, String contentType, UploadCallback callback) {
        this.file = file;
        this.contentType = contentType;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        // Parsed on each call; a content type string that MediaType cannot parse gives null.
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        // Read from the file on each call, so the declared length and the total passed to the
        // callback agree only while the file is not changed during the upload.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(file)) {
            Buffer buffer = new Buffer();
            long read;
            // Each read moves at most SEGMENT_SIZE bytes into the buffer and sink.write drains
            // exactly that many, so the buffer stays small; e.g. a 20000-byte file read in full
            // chunks reports 8192, 16384, then 20000 of 20000.
            while ((read = source.read(buffer, SEGMENT_SIZE)) != -1) {
                sink.write(buffer, read);
                written += read;
                callback.onProgress(written, total);
            }
        }
    }

    /**
     * Told after each written part of the file.
     */
    public interface UploadCallback {
        void onProgress(long written, long total);
    }
}
