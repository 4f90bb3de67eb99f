package com.ixrevan.sns.internal.features.data.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class ProgressRequestBody extends RequestBody {
    public final File file;
    public final UploadProgressListener listener;

    public ProgressRequestBody(File file, UploadProgressListener uploadProgressListener) {
        this.file = file;
        this.listener = uploadProgressListener;
    }

    @Override // okhttp3.RequestBody
    public long contentLength() {
        return this.file.length();
    }

    @Override // okhttp3.RequestBody
    public MediaType contentType() {
        MediaType.Companion companion = MediaType.Companion;
        // The type is fixed regardless of the file's actual contents.
        return companion.parse("image/*");
    }

    @Override // okhttp3.RequestBody
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        int read;
        long length = this.file.length();
        int lastReported = 0;
        long written = 0;
        byte[] buffer = new byte[102400];
        FileInputStream fileInputStream = new FileInputStream(this.file);
        try {
            FileInputStream input = fileInputStream;
            // An empty file returns -1 on the first read, so no division by a zero length happens
            // and neither callback fires.
            while (-1 != (read = input.read(buffer))) {
                // Percent is taken from bytes written before this chunk; for a 1,000,000-byte file
                // the second pass sees 102400 written and reports 10.
                int percent = (int) ((100 * written) / length);
                // Progress is reported only once it has advanced by more than one percent
                if (lastReported + 1 < percent) {
                    int reportedPercent = (int) ((100 * written) / length);
                    UploadProgressListener uploadProgressListener = this.listener;
                    if (uploadProgressListener != null) {
                        uploadProgressListener.onUploadProgress(reportedPercent);
                    }
                    lastReported = percent;
                }
                written += read;
                // onUploadFinished fires once the count reaches the file length, before that final
                // chunk goes to the sink.
                if (written == length) {
                    UploadProgressListener uploadProgressListener2 = this.listener;
                    if (uploadProgressListener2 != null) {
                        uploadProgressListener2.onUploadFinished();
                    }
                }
                bufferedSink.write(buffer, 0, read);
            }
        } finally {
            // Closed on every exit, including a write failure.
            fileInputStream.close();
        }
    }
}
