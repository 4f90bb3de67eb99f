/*
 * Hosts the geolocation step: the view model emits FormState screens, and renderState draws either
 * an info page with icon, texts and buttons or an address-confirmation form hosted in a child
 * FormFragment. Button taps send each spec's intent back to the view model, and a
 * DocumentFallbackEvent is answered with a fragment result carrying the view model's document. The
 * init block attaches location-service, permission and location-acquisition helpers to this
 * fragment, each reading its controller from the view model through a lambda when called. The same
 * view model is also exposed through FormViewModelProvider.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.form.FormFragment
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSDividerWithTextView
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSecondaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.GeoBinding
import com.ixrevan.sns.internal.core.common.ClickUtils
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.bindText
import com.ixrevan.sns.internal.core.common.hide
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequester
import com.ixrevan.sns.internal.core.presentation.android.PermissionsHandler
import com.ixrevan.sns.internal.core.presentation.android.location.LocationAcquisitionController
import com.ixrevan.sns.internal.core.presentation.android.location.LocationAcquisitionFragment
import com.ixrevan.sns.internal.core.presentation.android.location.LocationServiceController
import com.ixrevan.sns.internal.core.presentation.android.location.LocationServiceFragment
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormViewModelProvider

internal class GeoFragment
    : BaseFragment<GeoBinding, FormState, GeoViewModel>(), FormViewModelProvider {

    // Returns this screen's GeoViewModel, so anything going through FormViewModelProvider works on
    // the same instance.
    override fun getFormViewModel(): FormViewModel = viewModel

    // Created lazily on first access and scoped to this fragment; the factory receives the
    // fragment, its service locator, app listener and arguments bundle.
    override val viewModel: GeoViewModel by viewModels {
        GeoViewModelFactory(
            this,
            serviceLocator,
            appListener,
            this.arguments
        )
    }

    override val logTag: String = "SumSubGeo"

    // The helpers are built during construction, before the view model exists; their lambdas read
    // the controllers only when the helpers invoke them.
    init {
        LocationServiceFragment(this) { locationProvider }
        PermissionsHandler(this) { analyticsProvider }
        LocationAcquisitionFragment(this) { locationListener }
    }

    // Read from the view model on every access, and also passed to FormFragment.newInstance when
    // the form is added.
    override val idDocSetType: String
        get() = viewModel.document.type.value

    fun trackOpen() = Unit

    private val analyticsProvider: PermissionRequester
        get() = viewModel.permissionRequester

    private val locationProvider: LocationServiceController
        get() = viewModel.locationServiceController

    private val locationListener: LocationAcquisitionController
        get() = viewModel.locationController

    // Inflates the layout without attaching it to the parent and builds a GeoBinding by hand,
    // throwing when any expected child is absent.
    override fun provideViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_geo, parent, false)
        // Looks up every required child; the id of the first missing one is reported.
        var id = R.id.sns_form_placeholder
        run {
            val placeholder = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = R.id.sns_fragment_content
            // Content and toolbar must exist, but they are not kept in the binding.
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run
            id = R.id.sns_icon
            val icon = ViewBindings.findChildViewById<SNSImageView>(view, id) ?: return@run
            id = R.id.sns_primary_button
            val primaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id) ?: return@run
            id = R.id.sns_secondary_button
            val secondaryButton = ViewBindings.findChildViewById<SNSSecondaryButton>(view, id) ?: return@run
            id = R.id.sns_subtitle
            val subtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id) ?: return@run
            id = R.id.sns_subtitle2
            val subtitle2 = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id) ?: return@run
            id = R.id.sns_subtitle_divider
            val divider = ViewBindings.findChildViewById<SNSDividerWithTextView>(view, id) ?: return@run
            id = R.id.sns_title
            val title = ViewBindings.findChildViewById<SNSH1TextView>(view, id) ?: return@run
            id = R.id.sns_toolbar
            ViewBindings.findChildViewById<SNSToolbarView>(view, id) ?: return@run
            // The layout root must be an SNSBackgroundConstraintLayout, otherwise this cast throws.
            return GeoBinding(
                view as SNSBackgroundConstraintLayout,
                placeholder,
                icon,
                primaryButton,
                secondaryButton,
                subtitle,
                subtitle2,
                divider,
                title
            )
        }
        // Reached only when a lookup returned null; for example, if sns_icon is missing, id still
        // holds R.id.sns_icon and its resource name appears in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    // nextDestinationStep is ignored; every success state is simply rendered.
    override fun handleSuccessState(state: FormState, nextDestinationStep: Bundle?) {
        renderState(state)
    }

    // Base handling runs first; a DocumentFallbackEvent then also posts the current document under
    // key geo_fallback_document with request key geo_request_fallback.
    override fun handleEvent(event: ViewEvent) {
        super.handleEvent(event)
        if(event is DocumentFallbackEvent) {
            Bundle().also {
                it.putParcelable("geo_fallback_document", viewModel.document)
            }.also {
                setFragmentResult("geo_request_fallback", it)
            }
        }
    }

    private fun renderState(state: FormState) {
        GeoLog.log("handleSuccessState: ${state::class.simpleName}")
        // When getViewBinding yields null the state is dropped rather than queued, so nothing is
        // redrawn until another state arrives.
        val binding = getViewBinding() ?: return
        when(state) {
            is InfoPage -> {
                // The info page hides the form container, but an already added child FormFragment
                // is left in place.
                hide(binding.placeholder)

                state.infoPanel.also { info ->
                    binding.icon.also { icon ->
                        icon.visibility = View.VISIBLE
                        // The icon is resolved from its image name through the global SNSCore icon
                        // handler on every render.
                        icon.setImageDrawable(SNSCore.iconHandler.onResolveIcon(requireContext(), info.icon.imageName))
                    }

                    binding.title.bindText(info.title)
                    binding.subtitle.bindText(info.subtitle1)

                    binding.divider.also { divider ->
                        divider.visibility = if (info.dividerText == null) View.GONE else View.VISIBLE
                        // The divider is shown only when dividerText is non-null; setText still
                        // runs with the null value.
                        divider.setText(info.dividerText)
                    }

                    binding.subtitle2.bindText(info.subtitle2)
                }

                // buttonsPanel may be null, and then bindButton hides both buttons.
                state.buttonsPanel.also { buttons ->
                    binding.primaryButton.bindButton(buttons?.primaryButton)
                    binding.secondaryButton.bindButton(buttons?.secondaryButton)
                }
            }
            is ConfirmAddressForm -> {
                // The form page hides every info view and shows the placeholder that hosts the
                // form.
                hide(binding.icon, binding.title, binding.subtitle, binding.divider, binding.subtitle2)
                binding.placeholder.visibility = View.VISIBLE

                // A FormFragment is added only when none occupies the placeholder yet, so repeated
                // ConfirmAddressForm states reuse one form instance.
                val form = childFragmentManager.findFragmentById(R.id.sns_form_placeholder) as? FormFragment
                if(form == null) {
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.sns_form_placeholder,
                            FormFragment.newInstance(logTag, idDocSetType)
                        ).also {
                            // commitNow adds the fragment synchronously, so the next
                            // findFragmentById on this placeholder already finds it.
                            it.commitNow()
                        }
                }

                state.buttonsPanel.also { buttons ->
                    binding.primaryButton.bindButton(buttons?.primaryButton)
                    binding.secondaryButton.bindButton(buttons?.secondaryButton)
                }
            }
        }
    }

    // A null spec hides the button; otherwise its text, enabled state and click handler are set.
    // For example, a spec whose hasIntent is false shows a visible but disabled button.
    private fun MaterialButton.bindButton(buttonSpec: ButtonSpec?) {
        visibility = if (buttonSpec != null) View.VISIBLE else View.GONE

        // With a null spec the previous text and listener stay on the hidden button.
        if(buttonSpec != null) {
            text = buttonSpec.text
            isEnabled = buttonSpec.hasIntent
            // The listener captures this particular spec, so a tap dispatches the intent from the
            // most recent bind.
            ClickUtils.setClickListener({ dispatchAction(buttonSpec) }, this)
        }
    }

    private fun dispatchAction(buttonSpec: ButtonSpec) {
        // A spec without an intent sends nothing to the view model when tapped.
        buttonSpec.intent?.also {
            viewModel.intent(it)
        }
    }

}
