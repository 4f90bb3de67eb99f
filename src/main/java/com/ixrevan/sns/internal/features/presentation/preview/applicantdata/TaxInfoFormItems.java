/*
 * Holds the inputs for one tax-identification-number entry in the applicant-data form and builds
 * the add and remove action items for such entries. The two builders are static, so they work
 * without an instance and read none of its fields. Both items sit in the "appdata" section and
 * take their label from the given LocalizedStrings.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata;

import com.ixrevan.sns.core.data.listener.SNSIconHandler;
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FormFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.FormItem;
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField;
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings;

import java.util.Set;

public final class TaxInfoFormItems {
    /**
     * Not set by the constructor, so it starts as false until a caller sets it.
     */
    public boolean enabled;
    public final LocalizedStrings localizer;
    public final int index;
    public final Set selectedIds;
    public final ApplicantDataField taxInfo;

    /**
     * The selected-id set is stored as given, so later changes made through the caller's reference
     * show up here.
     */
    public TaxInfoFormItems(LocalizedStrings localizedStrings, ApplicantDataField applicantDataField, int index, Set selectedIds) {
        this.localizer = localizedStrings;
        this.taxInfo = applicantDataField;
        this.index = index;
        this.selectedIds = selectedIds;
    }

    /**
     * The entry's position travels as the string value of the "remove_tin" field, e.g. index 2
     * gives "2", and the id becomes prefix plus "_delete_tin_action"; the item is marked DANGEROUS
     * and uses the bin icon.
     */
    public static ActionFormItem createRemoveTinItem(int index, String prefix, LocalizedStrings localizedStrings) {
        return new ActionFormItem("appdata", localizedStrings.getString("sns_data_tax_information_action_remove"),
                SNSIconHandler.SNSCommonIcons.BIN.getImageName(), new FormFieldModel("remove_tin", String.valueOf(index)),
                FormItem.Action.Type.DANGEROUS, prefix + "_delete_tin_action");
    }

    /**
     * The "add_tin" field carries a null value because adding needs no position; the item is a
     * NORMAL action with the add icon and an id of prefix plus "_add_tin_action".
     */
    public static ActionFormItem createAddTinItem(LocalizedStrings localizedStrings, String prefix) {
        return new ActionFormItem("appdata", localizedStrings.getString("sns_data_tax_information_action_add"),
                SNSIconHandler.SNSCommonIcons.ADD.getImageName(), new FormFieldModel("add_tin", null),
                FormItem.Action.Type.NORMAL, prefix + "_add_tin_action");
    }
}
