package com.ixrevan.sns.internal.features.data.utils;

/**
 * Declares no methods. ProgressRequestBody casts listeners to UploadProgressReporter to deliver
 * progress.
 */
public interface UploadProgressListener {
}
