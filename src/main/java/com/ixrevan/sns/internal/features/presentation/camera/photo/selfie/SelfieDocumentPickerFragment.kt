/*
 * Runs the selfie-with-document capture screen. It builds a ViewModel scoped to this fragment
 * itself and wires a camera host and a helper bottom sheet to it. Camera-host callbacks turn user
 * actions into ViewModel intents. ViewModel events come back through handleEvent, which either
 * triggers a shot on the bound camera or passes the event to the host's delegate. An expanded
 * helper sheet is collapsed before any finish request reaches the base class.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.ScreenResolver
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.core.presentation.base.DelegatedViewEvent
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.widget.SNSBodyTextView
import com.ixrevan.sns.core.widget.SNSBottomSheetHandleView
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.OnKeyDownListener
import com.ixrevan.sns.internal.core.presentation.camera.CameraActionEvent
import com.ixrevan.sns.internal.features.presentation.camera.CameraHost
import com.ixrevan.sns.internal.features.presentation.camera.CameraOverlayConfig
import com.ixrevan.sns.internal.features.presentation.camera.CameraSetup
import com.ixrevan.sns.internal.features.presentation.camera.CaptureOptions
import com.ixrevan.sns.internal.features.presentation.camera.CaptureTarget
import com.ixrevan.sns.internal.features.presentation.camera.HelperBottomSheet
import com.ixrevan.sns.internal.core.presentation.camera.PictureTaken
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.databinding.SnsFragmentSelfieDocumentPickerV2Binding

/**
 * Фрагмент съёмки селфи с документом.
 */
internal class SelfieDocumentPickerFragment :
    BaseFragment<SnsFragmentSelfieDocumentPickerV2Binding, SelfieViewState, SelfieCameraViewModel>(),
    OnKeyDownListener {

    /**
     * Reading this goes through viewModel, so it creates the ViewModel if it does not exist yet.
     */
    override val idDocSetType: String
        get() = viewModel.docType.value

    /**
     * The store and the extras both come from this fragment, because HostOwnerProvider resolves to
     * this same instance. The ViewModel is created only on the first read of viewModel. A
     * fragment's ViewModelStore is only available while the fragment is attached, so that first
     * read must come after attachment.
     */
    override val viewModel: SelfieCameraViewModel by run {
        // LazyThreadSafetyMode.NONE adds no synchronization, so the store and extras providers
        // must resolve this lazy from a single thread. Both providers share this one lazy, so the
        // owner is resolved only once.
        val ownerLazy = lazy(LazyThreadSafetyMode.NONE, HostOwnerProvider(HostFragmentProvider(this)))
        createViewModelLazy(
            SelfieCameraViewModel::class,
            HostViewModelStoreProvider(ownerLazy),
            HostCreationExtrasProvider(ownerLazy),
        ) {
            // The factory is built with the service locator and the fragment arguments as they are
            // at creation time. Changes made to the arguments afterwards do not reach an already
            // created ViewModel.
            SelfieCaptureViewModelFactory(this, serviceLocator, arguments)
        }
    }

    /**
     * The controller is passed as a lambda, so building this field does not create the ViewModel.
     */
    val helperSheet: HelperBottomSheet =
        HelperBottomSheet(
            this,
            { viewModel.controller },
            PictureTaken(),
        )

    /**
     * Every ViewModel dependency is passed as a lambda, so constructing the host while the
     * fragment itself is being constructed does not create the ViewModel. The setup lambda builds
     * a new CameraSetup on each call, reading captureEnabled and docType at that moment. Camera
     * events other than CameraActionEvent are dropped. The helper callback does nothing while the
     * sheet has no behavior.
     */
    val cameraHost: CameraHost =
        CameraHost(
            this,
            { viewModel.eventHandler },
            { viewModel.stateHolder },
            { CameraSetup(CameraOverlayConfig(14), CaptureTarget(viewModel.captureEnabled, viewModel.docType), 4) },
            { event ->
                when (event) {
                    is CameraActionEvent -> viewModel.intent(CameraActionIntent(event.action))
                    else -> Unit
                }
            },
            CaptureOptions(null),
            { viewModel.intent(ManualShotRequested) },
            { helperSheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED },
            { file -> viewModel.intent(GalleryResult(file)) },
        )

    /**
     * The screen is resolved once, while the fragment is being constructed.
     */
    override val screen: Screen = ScreenResolver.forFragment(this)

    /**
     * Checks each required view in a fixed order before building the binding, so a bad layout
     * fails here with the name of the first missing view. The order is three views on the root,
     * then seven views inside the helper frame. The root must be a CoordinatorLayout and the
     * helper must be a FrameLayout, otherwise the casts throw. For example, if the preview
     * container exists but the dark overlay does not, missingId still holds the overlay ID, and
     * the error names sns_dark_overlay.
     */
    override fun provideViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_selfie_document_picker_v2, parent, false)
        // missingId always holds the ID being checked, so the throw at the end reports the view
        // that failed.
        var missingId = R.id.sns_camera_preview_container
        if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
            val root = view as CoordinatorLayout
            missingId = R.id.sns_dark_overlay
            if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                missingId = R.id.sns_helper
                val helper = ViewBindings.findChildViewById<View>(view, missingId)
                // If the helper view itself is missing, missingId is left at sns_helper and
                // control drops to the outer throw.
                if (helper != null) {
                    helper as FrameLayout
                    var helperMissingId = R.id.sns_brief_details
                    if (ViewBindings.findChildViewById<LinearLayout>(helper, helperMissingId) != null) {
                        helperMissingId = R.id.sns_divider
                        if (ViewBindings.findChildViewById<SNSBottomSheetHandleView>(helper, helperMissingId) != null) {
                            helperMissingId = R.id.sns_helper_brief
                            if (ViewBindings.findChildViewById<SNSBodyTextView>(helper, helperMissingId) != null) {
                                helperMissingId = R.id.sns_helper_details
                                if (ViewBindings.findChildViewById<SNSBodyTextView>(helper, helperMissingId) != null) {
                                    helperMissingId = R.id.sns_helper_details_frame
                                    if (ViewBindings.findChildViewById<FrameLayout>(helper, helperMissingId) != null) {
                                        helperMissingId = R.id.sns_helper_title
                                        if (ViewBindings.findChildViewById<SNSH2TextView>(helper, helperMissingId) != null) {
                                            helperMissingId = R.id.sns_intro_content
                                            if (ViewBindings.findChildViewById<NestedScrollView>(helper, helperMissingId) != null) {
                                                // This is reached only when all ten lookups succeed.
                                                return SnsFragmentSelfieDocumentPickerV2Binding(root)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This is reached when any of the seven helper children is missing;
                    // helperMissingId then names it.
                    val resourceName = helper.resources.getResourceName(helperMissingId)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * viewStateDelta is not used; every success state goes through handleState whole.
     */
    override fun handleSuccessState(viewState: SelfieViewState, viewStateDelta: Bundle?) {
        handleState(viewState)
    }

    /**
     * With the helper sheet expanded, the first finish request only collapses it and returns false
     * without calling super. A later request then finds the sheet no longer expanded and goes to
     * super. A null behavior also goes to super.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        return when (helperSheet.bottomSheetBehavior?.state) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                helperSheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                false
            }

            else -> super.onFinishCalled(reason)
        }
    }

    /**
     * The state is only logged; the single effect is hiding the camera progress indicator, and
     * that happens on every success state.
     */
    private fun handleState(state: SelfieViewState) {
        AppLogger.d("DocCapture", "handleState: $state", null)
        cameraHost.showProgress(false)
    }

    /**
     * The closing payload and the opening payload are the same analytics payload, read each time
     * the property is accessed.
     */
    override val closePayload: Map<String, Any?>
        get() = cameraHost.analytics.payload()

    override val openPayload: Map<String, Any?>
        get() = cameraHost.analytics.payload()

    /**
     * The camera host's key handler decides the result.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean? = cameraHost.keyHandler.onKeyDown(keyCode, event)

    /**
     * ManualTakePicture is matched before DelegatedViewEvent, so it is handled here even if it
     * also matches the delegated branch.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is ManualTakePicture -> {
                val cameraBinder = cameraHost.cameraBinder
                val cameraX = cameraBinder.cameraX
                // With no bound camera, the request is logged and dropped; no picture is taken and
                // no error reaches the ViewModel.
                if (cameraX == null) {
                    AppLogger.e(cameraBinder.logTag, "takePicture: cameraX is null, aborting", null)
                    return
                }
                cameraX.takePicture()
            }

            is DelegatedViewEvent -> cameraHost.eventDelegate.handle(event)
            else -> super.handleEvent(event)
        }
    }
}
