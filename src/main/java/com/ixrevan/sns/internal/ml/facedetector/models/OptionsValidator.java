/*
 * Rejects face detector options before use by throwing IllegalArgumentException when the face
 * limit or the confidence threshold is out of range.
 */
package com.ixrevan.sns.internal.ml.facedetector.models;

public abstract class OptionsValidator {
    public static void validate(DetectorOptions detectorOptions) {
        // Only values below -1 are rejected.
        if (detectorOptions.maxNumberOfFaces < -1) {
            StringBuilder sb = new StringBuilder("MaxNumberOfFaces must be greater than 0 or -1, maxNumberOfFaces: ");
            sb.append(detectorOptions.maxNumberOfFaces);
            throw new IllegalArgumentException(sb.toString().toString());
        }
        float minConfidence = detectorOptions.minConfidence;
        // Both bounds are inclusive, so 0 and 1 pass.
        if (0.0f > minConfidence || minConfidence > 1.0f) {
            throw new IllegalArgumentException("MinConfidence must be between 0 and 1");
        }
    }
}
