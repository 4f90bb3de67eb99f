package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Segments of which one is selected; a selection is reported with the segment's index.
 */
open class SNSSegmentedToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonToggleGroupStyle,
) : MaterialButtonToggleGroup(context, attrs, defStyleAttr) {

    fun interface OnItemSelected {
        fun onSelected(index: Int)
    }

    var onItemSelected: OnItemSelected? = null

    init {
        isSingleSelection = true
        isSelectionRequired = true
        addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) onItemSelected?.onSelected(indexOfChild(findViewById(checkedId)))
        }
    }
}
