/*
 * Binds a TextField item to a file-picker row. Each bind wires the pick and delete clicks to the
 * form callback, shows the item's label, and maps the item's two ItemState values onto the view's
 * own State enum. The field state drives the whole row, and itemState becomes the single entry of
 * the view's per-item state list. When FormAdapter recycles the row, onDetach releases the view
 * through cleanup.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldInteractionHost;
import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.FormItem;
import com.ixrevan.sns.internal.core.presentation.form.model.TextField;

import java.util.Collections;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class FileFieldViewHolder extends ApplicantDataFieldBinder {

    /**
     * May be null, in which case pick and delete clicks are ignored.
     */
    public final FormCallback formCallback;

    public FileFieldViewHolder(@NonNull SNSApplicantDataFileFieldView fieldView,
                               @Nullable FormCallback formCallback,
                               @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
        this.formCallback = formCallback;
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        bindFile((SNSApplicantDataFileFieldView) view, (TextField) item);
    }

    public void bindFile(SNSApplicantDataFileFieldView view, TextField model) {
        // Both listeners are replaced on every bind so they capture the model now bound; without
        // this a recycled view would report clicks for the item it showed before. The lambdas
        // return Unit because the view takes Kotlin function types.
        view.setPickFileClickListener(() -> {
            final FieldInteractionHost host = formCallback;
            if (host != null) {
                host.onPickFileClick(model, view.getPickFileAnchor());
            }
            return Unit.INSTANCE;
        });
        // The view supplies the id of the file to delete, and it is forwarded together with the
        // bound model.
        view.setDeleteFileClickListener((id) -> {
            final FormCallback callback = formCallback;
            if (callback != null) {
                callback.onDeleteFileClick(model, id);
            }
            return Unit.INSTANCE;
        });
        final String label = model.label;
        // A null label is shown as an empty string rather than passed on as null.
        view.setPickFileLabel(label == null ? "" : label);
        final FormItem.ItemState state = model.state;
        SNSApplicantDataFileFieldView.State vState;
        // Only LOADING and DEFAULT are mapped. Any other value, null included, throws
        // NoWhenBranchMatchedException and aborts the bind before setState runs.
        if (state == FormItem.ItemState.LOADING) {
            vState = SNSApplicantDataFileFieldView.State.LOADING;
        } else if (state == FormItem.ItemState.DEFAULT) {
            vState = SNSApplicantDataFileFieldView.State.DEFAULT;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        view.setState(vState);

        final FormItem.ItemState modelItemState = model.itemState;
        SNSApplicantDataFileFieldView.State vItemState;
        // Mapped with the same rule as the row state. A non-matching value throws after the row
        // state has already been applied.
        if (modelItemState == FormItem.ItemState.LOADING) {
            vItemState = SNSApplicantDataFileFieldView.State.LOADING;
        } else if (modelItemState == FormItem.ItemState.DEFAULT) {
            vItemState = SNSApplicantDataFileFieldView.State.DEFAULT;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        // Wrapped in a one-element list because a TextField carries a single item state, e.g.
        // LOADING gives [LOADING].
        view.setItemStates(Collections.singletonList(vItemState));
    }

    @Override
    public void onDetach() {
        ((SNSApplicantDataFileFieldView) fieldView).cleanup();
    }

}
