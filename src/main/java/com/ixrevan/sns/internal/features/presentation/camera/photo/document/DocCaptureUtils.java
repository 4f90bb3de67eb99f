/*
 * Two static helpers: one maps the auto-capture config's video quality to a CameraX Quality, the
 * other scales a Rect between coordinate spaces.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.camera.video.Quality;

import com.ixrevan.sns.internal.ml.autocapture.SeamlessDocaptureMobileConfig;

import kotlin.NoWhenBranchMatchedException;

public abstract class DocCaptureUtils {
    public static final Quality toCameraQuality(SeamlessDocaptureMobileConfig.VideoQuality videoQuality) {
        switch (videoQuality) {
            case UHD:
                return Quality.UHD;
            case FHD:
                return Quality.FHD;
            case HD:
                return Quality.HD;
            case SD:
                return Quality.SD;
            default:
                // Reached only for a constant not listed above; a null argument throws
                // NullPointerException at the switch instead.
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final Rect scaleRect(Rect rect, float scaleX, float scaleY) {
        RectF rectF = new RectF(rect);
        // Each edge is multiplied, then truncated toward zero. Example: left 3 and right 7 with
        // scaleX 0.5 become 1 and 3, so a width of 4 becomes 2.
        return new Rect((int) (rectF.left * scaleX), (int) (rectF.top * scaleY), (int) (rectF.right * scaleX), (int) (rectF.bottom * scaleY));
    }
}
