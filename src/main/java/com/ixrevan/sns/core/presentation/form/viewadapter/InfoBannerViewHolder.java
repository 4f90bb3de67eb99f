/*
 * Binds an InfoBannerItem to a banner widget. It shows the item's text and action text, and a tap
 * anywhere on the widget reports the item's action to the form callback.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataInfoBannerView;
import com.ixrevan.sns.internal.core.presentation.form.model.InfoBannerItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;

public final class InfoBannerViewHolder extends ApplicantDataFieldBinder {

    /**
     * May be null, and it is checked on every click.
     */
    public final FormCallback formCallback;

    public InfoBannerViewHolder(@NonNull SNSApplicantDataInfoBannerView fieldView,
                                @Nullable FormCallback formCallback,
                                @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
        this.formCallback = formCallback;
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView fieldView, @NonNull FieldViewModel item, int position) {
        bindBanner((SNSApplicantDataInfoBannerView) fieldView, (InfoBannerItem) item);
    }

    public void bindBanner(SNSApplicantDataInfoBannerView view, InfoBannerItem model) {
        view.setText(model.text);
        view.setActionText(model.actionText);
        // The listener is replaced on each bind so it carries the action of the item shown now,
        // not one from an earlier binding of this reused view. With a null callback the tap does
        // nothing.
        view.setOnClickListener(v -> {
            if (formCallback != null) {
                formCallback.onAction(model.action);
            }
        });
    }

}
