package com.ixrevan.sns.core.presentation.base.adapter

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [items]: a new list is applied through the DiffUtil callback that the
 * subclass makes, so only the rows that changed are bound again.
 */
abstract class BaseDiffAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    val items = ArrayList<Any>()

    abstract fun createDiffCallback(oldItems: ArrayList<Any>, newItems: List<Any>): DiffUtil.Callback

    fun submitList(newItems: List<Any>) {
        val diff = DiffUtil.calculateDiff(createDiffCallback(ArrayList(items), newItems))
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size
}

/** A row of a [BaseDiffAdapter] that shows one item. */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T, position: Int)
}
