/*
 * Fills a single-choice country view from the item's countries map and forwards each selection to
 * the form callback. The CountryItem handed to the selection handler is not what gets reported:
 * the value is read back from the view through FieldValues.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionCountryFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

public final class CountryFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public CountryFieldViewAdapter(SNSApplicantDataSelectionCountryFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindCountrySelection((SNSApplicantDataSelectionCountryFieldView) view, (CountryFieldItem) fieldViewModel);
    }

    /**
     * Returns Unit for the callback lambda and skips reporting when no form callback was supplied.
     */
    public static final Unit onCountrySelected(CountryFieldViewAdapter countryFieldViewAdapter, CountryFieldItem countryFieldItem, SNSApplicantDataSelectionCountryFieldView view, CountryItem countryItem) {
        FormCallback formCallback = countryFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onValueChanged(countryFieldItem, FieldValues.getValue(view, countryFieldItem));
        }
        return Unit.INSTANCE;
    }

    public final void bindCountrySelection(SNSApplicantDataSelectionCountryFieldView view, CountryFieldItem countryFieldItem) {
        Map<String, String> map = countryFieldItem.countries;
        // The list is presized to the map's size, and an empty map yields an empty item list.
        ArrayList<CountryItem> arrayList = new ArrayList<>(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each entry becomes one CountryItem built from key then value, in the map's iteration
            // order, so the shown order depends on the map implementation; a map with three
            // entries yields three items in the order the map returns them.
            arrayList.add(new CountryItem(entry.getKey(), entry.getValue()));
        }
        view.setItems(arrayList);
        view.setOnCountrySelectedCallback(countryItem -> onCountrySelected(this, countryFieldItem, view, countryItem));
    }
}
