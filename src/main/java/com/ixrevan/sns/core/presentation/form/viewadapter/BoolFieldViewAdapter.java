/*
 * Binds a boolean form item to a bool field view. It shows the field's label and reports each
 * change of checked state to the form callback.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBoolFieldView;
import com.ixrevan.sns.internal.core.common.TextFormatter;
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

import kotlin.Unit;

public final class BoolFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public BoolFieldViewAdapter(SNSApplicantDataBoolFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindBool((SNSApplicantDataBoolFieldView) view, (BoolFieldItem) fieldViewModel);
    }

    public final void bindBool(SNSApplicantDataBoolFieldView view, BoolFieldItem boolFieldItem) {
        // The change handler reports FieldValues.getValue(view, item), not the raw checked flag,
        // so onValueChanged gets whatever string that helper derives from the view.
        view.setOnCheckedChanged(checked -> onBoolChanged(this, boolFieldItem, view, checked));
        String label = boolFieldItem.field.label;
        // A null label clears the text; any other label goes through TextFormatter with the item
        // view's context before display.
        view.setText(label != null ? TextFormatter.format(label, itemView.getContext()) : null);
    }

    /**
     * Returns Unit so it can be the body of the callback lambda, and does nothing when no form
     * callback was supplied.
     */
    public static final Unit onBoolChanged(BoolFieldViewAdapter boolFieldViewAdapter, BoolFieldItem boolFieldItem, SNSApplicantDataBoolFieldView view, boolean checked) {
        FormCallback formCallback = boolFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onValueChanged(boolFieldItem, FieldValues.getValue(view, boolFieldItem));
        }
        return Unit.INSTANCE;
    }
}
