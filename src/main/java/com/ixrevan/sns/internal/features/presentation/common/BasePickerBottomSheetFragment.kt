package com.ixrevan.sns.internal.features.presentation.common

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.ixrevan.sns.R
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.adapter.decorator.ListSeparatorDecoration
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.presentation.helper.applyTextStyle
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.theme.SNSTypographyElement
import com.ixrevan.sns.core.widget.SNSBottomSheetView
import com.ixrevan.sns.core.widget.SNSPrimaryButton
import com.ixrevan.sns.core.widget.SNSTextInputLayout
import com.ixrevan.sns.core.widget.SNSToolbarView
import com.ixrevan.sns.databinding.CountryPickerBinding
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.launch
import com.ixrevan.sns.internal.features.presentation.common.setupSearchField as loadSearchHint

/**
 * Base for pickers shown as a bottom sheet. binding is non-null only between onCreateView and
 * onDestroyView.
 */
internal abstract class BasePickerBottomSheetFragment : BottomSheetDialogFragment() {

    @JvmField
    var binding: CountryPickerBinding? = null

    /**
     * Styling waits for the show listener, because the sheet container exists only once the dialog
     * is shown.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener { di ->
                applyBottomSheetStyle(this@BasePickerBottomSheetFragment, di)
            }
        }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sns_picker_multiselect_dialog, container, false)
        val root = view as SNSBottomSheetView
        // id always holds the view being looked up, so a failed lookup reports that view's name.
        // The checks stop at the first missing view, in the order confirm, editor, list, toolbar.
        var id = R.id.sns_confirm
        val confirm = ViewBindings.findChildViewById<SNSPrimaryButton>(view, id)
        if (confirm != null) {
            id = R.id.sns_editor_layout
            val editor = ViewBindings.findChildViewById<SNSTextInputLayout>(view, id)
            if (editor != null) {
                id = R.id.sns_list
                val list = ViewBindings.findChildViewById<RecyclerView>(view, id)
                if (list != null) {
                    id = R.id.sns_toolbar
                    val toolbar = ViewBindings.findChildViewById<SNSToolbarView>(view, id)
                    if (toolbar != null) {
                        binding = CountryPickerBinding(root, confirm, editor, list, toolbar)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; subclasses must not touch binding
        // after this until the next onCreateView.
        binding = null
    }

    fun setupSearchField(editor: SNSTextInputLayout) {
        val context = requireContext()
        // Falls back to the bundled search drawable when the icon handler returns null.
        val icon = SNSCore.iconHandler.onResolveIcon(context, SNSIconHandler.SNSCommonIcons.SEARCH.imageName)
            ?: ResourcesCompat.getDrawable(context.resources, R.drawable.sns_ic_search, context.theme)
        editor.setStartIconDrawable(icon)
        (SNSCore.customization?.theme as? CustomTheme)?.colors
            ?.get(SNSColorElement.FIELD_PLACEHOLDER.value)
            ?.let {
                editor
                    .editText
                    ?.setHintTextColor(if (editor.resources.configuration.isDarkMode()) it.dark else it.light)
            }

        editor.editText?.applyTextStyle(SNSTypographyElement.SUBTITLE2, SNSColorElement.FIELD_CONTENT)

        // The load is cancelled with the fragment's lifecycle, so loadSearchField must not rely on
        // completing.
        lifecycleScope.launch {
            loadSearchField(editor)
        }
    }

    /**
     * Hook for subclasses; the default puts the SDK's search placeholder into the field.
     */
    protected open suspend fun loadSearchField(editor: SNSTextInputLayout) = loadSearchHint(editor)

    /**
     * The SDK's strings; null while the SDK is not running or they can't be loaded.
     */
    suspend fun loadDynamicData(): LocalizedStrings? = null

    companion object {

        @JvmStatic
        fun applyBottomSheetStyle(fragment: BasePickerBottomSheetFragment, di: DialogInterface) {
            val bottomSheetDialog = di as BottomSheetDialog
            // Throws if the dialog has no Material design_bottom_sheet container.
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            val parentLayoutParams = bottomSheet.layoutParams
            val displayMetrics = DisplayMetrics()
            // The sheet is sized to the full display height and then expanded, so it opens at full
            // height rather than at the peek height. With null layout params the height is left
            // unchanged.
            fragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
            val height = displayMetrics.heightPixels
            parentLayoutParams?.height = height
            bottomSheet.layoutParams = parentLayoutParams
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

            bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                (SNSCore.customization?.theme as? CustomTheme)?.colors
                    ?.get(SNSColorElement.BOTTOM_SHEET_BACKGROUND.value)
                    ?.let { if (bottomSheet.resources.configuration.isDarkMode()) it.dark else it.light }
                    ?.let {
                        // Nothing is restyled unless the theme defines BOTTOM_SHEET_BACKGROUND.
                        // Only a MaterialShapeDrawable gets the themed fill and corners; any other
                        // background becomes transparent.
                        if (bottomSheet.background is MaterialShapeDrawable) {
                            (bottomSheet.background as MaterialShapeDrawable).apply {
                                (SNSCore.customization?.theme as? CustomTheme)?.metrics?.get(SNSMetricElement.BOTTOM_SHEET_CORNER_RADIUS.value)
                                    ?.let { dimension ->
                                        if (dimension is ThemeDimension) {
                                            // The corner radius changes only when the metric is a
                                            // ThemeDimension with a non-null value.
                                            dimension.value?.let {
                                                setCornerSize(it.toFloat())
                                            }
                                        }

                                    }
                                fillColor = ColorStateList.valueOf(it)
                            }
                            // The root's own background is cleared so it does not cover the
                            // sheet's rounded fill.
                            fragment.binding?.getRoot()?.background = null
                        } else bottomSheet.setBackgroundColor(Color.TRANSPARENT)

                    }
            }
        }

        @JvmStatic
        fun addListSeparator(list: RecyclerView) {
            // Each value comes from the theme when one is set and defines it, otherwise from
            // resources. Both margins default to sns_margin_medium, and the fallbacks are whole
            // pixels.
            val theme = ThemeResolver.currentTheme()

            val listSeparator =
                theme?.let { ThemeResolver.getColor(it, SNSColorElement.LIST_SEPARATOR, !list.resources.configuration.isDarkMode()) }
                    ?: ContextCompat.getColor(list.context, R.color.sns_listSeparator)
            val listSeparatorHeight =
                theme?.let { ThemeResolver.getMetricFloat(it, SNSMetricElement.LIST_SEPARATOR_HEIGHT) }
                    ?: list.resources.getDimensionPixelSize(R.dimen.sns_list_separator_height_default).toFloat()
            val listSeparatorMarginLeft =
                theme?.let { ThemeResolver.getMetricFloat(it, SNSMetricElement.LIST_SEPARATOR_MARGIN_LEFT) }
                    ?: list.resources.getDimensionPixelSize(R.dimen.sns_margin_medium).toFloat()
            val listSeparatorMarginRight =
                theme?.let { ThemeResolver.getMetricFloat(it, SNSMetricElement.LIST_SEPARATOR_MARGIN_RIGHT) }
                    ?: list.resources.getDimensionPixelSize(R.dimen.sns_margin_medium).toFloat()

            list.addItemDecoration(
                ListSeparatorDecoration(
                    marginLeft = listSeparatorMarginLeft,
                    marginRight = listSeparatorMarginRight,
                    height = listSeparatorHeight,
                    color = listSeparator
                )
            )
        }
    }
}
