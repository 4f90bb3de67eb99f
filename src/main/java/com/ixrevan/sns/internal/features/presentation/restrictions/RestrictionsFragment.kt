/*
 * Shows the restrictions screen. It inflates the layout, checks that the views it needs exist,
 * then draws each Normal state from the view model as a title, subtitle, icon and one primary
 * button. A tap on that button sends the state's ButtonAction back to the view model through
 * intent. The view model is built by RestrictionsViewModelFactory from this fragment, its
 * arguments, the service locator, the app listener and the doc set type.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSH2TextView
import com.ixrevan.sns.core.widget.SNSImageView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.core.widget.setSnsStepState
import com.ixrevan.sns.databinding.SnsFragmentRestrictionsBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState

internal class RestrictionsFragment :
    BaseFragment<SnsFragmentRestrictionsBinding, RestrictionsState, RestrictionsViewModel>() {

    override val screen: Screen? = Screen.RestrictionsScreen
    /**
     * The same value is passed to the view model factory below.
     */
    override val idDocSetType: String = "Status"
    override val viewModel: RestrictionsViewModel by viewModels {
        RestrictionsViewModelFactory(this, serviceLocator, arguments, appListener, idDocSetType)
    }

    /**
     * Looks up each required child in a fixed order and builds the binding only when all seven
     * exist. The two guidelines and the toolbar are checked but not kept in the binding.
     */
    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.sns_fragment_restrictions, container, false)
        // Tracks the id of the view being looked up so a missing one can be reported
        var id = R.id.sns_error_icon
        val snsErrorIcon = ViewBindings.findChildViewById<SNSImageView>(view, id)
        if (snsErrorIcon != null) {
            id = R.id.sns_error_subtitle
            val snsErrorSubtitle = ViewBindings.findChildViewById<SNSSubtitle2TextView>(view, id)
            if (snsErrorSubtitle != null) {
                id = R.id.sns_error_title
                val snsErrorTitle = ViewBindings.findChildViewById<SNSH2TextView>(view, id)
                if (snsErrorTitle != null) {
                    id = R.id.sns_guideline_end
                    if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                        id = R.id.sns_guideline_start
                        if (ViewBindings.findChildViewById<Guideline>(view, id) != null) {
                            id = R.id.sns_primary_button
                            val snsPrimaryButton = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id)
                            if (snsPrimaryButton != null) {
                                id = R.id.sns_toolbar
                                if (ViewBindings.findChildViewById<SNSToolbarView>(view, id) != null) {
                                    return SnsFragmentRestrictionsBinding(
                                        view as SNSBackgroundConstraintLayout,
                                        snsErrorIcon,
                                        snsErrorSubtitle,
                                        snsErrorTitle,
                                        snsPrimaryButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. At that point id still holds the failing view's id,
        // so a missing sns_error_title puts that resource's name in the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun handleSuccessState(state: RestrictionsState, payload: Bundle?) {
        // With no binding there is nothing to draw, so this state is dropped.
        val v = getViewBinding() ?: return
        when (state) {
            is Normal -> {
                v.snsErrorTitle.text = state.title
                v.snsErrorSubtitle.text = state.subtitle

                // The icon enum supplies only an image name; the global icon handler turns it into
                // a drawable for this context.
                val icon = SNSCore.iconHandler.onResolveIcon(requireContext(), state.iconId.imageName)
                v.snsErrorIcon.setImageDrawable(icon)

                // The state built by StateMappingCollector always sets a spec, either reload or
                // close.
                bindActionButton(v.snsPrimaryButton, state.action!!)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewBinding()?.apply {
            // Marks the icon with the rejected step state once the view exists; later renders only
            // swap its drawable.
            snsErrorIcon?.setSnsStepState(SNSStepState.REJECTED)
        }
    }

    /**
     * Only the spec's action reaches the view model, whichever view was clicked.
     */
    private fun onActionClick(spec: ButtonSpec, v: View) {
        viewModel.intent(spec.action)
    }

    private fun bindActionButton(button: SNSPrimaryButton, spec: ButtonSpec) {
        // Visibility and the click listener are set again on every render, so the most recent spec
        // decides which action a tap sends.
        button.visibility = View.VISIBLE
        button.text = spec.text
        button.setOnClickListener { v ->
            onActionClick(spec, v)
        }
    }

}
