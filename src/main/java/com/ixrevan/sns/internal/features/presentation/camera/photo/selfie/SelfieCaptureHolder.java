/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie;

public final class SelfieCaptureHolder {
}
