/*
 * Creates a CameraController and stores its capture options as fragment arguments under string
 * keys. Enums are stored as their getValue strings, and document sides as a string list in the
 * given order.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.os.Bundle;

import com.ixrevan.sns.internal.ff.FeatureFlags;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CaptureFragmentFactory {
    public static CameraController newInstance(boolean isSeamless, DocumentType documentType, List<? extends IdentitySide> documentSides, boolean photoPickerVariant, String idDocSetType, DocCapture.PreferredMode preferredMode, boolean isRetake, String countryCode) {
        CameraController cameraController = new CameraController();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_SEAMLESS", isSeamless);
        bundle.putString("EXTRA_DOCUMENT_TYPE", documentType.getValue());
        // Pre-sized to the list size; the loop keeps the sides in their input order, so a
        // front-then-back list stays front-then-back.
        ArrayList<String> sideValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(documentSides, 10));
        for (IdentitySide side : documentSides) {
            sideValues.add(side.getValue());
        }
        bundle.putStringArrayList("EXTRA_DOCUMENT_SIDES", new ArrayList<>(sideValues));
        // The gallery is available when either the caller asks for it or the galleryUpload flag is
        // enabled.
        bundle.putBoolean("EXTRA_GALLERY_AVAILABLE", photoPickerVariant || FeatureFlags.galleryUpload.isEnabled());
        // A null mode still writes the key, with a null value.
        bundle.putString("EXTRA_PREFER_AUTO_CAPTURE", preferredMode != null ? preferredMode.getValue() : null);
        bundle.putBoolean("EXTRA_IS_RETAKE", isRetake);
        // Unlike the preferred mode, a null doc set type or country code leaves its key out of the
        // bundle entirely.
        if (idDocSetType != null) {
            bundle.putString("EXTRA_ONLY_ID_DOC", idDocSetType);
        }
        if (countryCode != null) {
            bundle.putString("EXTRA_COUNTRY_CODE", countryCode);
        }
        cameraController.setArguments(bundle);
        return cameraController;
    }
}
