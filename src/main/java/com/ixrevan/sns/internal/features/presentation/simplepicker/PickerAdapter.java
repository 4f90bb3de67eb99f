/*
 * RecyclerView adapter for picker items that can be filtered by text. The full list is kept in
 * items and submitted at construction. PickerFilter always filters from items and submits the
 * matches back, so each search starts from the unfiltered list rather than from the last result.
 * Rows are text views bound by PickerItemViewHolder, which passes the row's item to onItemClick.
 * SimplePickerDiffCallback computes list changes.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.ListAdapter;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView;
import com.ixrevan.sns.databinding.SnsSimplePickerItemBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PickerAdapter extends ListAdapter<SimplePickerItem, PickerItemViewHolder> implements Filterable {
    /**
     * PickerFilter's constructor only stores this reference, so building it before items is
     * assigned is harmless; items is read later, when filtering runs.
     */
    public final PickerFilter filter = new PickerFilter(this);
    public final List<SimplePickerItem> items;
    public final Function1<? super SimplePickerItem, Unit> onItemClick;

    public PickerAdapter(List<SimplePickerItem> list, Function1<? super SimplePickerItem, Unit> function1) {
        super(new SimplePickerDiffCallback());
        this.items = list;
        this.onItemClick = function1;
        submitList(list);
    }

    @Override
    public Filter getFilter() {
        return this.filter;
    }

    @Override
    public void onBindViewHolder(PickerItemViewHolder pickerItemViewHolder, int position) {
        pickerItemViewHolder.bind((SimplePickerItem) getItem(position));
    }

    @Override
    public PickerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTypeId) {
        int viewType = PickerItemViewHolder.viewType;
        Function1<? super SimplePickerItem, Unit> onItemClick = this.onItemClick;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sns_simple_picker_item, viewGroup, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The layout's root must be an SNSSubtitle2TextView, otherwise this cast throws. The same
        // view is the binding's root and its item text.
        SNSSubtitle2TextView textView = (SNSSubtitle2TextView) view;
        SnsSimplePickerItemBinding binding = new SnsSimplePickerItemBinding(textView, textView);
        return new PickerItemViewHolder(binding, onItemClick);
    }
}
