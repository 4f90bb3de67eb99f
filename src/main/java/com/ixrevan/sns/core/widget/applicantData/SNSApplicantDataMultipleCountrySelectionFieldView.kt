/*
 * Lets the user pick several countries through a picker dialog opened by tapping the read-only
 * edit text. Tapping runs openSelector, which passes the available and preselected countries to
 * the dialog. The dialog reports back through a listener that updates selectedCountries, whose
 * setter shows the comma-joined names and a flag, and then fires onCountrySelectionChanged. The
 * end icon is resolved once and removed or restored as the view is disabled or enabled.
 */
package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView
import com.ixrevan.sns.core.widget.SNSFlaggedInputLayout
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.country.getFlagDrawable
import com.ixrevan.sns.internal.features.presentation.country.picker.CancelListener
import com.ixrevan.sns.internal.features.presentation.country.picker.CountryPickerDialog

/**
 * Field view for selecting multiple countries.
 */
class SNSApplicantDataMultipleCountrySelectionFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_applicantDataFieldViewStyle,
    defStyleRes: Int = R.style.Widget_SNSApplicantDataFieldView_Country,
) : SNSApplicantDataFieldView(context, attrs, defStyleAttr, defStyleRes), SNSApplicantDataBaseFieldView.Selectable {

    /**
     * Kept so setEnabled can put the icon back after clearing it.
     */
    private var endIcon: Drawable?

    /**
     * Event, emitted when item selection has been changed.
     */
    var onCountrySelectionChanged: (() -> Unit)? = null

    /**
     * Items available for selection.
     */
    var items: List<CountryItem> = emptyList()

    /**
     * Currently selected items.
     * */
    var selectedCountries: List<CountryItem> = emptyList()
        set(value) {
            field = value

            // Names are joined with the default ", " separator; for example, two selections show
            // as "France, Spain".
            inputLayout?.editText?.setText(
                value.joinToString { it.name },
            )

            // A flag is shown only for exactly one selection; zero or several countries clear it.
            getSnsFlagView()?.setImageDrawable(
                if (value.size == 1) value[0].getFlagDrawable(context) else null
            )
        }

    init {
        // The MORE icon is preferred, DISCLOSURE is the fallback, and the result may still be
        // null.
        val endIcon = SNSCore.let {
            it.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.MORE.imageName)
                ?: it.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.DISCLOSURE.imageName)
        }
        this.endIcon = endIcon

        inputLayout?.also {
            it.endIconMode = TextInputLayout.END_ICON_CUSTOM
            it.endIconDrawable = endIcon
        }

        val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Only a completed single tap opens the picker, so drags and scrolls over the
                // field do not.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    openSelector()
                    return super.onSingleTapUp(e)
                }
            })

        // The listener returns the detector's result, so touches it does not consume still reach
        // the edit text.
        inputLayout?.editText?.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        initDefaults()

        onInitializationFinished()
    }

    private fun getSnsFlagView() = (inputLayout as? SNSFlaggedInputLayout)?.flagView

    private fun initDefaults() {
        // Removing the key listener stops typing, so the text changes only through
        // selectedCountries.
        editText?.keyListener = null
    }

    /**
     * Assigning the property updates text and flag before listeners are notified, so the callback
     * sees the new selection.
     */
    private fun onCountriesSelected(items: List<CountryItem>) {
        inputLayout?.editText?.clearFocus()
        selectedCountries = items
        onCountrySelectionChanged?.invoke()
    }

    override fun openSelector() {
        // A disabled view ignores taps, since setEnabled also hides the end icon.
        if(!isEnabled) return
        val availableItems: List<CountryItem> = items
        // Converting to a Set drops duplicate entries before they are passed as preselected items.
        val preselectedItems: Set<CountryItem> = selectedCountries.toSet()

        val listener = object : CancelListener {
            override fun onDismiss() {
                inputLayout?.editText?.clearFocus()
            }

            override fun onItemsSelected(items: List<CountryItem>) {
                onCountriesSelected(items)
            }
        }

        (context as? FragmentActivity)?.also {
            val fm = it.supportFragmentManager ?: return
            val tag = "CountryPickerDialog"

            // An existing dialog with this tag blocks a second one, for example after quick
            // repeated taps.
            if (fm.findFragmentByTag(tag) != null) {
                return
            }

            CountryPickerDialog()
                .also { fragment -> fragment.selector = listener }
                .apply {
                    // The dialog gets multi-select mode, all available items, the preselected
                    // items and a request to sort, under these argument keys.
                    arguments = Bundle().apply {
                        putParcelable("extra_selection_mode", CountryPickerDialog.SelectionMode.MULTI)
                        putParcelableArray("extra_items", availableItems.toTypedArray())
                        putParcelableArray("extra_preselected_items", preselectedItems.toTypedArray())
                        putBoolean("extra_sort", true)
                    }
                }
                .show(fm, tag)
        }
    }

    override fun reset() {
        super.reset()
        // Reapplied after the base reset so the field stays non-typeable.
        initDefaults()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout?.also {
            // Disabling removes both the end icon mode and drawable; enabling restores the icon
            // saved at init.
            it.endIconMode = if (enabled) TextInputLayout.END_ICON_CUSTOM else TextInputLayout.END_ICON_NONE
            it.endIconDrawable = if (enabled) endIcon else null
        }
    }
}
