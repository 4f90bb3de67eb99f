/*
 * Binds a selection form field. It turns the model's remote option list into display entries,
 * hands them to the selection view, and reports each pick back through the form callback.
 * bindFieldValue overrides the base binder's hook; it casts the view and model to their selection
 * types and delegates to bindItems. bindItems installs a listener that routes each pick to
 * notifySelected. The reported value is read back from the view through FieldValues.getValue, not
 * taken from the picked entry.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteSelectItem;
import com.ixrevan.sns.internal.features.data.model.common.DataEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class SelectionFieldAdapter extends ApplicantDataFieldBinder {
    /**
     * Kept in its own field so the static notifySelected can reach it; when it is null, selections
     * are not reported.
     */
    public final FormCallback callback;

    public SelectionFieldAdapter(SNSApplicantDataSelectionFieldView view, FormCallback formCallback, FieldValueProvider fieldValueProvider) {
        super(view, formCallback, fieldValueProvider);
        this.callback = formCallback;
    }

    @Override
    public final void bindFieldValue(SNSApplicantDataBaseFieldView view, FieldViewModel fieldViewModel, int i) {
        bindItems((SNSApplicantDataSelectionFieldView) view, (SelectionFieldModel) fieldViewModel);
    }

    /**
     * Returns Unit so it can serve as the body of the selection lambda; the DataEntry argument is
     * not used, since the value comes from the view.
     */
    public static final Unit notifySelected(SelectionFieldAdapter adapter, SelectionFieldModel selectionFieldModel, SNSApplicantDataSelectionFieldView view, DataEntry dataEntry) {
        FormCallback callback = adapter.callback;
        if (callback != null) {
            callback.onValueChanged(selectionFieldModel, FieldValues.getValue(view, selectionFieldModel));
        }
        return Unit.INSTANCE;
    }

    public final void bindItems(final SNSApplicantDataSelectionFieldView sNSApplicantDataSelectionFieldView, final SelectionFieldModel selectionFieldModel) {
        List items;
        Iterable list = selectionFieldModel.field.options;
        if (list != null) {
            // Initial capacity is the option count when the options form a Collection, otherwise
            // 10.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
            items = arrayList;
            int i = 0;
            for (Object item : list) {
                int next = i + 1;
                // Guards against the running index wrapping past Integer.MAX_VALUE on a very long
                // iterable.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                // Example: a third option with a null value and title "Other" becomes the entry
                // ("2", "Other", its description).
                RemoteSelectItem remoteSelectItem = (RemoteSelectItem) item;
                // Missing values and titles fall back to the item's position.
                arrayList.add(new DataEntry(remoteSelectItem.value == null ? String.valueOf(i) : remoteSelectItem.value, remoteSelectItem.title == null ? String.valueOf(i) : remoteSelectItem.title, remoteSelectItem.description));
                i = next;
            }
        } else {
            // A field without options still gets an empty list and a selection listener.
            items = CollectionsKt.emptyList();
        }
        sNSApplicantDataSelectionFieldView.setItems(items);
        sNSApplicantDataSelectionFieldView.setOnSelectedCallback(dataEntry -> notifySelected(this, selectionFieldModel, sNSApplicantDataSelectionFieldView, dataEntry));
    }
}
