/*
 * Row holder that shows an item's label and reports clicks on it. The constructor tints the row
 * once with the app's theme. This happens only when the global customization theme is a
 * CustomTheme with a colour for LIST_SELECTED_ITEM_BACKGROUND. Its dark or light variant is chosen
 * by night mode and set as the ripple colour, but only if the row's background is a
 * RippleDrawable. bind sets the text and replaces the click listener on every call, because
 * recycled holders show different items.
 */
package com.ixrevan.sns.internal.features.presentation.simplepicker;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.databinding.SnsSimplePickerItemBinding;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PickerItemViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType = 0;
    public final SnsSimplePickerItemBinding binding;
    public final Function1<? super SimplePickerItem, Unit> onClick;

    public PickerItemViewHolder(SnsSimplePickerItemBinding binding, Function1<? super SimplePickerItem, Unit> function1) {
        super(binding.rootView);
        this.binding = binding;
        this.onClick = function1;
        View root = binding.rootView;
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        if (customTheme != null) {
            // Tint the item's ripple with the themed selected-item background colour, if one is set.
            SNSColorElement element = SNSColorElement.LIST_SELECTED_ITEM_BACKGROUND;
            boolean isNightMode = MapUtils.isNightMode(root.getResources().getConfiguration());
            Map<String, SNSThemeColor> colors = customTheme.colors;
            // Colours are keyed by the element's string value; a missing map or key leaves the
            // ripple as the layout defines it.
            SNSThemeColor colorValue = colors != null ? colors.get(element.getValue()) : null;
            Number color;
            if (colorValue != null) {
                if (isNightMode) {
                    color = colorValue.dark;
                } else {
                    color = colorValue.light;
                }
            } else {
                color = null;
            }
            if (color != null) {
                int intValue = color.intValue();
                Drawable background = root.getBackground();
                // Any background that is not a ripple is left untinted.
                RippleDrawable rippleDrawable = background instanceof RippleDrawable ? (RippleDrawable) background : null;
                if (rippleDrawable != null) {
                    rippleDrawable.setColor(ColorStateList.valueOf(intValue));
                }
            }
        }
    }

    public static final void onItemClicked(PickerItemViewHolder pickerItemViewHolder, SimplePickerItem simplePickerItem, View view) {
        pickerItemViewHolder.onClick.invoke(simplePickerItem);
    }

    public final void bind(SimplePickerItem simplePickerItem) {
        this.binding.itemText.setText(simplePickerItem.label);
        // A new listener on each bind stops a recycled row reporting the item it showed before.
        this.itemView.setOnClickListener(view -> onItemClicked(this, simplePickerItem, view));
    }
}
