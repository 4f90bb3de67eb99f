package com.ixrevan.sns.core.presentation.base.adapter.decorator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [height] px in [color] under each row but the last, inset by the two margins.
 */
internal class ListSeparatorDecoration(
    private val marginLeft: Float,
    private val marginRight: Float,
    private val height: Float,
    color: Int,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.bottom = height.toInt()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            val bottom = child.bottom.toFloat()
            canvas.drawRect(parent.paddingLeft + marginLeft, bottom, parent.width - parent.paddingRight - marginRight, bottom + height, paint)
        }
    }
}
