/*
 * Relays upload progress for one captured file into its tracker. Each event is logged, stored in
 * the tracker's per-document progress map and, when a callback is set, forwarded as a document
 * status together with the tracker's label. Progress is stored even when no callback is attached.
 */
package com.ixrevan.sns.internal.features.domain;

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile;
import com.ixrevan.sns.internal.features.data.utils.UploadProgressListener;
import com.ixrevan.sns.internal.features.domain.documents.DocumentStatus;
import com.ixrevan.sns.internal.features.domain.documents.UploadingState;
import com.ixrevan.sns.internal.log.AppLogger;

public final class UploadProgressReporter implements UploadProgressListener {

    public final CapturedFile document;

    public final UploadTracker uploader;

    public UploadProgressReporter(CapturedFile capturedFile, UploadTracker uploadTracker) {
        this.document = capturedFile;
        this.uploader = uploadTracker;
    }

    /**
     * Log prefix naming the file and which side of the document it belongs to.
     */
    public final String describe() {
        return this.document.file.getName() + ", side=" + this.document.side;
    }

    @Override
    public void onUploadFinished() {
        String message = describe() + ", upload finished";
        AppLogger.INSTANCE.d("DocCapture", message, null);
        // A finished upload counts as 100 percent, so the map agrees with a final progress event.
        this.uploader.progressByDocument.put(this.document, 100);
        UploadCallback callback = this.uploader.callback;
        if (callback != null) {
            CapturedFile capturedFile = this.document;
            callback.onStatusChanged(capturedFile, DocumentStatus.UPLOADED, this.uploader.label());
        }
    }

    @Override
    public void onUploadProgress(int progress) {
        String message = describe() + ", uploaded progress=" + progress;
        AppLogger.INSTANCE.d("DocCapture", message, null);
        this.uploader.progressByDocument.put(this.document, Integer.valueOf(progress));
        UploadCallback callback = this.uploader.callback;
        if (callback != null) {
            CapturedFile capturedFile = this.document;
            // A progress of exactly 100 is reported as uploaded, the same as onUploadFinished. Any
            // other value, even one outside 0..100, becomes an in-progress state carrying that
            // number.
            callback.onStatusChanged(capturedFile, progress == 100 ? DocumentStatus.UPLOADED : new UploadingState(progress), this.uploader.label());
        }
    }
}
