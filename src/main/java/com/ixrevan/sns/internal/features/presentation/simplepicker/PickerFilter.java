/*
 * Narrows the adapter's full item list to labels containing the trimmed query, ignoring case, then
 * submits the result. Filter runs performFiltering on a worker thread and publishResults on the UI
 * thread. A null, empty or whitespace-only query yields the whole list. For example, " ru "
 * becomes "ru" and matches "Russia" and "Peru".
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class PickerFilter extends Filter {

    public final PickerAdapter adapter;

    public PickerFilter(PickerAdapter pickerAdapter) {
        this.adapter = pickerAdapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        CharSequence str;
        if (charSequence != null) {
            str = StringsKt.trim(charSequence);
        } else {
            str = null;
        }
        if (str == null || str.length() == 0) {
            str = null;
        }
        List list = this.adapter.items;
        if (str != null) {
            ArrayList arrayList = new ArrayList();
            for (Object next : list) {
                if (StringsKt.contains(((SimplePickerItem) next).label, str, true)) {
                    arrayList.add(next);
                }
            }
            list = arrayList;
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = list;
        filterResults.count = list.size();
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        Object values;
        if (filterResults != null) {
            values = filterResults.values;
        } else {
            values = null;
        }
        // Null results, or values that are not a List, show an empty list.
        List list = values instanceof List ? (List) values : null;
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        this.adapter.submitList(list);
    }
}
