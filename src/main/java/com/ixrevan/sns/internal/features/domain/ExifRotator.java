/*
 * Adds a rotation to an image file's EXIF orientation tag without touching the pixels. It combines
 * the requested turn with the rotation already recorded in the file and writes back the matching
 * tag.
 */
package com.ixrevan.sns.internal.features.domain;

import androidx.exifinterface.media.ExifInterface;

import com.ixrevan.sns.internal.log.LogTags;
import com.ixrevan.sns.internal.log.AppLogger;
import com.ixrevan.sns.internal.log.LoggerType;

import java.io.File;

import kotlin.collections.ArraysKt;

public final class ExifRotator {
    public final void applyRotation(int degrees, File file) {
        if (degrees % 360 == 0) {
            return;
        }
        AppLogger.INSTANCE.d("DocCapture", "applyRotation: " + file.getName() + " -> " + degrees, null);
        // Brings the turn into 1..359. A remainder of zero already returned above, so only
        // negative values are shifted; for example, -90 becomes 270.
        int normalized = degrees % 360;
        if (normalized <= 0) {
            normalized += 360;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(file);
            int rotationDegrees = (exifInterface.getRotationDegrees() + normalized) % 360;
            String orientation = "1";
            // Maps the summed angle to EXIF orientation codes: 90 to 6, 180 to 3, 270 to 8, and
            // anything else to 1. For example, a stored 90 plus a requested 270 gives 0, which
            // resets the tag to 1.
            if (rotationDegrees != 90) {
                if (rotationDegrees != 180) {
                    if (rotationDegrees == 270) {
                        orientation = "8";
                    }
                } else {
                    orientation = "3";
                }
            } else {
                orientation = "6";
            }
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exifInterface.saveAttributes();
        } catch (Exception e) {
            AppLogger.INSTANCE.withTypes(ArraysKt.toList(new LoggerType[]{LoggerType.KIBANA})).e(LogTags.tag(this), "Can't apply rotation", e);
        }
    }
}
