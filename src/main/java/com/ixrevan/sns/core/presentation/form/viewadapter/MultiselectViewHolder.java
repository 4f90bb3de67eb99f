/*
 * Binds a MultiSelectField to a multi-select widget. The field's remote options are turned into
 * DataEntry rows, and the widget is given those rows and the field's grouped flag. Each change of
 * selection then reports the field's values, read back from the widget through FieldValues, to the
 * form callback.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.presentation.form.FieldValues;
import com.ixrevan.sns.core.presentation.form.FormCallback;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBaseFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMutilselectFieldView;
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.features.data.model.common.DataEntry;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteSelectItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class MultiselectViewHolder extends ApplicantDataFieldBinder {

    public final FormCallback formCallback;

    public MultiselectViewHolder(@NonNull SNSApplicantDataMutilselectFieldView fieldView,
                                 @Nullable FormCallback formCallback,
                                 @Nullable FieldValueProvider fieldValueProvider) {
        super(fieldView, formCallback, fieldValueProvider);
        this.formCallback = formCallback;
    }

    @Override
    public void bindFieldValue(@NonNull SNSApplicantDataBaseFieldView view, @NonNull FieldViewModel item, int position) {
        bindMultiselect((SNSApplicantDataMutilselectFieldView) view, (MultiSelectField) item);
    }

    public void bindMultiselect(SNSApplicantDataMutilselectFieldView v, MultiSelectField wrapper) {
        // Null options give an empty list, so the widget shows no choices.
        Iterable<RemoteSelectItem> options = wrapper.field.options;
        List<DataEntry> entries;
        if (options != null) {
            entries = new ArrayList<>();
            int i = 0;
            for (Object o : options) {
                int nextIndex = i + 1;
                // Guards against the int index wrapping negative past Integer.MAX_VALUE options;
                // in that case the loop throws instead of producing negative fallback keys.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                RemoteSelectItem item = (RemoteSelectItem) o;

                // Missing key or value falls back to the item's index
                String key = item.value;
                // Example: options [{value null, title A}, {value x, title null}] become entries
                // (0, A) and (x, 1). The description is passed on unchanged, null or not.
                if (key == null) { key = String.valueOf(i);}
                String value = item.title;
                if (value == null) { value = String.valueOf(i);}
                entries.add(new DataEntry(key, value, item.description));

                i = nextIndex;
            }
        } else {
            entries = CollectionsKt.emptyList();
        }

        v.setItems(entries);
        // Values are read from the widget at the moment the selection changes, not captured at
        // bind time, and the callback field is read again on each change. With no callback,
        // changes are not reported.
        v.setOnSelectionChanged(() -> {
            FormCallback callback = formCallback;
            if (callback != null) {
                callback.onValuesChanged(wrapper, FieldValues.getValues(v, wrapper));
            }
            return Unit.INSTANCE;
        });
        v.setGrouped(wrapper.grouped);
    }

}
