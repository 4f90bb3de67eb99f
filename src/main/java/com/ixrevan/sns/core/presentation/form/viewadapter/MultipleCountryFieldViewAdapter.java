/*
 * Fills a multi-select country view from the item's countries map and reports the whole current
 * selection to the form callback whenever it changes. Unlike the single-value fields, it reports
 * through onValuesChanged, with the list FieldValues.getValues reads from the view.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMultipleCountrySelectionFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.MultipleCountryFieldItem;
import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

public final class MultipleCountryFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public MultipleCountryFieldViewAdapter(SNSApplicantDataMultipleCountrySelectionFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindMultipleCountries((SNSApplicantDataMultipleCountrySelectionFieldView) view, (MultipleCountryFieldItem) fieldViewModel);
    }

    public static final Unit onCountriesChanged(MultipleCountryFieldViewAdapter multipleCountryFieldViewAdapter, MultipleCountryFieldItem multipleCountryFieldItem, SNSApplicantDataMultipleCountrySelectionFieldView view) {
        FormCallback formCallback = multipleCountryFieldViewAdapter.listener;
        if (formCallback != null) {
            // The handler receives no arguments from the view, so the full selection is read again
            // on every change rather than applied as a delta.
            formCallback.onValuesChanged(multipleCountryFieldItem, FieldValues.getValues(view, multipleCountryFieldItem));
        }
        // Returns Unit for the callback lambda and does nothing when no form callback was
        // supplied.
        return Unit.INSTANCE;
    }

    public final void bindMultipleCountries(SNSApplicantDataMultipleCountrySelectionFieldView view, MultipleCountryFieldItem multipleCountryFieldItem) {
        Map<String, String> map = multipleCountryFieldItem.countries;
        // Presized to the map's size; an empty map gives the view an empty list.
        ArrayList<CountryItem> arrayList = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // One CountryItem per entry, built from key then value in the map's iteration order; a
            // map with two entries yields two items in whatever order the map returns them.
            arrayList.add(new CountryItem(entry.getKey(), entry.getValue()));
        }
        view.setItems(arrayList);
        view.setOnCountrySelectionChanged(() -> onCountriesChanged(this, multipleCountryFieldItem, view));
    }
}
