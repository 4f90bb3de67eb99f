/*
 * Search filter for the country picker: performFiltering, which the Filter machinery runs off the
 * main thread, narrows the adapter's full country list to names containing the trimmed query.
 * publishResults then hands that list back to the adapter with the preselected countries moved to
 * the front.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import android.widget.Filter;

import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class CountryFilter extends Filter {
    public final CountryListAdapter adapter;

    public CountryFilter(CountryListAdapter countryListAdapter) {
        this.adapter = countryListAdapter;
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        List<CountryItem> list;
        CharSequence trim;
        if (charSequence != null) {
            trim = StringsKt.trim(charSequence);
        } else {
            trim = null;
        }
        // A null, empty or whitespace-only query returns the full list unchanged, so clearing the
        // search brings back every country.
        if (trim == null || trim.length() == 0) {
            list = this.adapter.countries;
        } else {
            List<CountryItem> list2 = this.adapter.countries;
            ArrayList<CountryItem> arrayList = new ArrayList<>();
            for (CountryItem next : list2) {
                // Case-insensitive substring match on the trimmed query; for example a query of "
                // ger " keeps both "Germany" and "Algeria".
                if (StringsKt.contains(next.name, trim, true)) {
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
        List list = null;
        Object values;
        if (filterResults != null) {
            values = filterResults.values;
        } else {
            values = null;
        }
        if (values instanceof List) {
            list = (List) values;
        }
        // Any result that is not a list, including null results, becomes an empty list instead of
        // failing the cast.
        List result = list == null ? CollectionsKt.emptyList() : list;
        CountryListAdapter countryListAdapter = this.adapter;
        // countries holds the list before preselected items are moved up, so every published
        // result is reordered before it is submitted.
        countryListAdapter.submitList(countryListAdapter.applyPreselection(result));
    }
}
