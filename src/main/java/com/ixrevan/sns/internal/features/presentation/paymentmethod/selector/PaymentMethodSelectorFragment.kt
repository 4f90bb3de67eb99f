/*
 * Shows payment methods as radio buttons built from the view model's state, and sends checks and
 * Continue taps to the view model as intents. When a PaymentMethodSelectedEvent comes back, it
 * opens instructions through the host activity. The instructions screen answers with a fragment
 * result under getResultKey. On success, the payload's photo amount and this fragment's document
 * open the bank card upload screen. shownItems caches the last rendered list: the radio group is
 * rebuilt only when that list changes, but the checked button is synced on every state.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.base.BaseFragment
import com.ixrevan.sns.core.presentation.base.FragmentResults
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper.Companion.applyTextAlignment
import com.ixrevan.sns.core.theme.SNSCustomizationTheme
import com.ixrevan.sns.core.theme.SNSJsonCustomization
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.widget.SNSBackgroundConstraintLayout
import com.ixrevan.sns.core.widget.SNSCardRadioButton
import com.ixrevan.sns.core.widget.SNSH1TextView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSSubtitle1TextView
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.PaymentMethodSelectorBinding
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.getParcelableCompat
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeTextValue
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import com.ixrevan.sns.internal.features.presentation.paymentmethod.upload.BankCardUploadFragment

/**
 * Display a list of payment methods with RadioGroup and Continue button
 */
internal class PaymentMethodSelectorFragment : BaseFragment<PaymentMethodSelectorBinding, ViewState, PaymentMethodSelectorViewModel>() {

    /**
     * Last list rendered into the radio group. It is null before the first state and after the
     * view is destroyed, so the next state always rebuilds the buttons.
     */
    private var shownItems: ArrayList<SelectableItem>? = null

    override val screen: Screen = Screen.PaymentMethodsSelectorScreen

    /**
     * Read from the arguments on first use by the view model factory or the upload navigation. A
     * missing argument throws IllegalStateException at that point.
     */
    private val document: Document by lazy { getDocument() }

    /**
     * Serves as the questionnaire step name and is part of the result key, so both ends of the
     * instructions round trip depend on it.
     */
    override val idDocSetType: String = "PAYMENT_METHODS"

    /**
     * The factory reads document, so a missing document argument fails the first time the view
     * model is accessed.
     */
    override val viewModel: PaymentMethodSelectorViewModel by viewModels {
        createViewModelFactory()
    }

    override fun provideViewBinding(inflater: LayoutInflater, container: ViewGroup?): PaymentMethodSelectorBinding {
        val root = inflater.inflate(R.layout.sns_fragment_payment_method_selector, container, false)
        // Bind the required child views; the id of the first missing one is reported
        var missingId = R.id.sns_bottom_controls
        // Each lookup is nested, so when the chain stops, missingId still holds the absent view's
        // id. For example, a layout without sns_guideline_end reports that name. The guidelines,
        // bottom controls and toolbar are only checked for presence and are not passed into the
        // binding.
        if (ViewBindings.findChildViewById<ConstraintLayout>(root, missingId) != null) {
            missingId = R.id.sns_continue
            val continueButton = ViewBindings.findChildViewById<SNSPrimaryButton>(root, missingId)
            if (continueButton != null) {
                missingId = R.id.sns_guideline_end
                if (ViewBindings.findChildViewById<Guideline>(root, missingId) != null) {
                    missingId = R.id.sns_guideline_start
                    if (ViewBindings.findChildViewById<Guideline>(root, missingId) != null) {
                        missingId = R.id.sns_radiogroup
                        val radioGroup = ViewBindings.findChildViewById<RadioGroup>(root, missingId)
                        if (radioGroup != null) {
                            missingId = R.id.sns_section
                            val section = ViewBindings.findChildViewById<SNSSubtitle1TextView>(root, missingId)
                            if (section != null) {
                                missingId = R.id.sns_title
                                val title = ViewBindings.findChildViewById<SNSH1TextView>(root, missingId)
                                if (title != null) {
                                    missingId = R.id.sns_toolbar
                                    if (ViewBindings.findChildViewById<SNSToolbarView>(root, missingId) != null) {
                                        // The root is cast to SNSBackgroundConstraintLayout; a
                                        // layout with a different root type throws
                                        // ClassCastException here instead of the
                                        // NullPointerException below.
                                        return PaymentMethodSelectorBinding(
                                            root as SNSBackgroundConstraintLayout,
                                            continueButton,
                                            radioGroup,
                                            section,
                                            title
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the instructions or upload screens.
        viewModel.intent(ViewAppearedIntent)
    }

    override fun handleSuccessState(state: ViewState, savedInstanceState: Bundle?) {
        // A state can arrive while no view exists; it is then dropped, and nothing is rendered.
        val binding = getViewBinding() ?: return
        binding.sectionTitle.setText(state.title)
        binding.sectionSubtitle.setText(state.sectionHeader)
        binding.actionContinue.setText(state.continueButtonText)
        binding.actionContinue.isEnabled = state.continueEnabled

        // The checked key is the typeKey of the first item marked selected; with none selected it
        // is null, and every button is unchecked.
        state.items.applyTo(binding.radiogroup, state.items.firstOrNull { it.isSelected }?.typeKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        shownItems = null
        // Clearing the cache makes a re-created view rebuild its buttons instead of reusing the
        // stale comparison.
        viewModel.autoOpenHelper.onSelectorLeft()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = getViewBinding()
        if (binding != null) {
            val customization: SNSJsonCustomization? = SNSCore.customization
            val theme: SNSCustomizationTheme? = customization?.theme
            val customTheme = theme as? CustomTheme
            // Used only when the theme is a CustomTheme whose section header metric is a
            // ThemeTextValue; otherwise the layout's alignment for the title stays.
            val alignment = (customTheme?.metrics?.get(SNSMetricElement.SECTION_HEADER_ALIGNMENT.value) as? ThemeTextValue)?.value
            if (alignment != null) {
                applyTextAlignment(binding.sectionTitle, alignment)
            }

            binding.actionContinue.setOnClickListener { onContinueClicked(it) }
        }

        // The listener is tied to viewLifecycleOwner, so it must be registered after the view
        // exists and goes away with it.
        registerResultListener()
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is PaymentMethodSelectedEvent -> onPaymentMethodSelected(event.photosAmount)
            else -> super.handleEvent(event)
        }
    }

    private fun onPaymentMethodSelected(photosAmount: PhotosAmount) {
        val payload = PaymentMethodPayload(photosAmount)
        // Without an app listener the selection is dropped and no instructions are shown.
        val listener = appListener ?: return
        // Passing the key lets the instructions screen post its result where
        // registerResultListener is waiting.
        val resultKey = getResultKey()
        (listener as SNSAppActivity).instructionsNavigator.showInstructions(getQuestionnaireDetails(), payload, resultKey)
    }

    /**
     * The step, scene and extras are fixed to the bank card, whichever item was checked.
     */
    private fun getQuestionnaireDetails(): QuestionnaireDetails {
        return QuestionnaireDetails(
            stepName = idDocSetType,
            sceneName = IntroScene.PAYMENT_METHOD_BANK_CARD.sceneName,
            extras = bundleOf("paymentMethod" to "bankCard")
        )
    }

    fun registerResultListener() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            getResultKey(),
            viewLifecycleOwner
        ) { requestKey, bundle ->
            onPaymentMethodResult(requestKey, bundle)
        }
    }

    private fun onPaymentMethodResult(requestKey: String, bundle: Bundle) {
        // Only a success bundle that holds a PaymentMethodPayload under "payload" moves on; any
        // other result is ignored.
        if (FragmentResults.isSuccess(bundle)) {
            val payload = bundle.getParcelableCompat("payload", PaymentMethodPayload::class.java, null) ?: return
            onPaymentMethodChosen(payload.photosAmount)
        }
    }

    // Returns the key to capture its result
    fun getResultKey() = "instructions_request_key_${idDocSetType}_${PaymentMethodSelectorFragment::class.qualifiedName}"

    /**
     * The upload screen receives the same document this selector was opened with, plus the photo
     * amount from the instructions result.
     */
    private fun onPaymentMethodChosen(photosAmount: PhotosAmount) {
        val fragment: Fragment = BankCardUploadFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("ARGS_DOCUMENT", document)
            putParcelable("ARGS_PHOTOS_AMOUNT", photosAmount)
        }
        navigateTo(fragment, "SNSBankCardUploadFragment")
        viewModel.autoOpenHelper.onOptionShown()
    }

    /**
     * Compares the old and new lists by typeKey and title text only. A state that only flips
     * isSelected therefore keeps the existing buttons and just re-syncs the check below.
     */
    private fun ArrayList<SelectableItem>.applyTo(radioGroup: RadioGroup, checkedId: String?) {
        val oldItems: List<Pair<String, String>>? = shownItems?.map { item -> item.typeKey to item.title.toString() }
        val newItems: List<Pair<String, String>> = this.map { item -> item.typeKey to item.title.toString() }

        // On the first call oldItems is null, so it differs from any new list, even an empty one,
        // and the group is built.
        if (oldItems != newItems) {
            this@PaymentMethodSelectorFragment.shownItems = this

            // Animates the removal and re-adding of the buttons below.
            TransitionManager.beginDelayedTransition(radioGroup)

            with (radioGroup) {
                removeAllViews()

                this@applyTo.forEach { item ->
                    val radio = createRadioButton(item)
                    // Each button spans the group's width and has a small bottom margin.
                    addView(
                        radio,
                        RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.MATCH_PARENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(0, 0, 0, this@PaymentMethodSelectorFragment.resources.getDimensionPixelSize(R.dimen.sns_margin_small))
                        }
                    )
                }
            }
        }

        // If no child matches, NO_ID stays, and checking it clears the group's selection.
        var checkedIdInt = View.NO_ID

        // Children are mapped back to items through the tag set in createRadioButton.
        for (i in 0 until radioGroup.childCount) {
            (radioGroup.getChildAt(i)).let { child ->
                val item = child.tag as? SelectableItem
                // Every item's typeKey is "bankCard", so with several items the last matching
                // child wins. For example, with two buttons the second one is checked.
                if (item != null && item.typeKey == checkedId) {
                    checkedIdInt = child.id
                }
            }
        }

        // Checking a button runs its change listener, which can send OnItemSelected back to the
        // view model.
        if (radioGroup.checkedRadioButtonId != checkedIdInt) {
            radioGroup.check(checkedIdInt)
        }
    }

    fun createRadioButton(item: SelectableItem): SNSCardRadioButton {
        return SNSCardRadioButton(requireContext(), metricElement = SNSMetricElement.DOCUMENT_TYPE_CARD_STYLE).apply {
            text = item.title
            // The tag is how applyTo finds which button belongs to which item.
            tag = item
            setOnCheckedChangeListener { button, isChecked -> onItemCheckedChanged(item, button, isChecked) }
        }
    }

    /**
     * Only a check sends an intent; unchecking does nothing. The intent carries no item data,
     * because its key is constant.
     */
    private fun onItemCheckedChanged(item: SelectableItem, compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            viewModel.intent(OnItemSelected())
        }
    }

    private fun onContinueClicked(v: View) {
        // Navigation happens only if a PaymentMethodSelectedEvent later reaches handleEvent.
        viewModel.intent(ContinueClickedIntent)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return ScreenCallback(document, this, serviceLocator, arguments)
    }

    /**
     * The JVM name is changed because the delegated document property compiles to a private getter
     * with the same signature.
     */
    @JvmName("documentArgument")
    private fun getDocument(): Document {
        return arguments?.getParcelableCompat("ARGS_DOCUMENT", Document::class.java, null)
            ?: throw IllegalStateException("Document argument is required")
    }

    companion object {
        const val defaultSelectedIndex = 0
    }
}
