/*
 * Drives the applicant-data form list. Each FieldViewModel in the adapter's items is classified
 * into a view type by its class, and that type picks a binder wrapping a freshly built widget;
 * binding then fills the widget from the item. Every holder receives the same gatedListener as its
 * FormCallback and the same valueProvider. The listener is flagged as suppressed for the whole of
 * each bind. List updates are diffed with FormItemDiffCallback, and recycled holders are told to
 * detach from their widgets.
 */
package com.ixrevan.sns.core.presentation.form.viewadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrevan.sns.core.presentation.base.adapter.BaseDiffAdapter;
import com.ixrevan.sns.core.presentation.form.FieldValueProvider;
import com.ixrevan.sns.core.widget.SNSApplicantDataFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataActionView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataBoolFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataCalendarFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDateTimeFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataDescriptionView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataFileFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataInfoBannerView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMultipleCountrySelectionFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataMutilselectFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataPhoneFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataRadioGroupView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSectionView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionCountryFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSelectionFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataSubtitleView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataTextAreaFieldView;
import com.ixrevan.sns.core.widget.applicantData.SNSApplicantDataTitleView;
import com.ixrevan.sns.core.widget.applicantData.SNSDividerView;
import com.ixrevan.sns.core.widget.applicantData.SNSHiddenView;
import com.ixrevan.sns.core.widget.applicantData.SNSIndentView;
import com.ixrevan.sns.internal.core.presentation.form.model.DividerItem;
import com.ixrevan.sns.internal.core.presentation.form.model.InternalFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.SpacerFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.InfoBannerItem;
import com.ixrevan.sns.internal.core.presentation.form.model.DescriptionItem;
import com.ixrevan.sns.internal.core.presentation.form.model.HeaderFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FileField;
import com.ixrevan.sns.internal.core.presentation.form.model.MultiSelectField;
import com.ixrevan.sns.internal.core.presentation.form.model.PhoneFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.RadioFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.SelectionFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.SubtitleFieldModel;
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.TextAreaFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.TextField;
import com.ixrevan.sns.internal.core.presentation.form.model.TitleFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel;
import com.ixrevan.sns.internal.core.presentation.form.model.ActionFormItem;
import com.ixrevan.sns.internal.core.presentation.form.model.BoolFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.MultipleCountryFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.CalendarFieldItem;
import com.ixrevan.sns.internal.core.presentation.form.model.DateTimeFieldItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class FormAdapter extends BaseDiffAdapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder, so they
     * must stay distinct. VIEW_TYPE_HIDDEN has no case of its own and reaches HiddenViewHolder
     * through the default branch.
     */
    private static final int VIEW_TYPE_TITLE = 0;
    private static final int VIEW_TYPE_SUBTITLE = 1;
    private static final int VIEW_TYPE_DESCRIPTION = 2;
    private static final int VIEW_TYPE_HIDDEN = 3;
    private static final int VIEW_TYPE_SECTION = 4;
    private static final int VIEW_TYPE_MASKED = 5;
    private static final int VIEW_TYPE_CALENDAR = 6;
    private static final int VIEW_TYPE_TEXTAREA = 7;
    private static final int VIEW_TYPE_BOOL_VIEW = 8;
    private static final int VIEW_TYPE_DATE_TIME = 9;
    private static final int VIEW_TYPE_PHONE = 10;
    private static final int VIEW_TYPE_COUNTRY = 11;
    private static final int VIEW_TYPE_RADIO = 12;
    private static final int VIEW_TYPE_SELECTION = 13;
    private static final int VIEW_TYPE_MULTI_SELECT = 14;
    private static final int VIEW_TYPE_FILE = 15;
    private static final int VIEW_TYPE_FILE_LIST = 16;
    private static final int VIEW_TYPE_INDENT = 17;
    private static final int VIEW_TYPE_MULTIPLE_COUNTRY = 18;
    private static final int VIEW_TYPE_ACTION = 19;
    private static final int VIEW_TYPE_DIVIDER = 20;
    private static final int VIEW_TYPE_BANNER = 21;

    /**
     * Nullable, and handed unchanged to every holder created in onCreateViewHolder.
     */
    @Nullable
    public final FieldValueProvider valueProvider;

    /**
     * Public and mutable. Each holder captures its current value in onCreateViewHolder, so it must
     * be assigned before the first holders are created, or those holders keep a null callback.
     * onBindViewHolder, by contrast, reads it afresh on every bind.
     */
    public GatedFormListener gatedListener;

    public FormAdapter(@Nullable FieldValueProvider fieldValueProvider) {
        this.valueProvider = fieldValueProvider;
    }

    /**
     * Supplies the comparison DiffUtil runs between the old and new item lists.
     */
    @Override
    public DiffUtil.Callback createDiffCallback(ArrayList oldItems,
                                                List newItems) {
        return new FormItemDiffCallback(oldItems, newItems);
    }

    /**
     * Tests the item against model classes in a fixed order and returns the first match. If one
     * model class extends another, the earlier check wins, so reordering checks can change which
     * binder a subclass gets. Example: a CalendarFieldItem returns 6, which onCreateViewHolder
     * turns into a CalendarFieldViewAdapter over an SNSApplicantDataCalendarFieldView.
     */
    @Override
    public int getItemViewType(int position) {
        FieldViewModel item = (FieldViewModel) items.get(position);

        if (item instanceof HeaderFieldItem) {
            return VIEW_TYPE_SECTION;
        }

        if (item instanceof MaskedFieldItem) {
            return VIEW_TYPE_MASKED;
        }

        if (item instanceof CalendarFieldItem) {
            return VIEW_TYPE_CALENDAR;
        }

        if (item instanceof TitleFieldItem) {
            return VIEW_TYPE_TITLE;
        }

        if (item instanceof SubtitleFieldModel) {
            return VIEW_TYPE_SUBTITLE;
        }

        if (item instanceof DescriptionItem) {
            return VIEW_TYPE_DESCRIPTION;
        }

        if (item instanceof TextAreaFieldItem) {
            return VIEW_TYPE_TEXTAREA;
        }

        if (item instanceof BoolFieldItem) {
            return VIEW_TYPE_BOOL_VIEW;
        }

        if (item instanceof DateTimeFieldItem) {
            return VIEW_TYPE_DATE_TIME;
        }

        if (item instanceof PhoneFieldModel) {
            return VIEW_TYPE_PHONE;
        }

        if (item instanceof CountryFieldItem) {
            return VIEW_TYPE_COUNTRY;
        }

        if (item instanceof MultipleCountryFieldItem) {
            return VIEW_TYPE_MULTIPLE_COUNTRY;
        }

        if(item instanceof RadioFieldModel) {
            return VIEW_TYPE_RADIO;
        }

        if(item instanceof SelectionFieldModel) {
            return VIEW_TYPE_SELECTION;
        }

        if(item instanceof MultiSelectField) {
            return VIEW_TYPE_MULTI_SELECT;
        }

        // TextField items get the single-file binder, while FileField items get the file-list
        // binder.
        if(item instanceof TextField) {
            return VIEW_TYPE_FILE;
        }

        if(item instanceof FileField) {
            return VIEW_TYPE_FILE_LIST;
        }

        if(item instanceof SpacerFieldItem) {
            return VIEW_TYPE_INDENT;
        }

        if(item instanceof DividerItem) {
            return VIEW_TYPE_DIVIDER;
        }

        if(item instanceof ActionFormItem) {
            return VIEW_TYPE_ACTION;
        }

        if(item instanceof InfoBannerItem) {
            return VIEW_TYPE_BANNER;
        }

        // Tested last, so it only catches items that no earlier class matched. These render
        // through HiddenViewHolder.
        if(item instanceof InternalFieldItem) {
            return VIEW_TYPE_HIDDEN;
        }

        // An item of no listed class throws here, so a new model type needs a check in this
        // method; without one it would fall back to a hidden row in onCreateViewHolder.
        throw new NoWhenBranchMatchedException();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ApplicantDataFieldBinder
     * subclasses. onDetach runs after the base handling, which lets the file rows release their
     * widget through cleanup.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ApplicantDataFieldBinder field = (ApplicantDataFieldBinder) holder;
        super.onViewRecycled(field);
        field.onDetach();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApplicantDataFieldBinder field = (ApplicantDataFieldBinder) holder;
        // Listener callbacks are suppressed while the view is being bound
        GatedFormListener gatedFormListener = gatedListener;
        if (gatedFormListener != null) {
            gatedFormListener.suppressed = true;
        }
        // The item is read from the current list at this position, so it must match the type that
        // getItemViewType returned for it.
        FieldViewModel item = (FieldViewModel) items.get(position);

        // Holders are reused across positions, so the widget is reset first. The type-specific
        // bindFieldValue runs next and bindField last, all while the listener is suppressed.
        field.fieldView.reset();
        field.bindFieldValue(field.fieldView, item, position);
        field.bindField(field.fieldView, item);

        // The field is read again instead of reusing the local, so whichever listener is current
        // when binding ends is unsuppressed. If a bind throws, this step is not reached.
        gatedFormListener = gatedListener;
        if (gatedFormListener != null) {
            gatedFormListener.suppressed = false;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every widget is built from the parent's context and wrapped in the binder for the view
        // type. Each holder receives the adapter's gatedListener and valueProvider as they are at
        // this moment.
        Context context = parent.getContext();
        ApplicantDataFieldBinder holder;

        switch (viewType) {
            case VIEW_TYPE_TITLE:
                holder = new TitleViewAdapter(new SNSApplicantDataTitleView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_SUBTITLE:
                holder = new SubtitleFieldAdapter(new SNSApplicantDataSubtitleView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_DESCRIPTION:
                holder = new DescriptionViewAdapter(new SNSApplicantDataDescriptionView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_SECTION:
                holder = new SectionViewHolder(new SNSApplicantDataSectionView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_MASKED:
                holder = new MaskedFieldViewAdapter(new SNSApplicantDataFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_CALENDAR:
                holder = new CalendarFieldViewAdapter(new SNSApplicantDataCalendarFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_TEXTAREA:
                holder = new TextAreaFieldViewAdapter(new SNSApplicantDataTextAreaFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_BOOL_VIEW:
                holder = new BoolFieldViewAdapter(new SNSApplicantDataBoolFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_DATE_TIME:
                holder = new DateTimeFieldViewAdapter(new SNSApplicantDataDateTimeFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_PHONE:
                holder = new PhoneFieldBinder(new SNSApplicantDataPhoneFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_COUNTRY:
                holder = new CountryFieldViewAdapter(new SNSApplicantDataSelectionCountryFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_RADIO:
                holder = new RadioGroupFieldAdapter(new SNSApplicantDataRadioGroupView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_SELECTION:
                holder = new SelectionFieldAdapter(new SNSApplicantDataSelectionFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_FILE:
                holder = new FileFieldViewHolder(new SNSApplicantDataFileFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_FILE_LIST:
                holder = new FileListViewHolder(new SNSApplicantDataFileFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_MULTI_SELECT:
                holder = new MultiselectViewHolder(new SNSApplicantDataMutilselectFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_MULTIPLE_COUNTRY:
                holder = new MultipleCountryFieldViewAdapter(new SNSApplicantDataMultipleCountrySelectionFieldView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_INDENT:
                holder = new IndentViewHolder(new SNSIndentView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_ACTION:
                holder = new ActionFieldViewAdapter(new SNSApplicantDataActionView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_DIVIDER:
                holder = new DividerViewAdapter(new SNSDividerView(context), gatedListener, valueProvider);
                break;
            case VIEW_TYPE_BANNER:
                holder = new InfoBannerViewHolder(new SNSApplicantDataInfoBannerView(context), gatedListener, valueProvider);
                break;
            // Reached by VIEW_TYPE_HIDDEN and by any id with no case, so such a type renders as an
            // SNSHiddenView instead of failing.
            default:
                holder = new HiddenViewHolder(new SNSHiddenView(context), gatedListener, valueProvider);
                break;
        }
        // The widgets are constructed in code with no parent, so rows get layout params here: the
        // full width of the RecyclerView and a height that wraps the content.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }
}
