/*
 * Row holder for the country list. The constructor takes the flag, checkbox and title views from
 * the binding. When the SDK customization uses a CustomTheme with a selected-item background
 * color, it tints the row's ripple with the light or dark variant that matches the current night
 * mode. bind fills the row for one item and installs a click handler. A click flips the checkbox
 * directly, then passes the item to the SelectionToggle supplied by CountryListAdapter.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.widget.SNSCheckBox;
import com.ixrevan.sns.core.widget.SNSFlagView;
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView;
import com.ixrevan.sns.databinding.CountryItemBinding;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;
import com.ixrevan.sns.internal.features.presentation.country.CountryFlags;
import com.ixrevan.sns.internal.features.presentation.country.CountryItem;

import java.util.Map;

public final class CountryViewHolder extends RecyclerView.ViewHolder {
    public static final int viewType = 0;
    public final SNSCheckBox checkBox;
    public final SelectionToggle onCountrySelected;
    public final boolean showCheckbox;
    public final SNSSubtitle2TextView titleView;
    public final SNSFlagView flagView;

    public CountryViewHolder(CountryItemBinding countryItemBinding, SelectionToggle selectionToggle, boolean showCheckbox) {
        super(countryItemBinding.rootView);
        this.onCountrySelected = selectionToggle;
        this.showCheckbox = showCheckbox;
        this.titleView = countryItemBinding.titleView;
        this.flagView = countryItemBinding.flagView;
        this.checkBox = countryItemBinding.checkBox;
        View root = countryItemBinding.rootView;
        CustomTheme customTheme = null;
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        // Only a CustomTheme exposes a color map; any other theme, or no customization at all,
        // leaves the row's default background.
        if (theme instanceof CustomTheme) {
            customTheme = (CustomTheme) theme;
        }
        if (customTheme != null) {
            boolean isNightMode = MapUtils.isNightMode(root.getResources().getConfiguration());
            SNSColorElement element = SNSColorElement.LIST_SELECTED_ITEM_BACKGROUND;
            Map colors = customTheme.colors;
            Number color = null;
            // Colors are keyed by the element's string value; a missing map or a missing entry
            // means no tint is applied.
            SNSThemeColor colorValue = colors != null ? (SNSThemeColor) colors.get(element.getValue()) : null;
            if (colorValue != null) {
                // Night mode picks the dark variant, so a device in dark mode with both entries
                // set gets the dark color.
                if (isNightMode) {
                    color = colorValue.dark;
                } else {
                    color = colorValue.light;
                }
            }
            if (color != null) {
                int intValue = color.intValue();
                Drawable background = root.getBackground();
                // Only a ripple background is tinted, by setting its ripple color; any other
                // background type is left unchanged.
                RippleDrawable rippleDrawable = background instanceof RippleDrawable ? (RippleDrawable) background : null;
                if (rippleDrawable != null) {
                    rippleDrawable.setColor(ColorStateList.valueOf(intValue));
                }
            }
        }
    }

    public final void bind(CountryItem countryItem, boolean selected) {
        this.titleView.setText(countryItem.name);
        this.flagView.setImageDrawable(CountryFlags.getFlagDrawable(countryItem, this.itemView.getContext()));
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden checkbox takes no space in the row.
        this.checkBox.setVisibility(this.showCheckbox ? 0 : 8);
        // This is set on every bind because holders are recycled and may still show the previous
        // item's state.
        this.checkBox.setChecked(selected);
        // A new listener on each bind captures the current item, so a recycled row reports the
        // item it now shows.
        this.itemView.setOnClickListener(view -> onItemClicked(this, countryItem, view));
    }

    public static final void onItemClicked(CountryViewHolder holder, CountryItem countryItem, View view) {
        CompoundButton checkBox = holder.checkBox;
        // The checkbox is flipped here directly, before the toggle is told, so the row changes
        // without waiting for a rebind.
        checkBox.setChecked(!checkBox.isChecked());
        holder.onCountrySelected.invoke(countryItem);
    }
}
