/*
 * Builds the fragment for document capture. When the newDocumentCapture flag is off, both entry
 * points delegate to CaptureFragmentFactory. Otherwise a DocumentCaptureFragment is created, and
 * its arguments bundle is filled with the capture options under fixed string keys.
 * newInstanceFromRequest unpacks a DocumentCaptureRequest into the same parameters, taking the
 * document type from the request's document.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.os.Bundle;

import com.ixrevan.sns.core.presentation.base.BaseFragment;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide;
import com.ixrevan.sns.internal.features.domain.documents.DocumentCaptureRequest;
import com.ixrevan.sns.internal.ff.FeatureFlags;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DocumentCaptureFactory {

    public static BaseFragment newInstance(boolean isSeamless, DocumentType documentType, List sides, boolean galleryAvailable, String onlyIdDoc, DocCapture.PreferredMode preferredMode, boolean isRetake, String countryCode, Document document, boolean allowInPlaceUpload) {
        // Falls back to the legacy capture screen while the feature flag is off
        if (!FeatureFlags.newDocumentCapture.isEnabled()) {
            // The legacy path receives neither the document nor allowInPlaceUpload, so those two
            // options have no effect there.
            return CaptureFragmentFactory.newInstance(isSeamless, documentType, sides, galleryAvailable, onlyIdDoc, preferredMode, isRetake, countryCode);
        }

        DocumentCaptureFragment documentCaptureFragment = new DocumentCaptureFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_IS_SEAMLESS", isSeamless);
        // documentType must be non-null; only its string value is stored.
        bundle.putString("EXTRA_DOCUMENT_TYPE", documentType.getValue());
        // Sides are stored by their string values in the same order, because the bundle holds a
        // string list; the list is presized to the number of sides.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(sides, 10));
        Iterator it = sides.iterator();
        while (it.hasNext()) {
            arrayList.add(((IdentitySide) it.next()).getValue());
        }
        bundle.putStringArrayList("EXTRA_DOCUMENT_SIDES", new ArrayList(arrayList));
        // The gallery is enabled if either the caller allows it or the galleryUpload flag is on,
        // e.g. galleryAvailable false with the flag on stores true.
        bundle.putBoolean("EXTRA_GALLERY_AVAILABLE", galleryAvailable || FeatureFlags.galleryUpload.isEnabled());
        // A null preferred mode is still written, as a null string under the key. The optional
        // extras below are left out of the bundle entirely when null.
        bundle.putString("EXTRA_PREFER_AUTO_CAPTURE", preferredMode != null ? preferredMode.getValue() : null);
        bundle.putBoolean("EXTRA_IS_RETAKE", isRetake);
        if (onlyIdDoc != null) {
            bundle.putString("EXTRA_ONLY_ID_DOC", onlyIdDoc);
        }
        if (countryCode != null) {
            bundle.putString("EXTRA_COUNTRY_CODE", countryCode);
        }
        if (document != null) {
            bundle.putParcelable("EXTRA_DOCUMENT", document);
        }
        bundle.putBoolean("EXTRA_ALLOW_IN_PLACE_UPLOAD", allowInPlaceUpload);
        documentCaptureFragment.setArguments(bundle);
        return documentCaptureFragment;
    }

    public static BaseFragment newInstanceFromRequest(DocumentCaptureRequest request) {
        if (!FeatureFlags.newDocumentCapture.isEnabled()) {
            // request.document must be non-null, since its type is read on both paths.
            return CaptureFragmentFactory.newInstance(request.isSeamless, request.document.getType(), request.sides, request.galleryAvailable, request.onlyIdDoc, request.preferredMode, request.isRetake, request.countryCode);
        }
        // The request's document itself is forwarded, so on the new path it ends up under
        // "EXTRA_DOCUMENT".
        return newInstance(request.isSeamless, request.document.getType(), request.sides, request.galleryAvailable, request.onlyIdDoc, request.preferredMode, request.isRetake, request.countryCode, request.document, request.allowInPlaceUpload);
    }
}
