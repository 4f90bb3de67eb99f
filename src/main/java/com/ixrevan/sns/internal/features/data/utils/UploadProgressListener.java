package com.ixrevan.sns.internal.features.data.utils;

/**
 * Hears the progress of an upload, in percent, and its end.
 */
public interface UploadProgressListener {
    void onUploadProgress(int progress);

    void onUploadFinished();
}
