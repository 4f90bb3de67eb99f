/*
 * Binds a text field that may carry input masks. It installs the item's masks on the edit text
 * when there are any, hides or shows the input layout, and reports text changes. A change sends
 * the value read through FieldValues from the binder's own fieldView, then, for non-empty text,
 * asks the callback to reset the field.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.view.View;
import android.widget.EditText;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView;
import com.ixrevan.sns.core.widget.SNSTextInputEditText;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem;

import java.util.List;

import kotlin.Unit;

public final class MaskedFieldViewAdapter extends ApplicantDataFieldBinder {

    public final FormCallback listener;

    public MaskedFieldViewAdapter(SNSApplicantDataFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        bindMaskedField(view, (MaskedFieldItem) fieldViewModel);
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void applyMask(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel) {
        MaskedFieldItem maskedFieldItem = (MaskedFieldItem) fieldViewModel;
        List masks = maskedFieldItem.masks;
        // A mask list that is null or empty falls back to the superclass's mask handling.
        if (masks == null || masks.isEmpty()) {
            super.applyMask(view, maskedFieldItem);
            return;
        }
        EditText editText = view.getEditText();
        SNSTextInputEditText maskedEditText = editText instanceof SNSTextInputEditText ? (SNSTextInputEditText) editText : null;
        // If the edit text is not an SNSTextInputEditText, the masks are skipped and the
        // superclass handling is not used either.
        if (maskedEditText != null) {
            maskedEditText.setMasksString(masks);
        }
    }

    public final void bindMaskedField(SNSApplicantDataBaseFieldView view, MaskedFieldItem maskedFieldItem) {
        view.setTextChangedCallback(text -> onMaskedTextChanged(this, maskedFieldItem, text));
        View inputLayout = view.getInputLayout();
        if (inputLayout != null) {
            // 8 and 0 are View.GONE and View.VISIBLE, so a hidden input takes no layout space; a
            // null layout is skipped.
            inputLayout.setVisibility(maskedFieldItem.inputHidden ? 8 : 0);
        }
    }

    public static final Unit onMaskedTextChanged(MaskedFieldViewAdapter maskedFieldViewAdapter, MaskedFieldItem maskedFieldItem, String text) {
        FormCallback formCallback = maskedFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onValueChanged(maskedFieldItem, FieldValues.getValue(maskedFieldViewAdapter.fieldView, maskedFieldItem));
        }
        // Null and empty text are treated alike and skip the reset. For example, typing "1" sends
        // onValueChanged then onFieldReset, while clearing the field sends only onValueChanged.
        if (!(text == null || text.length() == 0)) {
            FormCallback filledCallback = maskedFieldViewAdapter.listener;
            if (filledCallback != null) {
                filledCallback.onFieldReset(maskedFieldItem);
            }
        }
        return Unit.INSTANCE;
    }
}
