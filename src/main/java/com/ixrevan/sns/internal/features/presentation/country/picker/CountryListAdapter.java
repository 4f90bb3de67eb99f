/*
 * RecyclerView adapter for the country picker that is also the search source: it keeps the full
 * country list, optionally sorted with the locale collator, and submits lists with any preselected
 * countries pinned to the top. CountryFilter reads countries and calls applyPreselection before
 * submitList. CountrySearchWatcher drives that filter from the search field. Each
 * CountryViewHolder gets a SelectionToggle built on this adapter to report clicks. The selection
 * set drives checkbox state when binding, and a state flow is seeded with the same initial
 * selection.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.widget.SNSCheckBox;
import com.ixrevan.sns.core.widget.SNSFlagView;
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView;
import com.ixrevan.sns.databinding.CountryItemBinding;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class CountryListAdapter extends ListAdapter<CountryItem, RecyclerView.ViewHolder> implements Filterable {
    /**
     * Locale-aware comparison, so the A-to-Z sort follows the SDK locale's alphabet rules rather
     * than raw character codes.
     */
    public final Collator collator = Collator.getInstance(SNSCore.locale);
    /**
     * Full list in display order, before preselection is applied; CountryFilter always filters
     * from this list, never from the subset on screen.
     */
    public final List<CountryItem> countries;
    public final CountryFilter filter;
    /**
     * Countries pinned to the top; it is empty whenever checkboxes are hidden, so a picker without
     * checkboxes keeps the plain order.
     */
    public final Set preselected;
    /**
     * Set read in onBindViewHolder to tick each row's checkbox; it starts as the initial
     * selection.
     */
    public Set<CountryItem> selection;
    public final MutableStateFlow<Set<CountryItem>> selectionFlow;
    public final MutableStateFlow<Set<CountryItem>> selectionState;
    public final boolean showCheckboxes;

    public CountryListAdapter(List<CountryItem> list, Set<CountryItem> initialSelected, boolean sortAtoZ, boolean showCheckboxes) {
        super(new CountryItemCallback());
        this.showCheckboxes = showCheckboxes;
        Comparator comparator = new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                return CountryListAdapter.this.collator.compare(((CountryItem) first).name, ((CountryItem) second).name);
            }
        };
        this.filter = new CountryFilter(this);
        if (sortAtoZ) {
            // sortedWith returns a new sorted list, so the list the caller passed is not
            // reordered.
            list = CollectionsKt.sortedWith(list, comparator);
        }
        this.countries = list;
        this.preselected = !showCheckboxes ? SetsKt.emptySet() : initialSelected;
        this.selection = initialSelected;
        MutableStateFlow<Set<CountryItem>> mutableStateFlow = StateFlowKt.MutableStateFlow(initialSelected);
        this.selectionState = mutableStateFlow;
        // Both flow fields point at one state flow seeded with the initial selection.
        this.selectionFlow = mutableStateFlow;
        // This runs last because applyPreselection reads preselected; with checkboxes shown and an
        // initial selection of {France}, a list [Austria, France, Spain] is shown as [France,
        // Austria, Spain].
        submitList(applyPreselection(list));
    }

    @Override
    public final Filter getFilter() {
        return this.filter;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CountryViewHolder countryViewHolder = (CountryViewHolder) viewHolder;
        CountryItem countryItem = (CountryItem) getItem(position);
        // The checked state comes from the selection set, so a row is ticked only when its item is
        // in that set.
        countryViewHolder.bind(countryItem, this.selection.contains(countryItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int holderViewType = CountryViewHolder.viewType;
        // Each holder gets its own SelectionToggle tied to this adapter, and item clicks are
        // reported through it.
        SelectionToggle selectionToggle = new SelectionToggle(this);
        boolean showCheckboxes = this.showCheckboxes;
        // The row is inflated without being attached; the parent supplies only the layout
        // parameters.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sns_countries_list_multiselect_item, viewGroup, false);
        // id follows the view currently being looked up, so the exception below names whichever
        // required child was missing first, checking the flag, then the checkbox, then the title.
        int id = android.R.id.icon;
        SNSFlagView flagView = (SNSFlagView) ViewBindings.findChildViewById(view, android.R.id.icon);
        if (flagView != null) {
            id = R.id.sns_checkbox;
            SNSCheckBox checkBox = (SNSCheckBox) ViewBindings.findChildViewById(view, id);
            if (checkBox != null) {
                id = android.R.id.text1;
                SNSSubtitle2TextView titleView = (SNSSubtitle2TextView) ViewBindings.findChildViewById(view,
                        android.R.id.text1);
                if (titleView != null) {
                    CountryItemBinding binding = new CountryItemBinding((ConstraintLayout) view, flagView, checkBox,
                            titleView);
                    return new CountryViewHolder(binding, selectionToggle, showCheckboxes);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Puts the preselected countries before all others, keeping their relative order.
    public final List<CountryItem> applyPreselection(List<CountryItem> list) {
        // With nothing preselected, the input list is returned as is, without copying.
        if (this.preselected.isEmpty()) {
            return list;
        }
        ArrayList preselectedItems = new ArrayList();
        ArrayList otherItems = new ArrayList();
        // A single pass splits the items into pinned and other, and each group keeps its input
        // order.
        for (Object next : list) {
            if (this.preselected.contains((CountryItem) next)) {
                preselectedItems.add(next);
            } else {
                otherItems.add(next);
            }
        }
        Pair pair = new Pair(preselectedItems, otherItems);
        // Concatenation builds a new list with the pinned items first and the rest after them.
        return CollectionsKt.plus((List) pair.component1(), (List) pair.component2());
    }
}
