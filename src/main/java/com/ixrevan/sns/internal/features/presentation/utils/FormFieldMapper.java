/*
 * Turns a document data model into a form field model. A list model becomes a selection field that
 * has one option per entry, with the stored index preselected. A value model becomes a text field
 * that holds the value's string form. Both kinds of field are tagged with "appdata". The string
 * argument is used only to build the selection field's RemoteField.
 */
package com.ixrevan.sns.internal.features.presentation.utils;

import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.TextFieldModel;
import com.ixrevan.sns.internal.features.data.model.common.DataEntry;
import com.ixrevan.sns.internal.features.data.model.common.DocumentDataListModel;
import com.ixrevan.sns.internal.features.data.model.common.DocumentDataModel;
import com.ixrevan.sns.internal.features.data.model.common.DocumentDataValueModel;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteSelectItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public abstract class FormFieldMapper {
    @NotNull
    public static final FieldViewModel toFormModel(@NotNull DocumentDataModel documentDataModel, @NotNull String str) {
        if (documentDataModel instanceof DocumentDataListModel) {
            DocumentDataListModel documentDataListModel = (DocumentDataListModel) documentDataModel;
            Iterable<DataEntry> iterable = documentDataListModel.items;
            // The list is presized to the entry count when the items form a Collection, and to 10
            // otherwise.
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (DataEntry dataEntry : iterable) {
                // Each entry maps to one option, keeping its id and label and the order of the
                // items.
                arrayList.add(new RemoteSelectItem(dataEntry.id, dataEntry.label));
            }
            List<RemoteSelectItem> list = (List) arrayList;
            // The list model's type and the built options are carried into the RemoteField that
            // backs the selection.
            RemoteField remoteField = new RemoteField(str, documentDataListModel.type, null, null, null, null, null, null, list, 764);
            // getOrNull returns null for an index out of range, so with 3 items a selectedIndex of
            // -1 or 5 preselects nothing and does not throw.
            RemoteSelectItem selectedItem = (RemoteSelectItem) CollectionsKt.getOrNull(list, documentDataListModel.selectedIndex);
            // The preselected value is the chosen option's id, not its label.
            return new SelectionFieldModel(remoteField, "appdata", selectedItem != null ? selectedItem.id : null, false, null, 56);
        }
        else if (documentDataModel instanceof DocumentDataValueModel) {
            return new TextFieldModel(((DocumentDataValueModel) documentDataModel).value.toString(), "appdata");
        }
        else {
            // Any other DocumentDataModel subtype ends here, so each new subtype needs its own
            // branch above.
            throw new NoWhenBranchMatchedException();
        }
    }
}
