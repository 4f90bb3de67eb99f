/*
 * Binds one action item in a form list to an action view. It copies the item's text and icon, maps
 * its type to a tint, and installs a click handler. A click goes through a static helper that
 * passes the item's action to the form callback, if one was given.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.view.View;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataActionView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

import kotlin.NoWhenBranchMatchedException;

public final class ActionFieldViewAdapter extends ApplicantDataFieldBinder {

    /**
     * Same callback handed to the superclass, kept here so the static click helper can read it. It
     * may be null, which turns clicks into no-ops.
     */
    public final FormCallback listener;

    public ActionFieldViewAdapter(SNSApplicantDataActionView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.listener = formCallback;
    }

    @Override // com.ixrevan.sns.core.presentation.form.viewadapter.ApplicantDataFieldBinder
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int position) {
        // Both casts throw ClassCastException unless the binder is paired with an action view and
        // an ActionFormItem.
        bindAction((SNSApplicantDataActionView) view, (ActionFormItem) fieldViewModel);
    }

    public static final void onActionClick(ActionFieldViewAdapter actionFieldViewAdapter, ActionFormItem actionFormItem, View view) {
        FormCallback formCallback = actionFieldViewAdapter.listener;
        if (formCallback != null) {
            formCallback.onAction(actionFormItem.action);
        }
    }

    public final void bindAction(SNSApplicantDataActionView view, ActionFormItem actionFormItem) {
        view.setText(actionFormItem.text);
        view.setIcon(actionFormItem.icon);
        switch (actionFormItem.type) {
            case NORMAL:
                view.setTintColor(SNSApplicantDataActionView.Color.NEUTRAL);
                break;
            case DANGEROUS:
                view.setTintColor(SNSApplicantDataActionView.Color.CRITICAL);
                break;
            // Any type other than NORMAL or DANGEROUS reaches this branch and throws, so a new
            // type must be given a tint above.
            default:
                throw new NoWhenBranchMatchedException();
        }
        view.setOnClickListener(clickedView -> onActionClick(this, actionFormItem, clickedView));
    }
}
