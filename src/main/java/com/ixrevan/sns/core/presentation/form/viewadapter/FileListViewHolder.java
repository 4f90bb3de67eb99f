/*
 * Binds a FileField item, which carries one state per file, to a file-picker row. Each bind
 * replaces the pick and delete click handlers so they forward to the form callback with the
 * current model. It then sets the label and converts the row state and each per-file state into
 * the view's State enum, keeping the per-file order. onDetach runs cleanup on the view when
 * FormAdapter recycles the row.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldInteractionHost;
import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FormItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FileField;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class FileListViewHolder extends ApplicantDataFieldBinder {

    public final FormCallback formCallback;

    public FileListViewHolder(@NonNull SNSApplicantDataFileFieldView fieldView,
                              @Nullable FormCallback formCallback,
                              @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
        this.formCallback = formCallback;
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        bindFiles((SNSApplicantDataFileFieldView) view, (FileField) item);
    }

    public void bindFiles(SNSApplicantDataFileFieldView view, FileField model) {
        // Handlers are set anew on each bind so that a reused view reports clicks for the model
        // bound now. With a null callback the click is dropped.
        view.setPickFileClickListener(() -> {
            final FieldInteractionHost host = formCallback;
            if (host != null) {
                host.onPickFileClick(model, view.getPickFileAnchor());
            }
            return Unit.INSTANCE;
        });
        // The delete handler receives the id of the file chosen in the view and passes it along
        // with the model.
        view.setDeleteFileClickListener((id) -> {
            FormCallback callback = formCallback;
            if (callback != null) {
                callback.onDeleteFileClick(model, id);
            }
            return Unit.INSTANCE;
        });
        final String label = model.label;
        // A null label becomes an empty string.
        view.setPickFileLabel(label == null ? "" : label);
        final FormItem.ItemState formItemState = model.state;
        SNSApplicantDataFileFieldView.State state;
        // Here only LOADING maps to LOADING, and every other value, null included, becomes DEFAULT
        // instead of throwing.
        if (formItemState == FormItem.ItemState.LOADING) {
            state = SNSApplicantDataFileFieldView.State.LOADING;
        } else {
            state = SNSApplicantDataFileFieldView.State.DEFAULT;
        }
        view.setState(state);
        Iterable<FormItem.ItemState> itemStates = model.itemStates;
        // Per-file states are copied in iteration order, e.g. [DEFAULT, LOADING] becomes [DEFAULT,
        // LOADING], and an empty iterable gives an empty list. A value other than LOADING or
        // DEFAULT throws NoWhenBranchMatchedException before setItemStates is reached.
        List<SNSApplicantDataFileFieldView.State> states = new ArrayList<>();
        for (FormItem.ItemState itemState : itemStates) {
            SNSApplicantDataFileFieldView.State vItemState;
            if (itemState == FormItem.ItemState.LOADING) {
                vItemState = SNSApplicantDataFileFieldView.State.LOADING;
            } else if (itemState == FormItem.ItemState.DEFAULT) {
                vItemState = SNSApplicantDataFileFieldView.State.DEFAULT;
            } else {
                throw new NoWhenBranchMatchedException();
            }
            states.add(vItemState);
        }
        view.setItemStates(states);
    }

    @Override
    public void onDetach() {
        ((SNSApplicantDataFileFieldView) fieldView).cleanup();
    }

}
