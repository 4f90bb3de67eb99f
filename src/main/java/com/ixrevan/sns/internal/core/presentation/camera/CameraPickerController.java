/*
 * Listens on the activity's fragment manager for "REQUEST_CAMERA_PICKER" results and hands one
 * captured file to the callback. The listener is bound to the fragment's view lifecycle, so it is
 * registered again with each new view.
 */
package com.ixrevan.sns.internal.core.presentation.camera;

import android.os.Bundle;

import com.ixrevan.sns.core.presentation.base.FragmentResults;
import com.ixrevan.sns.internal.core.common.BundleUtils;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.DocPickerWithPreview;
import com.ixrevan.sns.internal.features.data.model.common.CapturedFile;
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CameraPickerController extends BaseDelegate {
    public final String pickerName;
    public final Function1<? super CapturedFile, Unit> onResult;

    public CameraPickerController(DocPickerWithPreview docPickerWithPreview, Function1<? super CapturedFile, Unit> function1) {
        super(docPickerWithPreview.fragment, docPickerWithPreview);
        this.onResult = function1;
        // The log tag is fixed to "CameraPicker".
        this.pickerName = "CameraPicker";
    }

    @Override
    public final String getLogTag() {
        return this.pickerName;
    }

    /**
     * Handles a camera result bundle. Unsuccessful results are ignored. A successful one yields
     * the first file of the "DOCUMENT_RESULTS" metadata, or otherwise the single "DOCUMENT_RESULT"
     * file. For example, if the metadata holds an empty file list, the single file is used. If
     * neither gives a file, the callback is not invoked.
     */
    public static final void onCameraResult(CameraPickerController cameraPickerController, String str, Bundle bundle) {
        CapturedFile capturedFile;
        if (FragmentResults.isSuccess(bundle)) {
            CapturedFile capturedFile2 = (CapturedFile) BundleUtils.getParcelable(bundle, "DOCUMENT_RESULT", CapturedFile.class, null);
            DocumentMetadata documentMetadata = (DocumentMetadata) BundleUtils.getParcelable(bundle, "DOCUMENT_RESULTS", DocumentMetadata.class, null);
            // Prefer the first file from the multi-document result when present
            if (documentMetadata == null || documentMetadata.files == null || (capturedFile = (CapturedFile) CollectionsKt.firstOrNull((List) documentMetadata.files)) == null) {
                capturedFile = capturedFile2;
            }
            if (capturedFile != null) {
                cameraPickerController.onResult.invoke(capturedFile);
            }
        }
    }

    @Override
    public final void onCreateViewHook() {
        // Using the view lifecycle owner removes the listener when the view is destroyed.
        this.fragment.requireActivity().getSupportFragmentManager().setFragmentResultListener("REQUEST_CAMERA_PICKER", this.fragment.getViewLifecycleOwner(), (key, bundle) -> onCameraResult(this, key, bundle));
    }
}
