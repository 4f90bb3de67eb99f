/*
 * Fills a common bottom sheet with a warning layout and shows it. show inflates the layout, looks
 * up its views, tints the icon when the custom theme defines a critical color, sets the texts, and
 * wires the button to hide the sheet. The sheet's state callback calls onDismiss whenever the
 * sheet reports it is no longer shown. Closing by the button therefore ends in onDismiss through
 * that callback, not directly. The two static helpers are the bodies of the click and state
 * lambdas.
 */
package com.ixrevan.sns.internal.features.presentation.common;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.data.listener.SNSIconHandler;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.widget.SNSBottomSheetHandleView;
import com.ixrevan.sns.core.widget.SNSCommonBottomSheetView;
import com.ixrevan.sns.core.widget.SNSSecondaryButton;
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView;
import com.ixrevan.sns.internal.core.common.ClickUtils;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WarningSheetController {

    public final SNSCommonBottomSheetView bottomSheet;

    /**
     * Invoked each time the state callback reports false, so repeated show and hide cycles call it
     * repeatedly.
     */
    public final Function0<Unit> onDismiss;

    public WarningSheetController(SNSCommonBottomSheetView bottomSheet, Function0<Unit> onDismiss) {
        this.bottomSheet = bottomSheet;
        this.onDismiss = onDismiss;
    }

    public static final Unit hideSheet(WarningSheetController warningSheetController) {
        warningSheetController.bottomSheet.hide();
        return Unit.INSTANCE;
    }

    /**
     * A report of true is ignored; only hiding triggers onDismiss.
     */
    public static final Unit onStateChanged(WarningSheetController warningSheetController, boolean isShown) {
        if (!isShown) {
            warningSheetController.onDismiss.invoke();
        }
        return Unit.INSTANCE;
    }

    public final void show(CharSequence message, CharSequence buttonText) {
        // Each call to show inflates the layout again into the sheet.
        View viewInflate = this.bottomSheet.inflate(R.layout.sns_warning_bottom_sheet);
        // id follows the lookup in progress, so the exception at the end names the first view
        // found missing. The handle view is required even though nothing else uses it here.
        int id = R.id.sns_handle;
        SNSBottomSheetHandleView sNSBottomSheetHandleView = (SNSBottomSheetHandleView) ViewBindings.findChildViewById(viewInflate, id);
        if (sNSBottomSheetHandleView != null) {
            id = R.id.sns_warning_icon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(viewInflate, id);
            if (imageView != null) {
                id = R.id.sns_warning_message;
                TextView sNSSubtitle2TextView = (SNSSubtitle2TextView) ViewBindings.findChildViewById(viewInflate, id);
                if (sNSSubtitle2TextView != null) {
                    id = R.id.sns_warning_primary_button;
                    TextView sNSSecondaryButton = (SNSSecondaryButton) ViewBindings.findChildViewById(viewInflate, id);
                    if (sNSSecondaryButton != null) {
                        imageView.setImageDrawable(SNSCore.INSTANCE.getIconHandler().onResolveIcon(this.bottomSheet.getContext(), SNSIconHandler.SNSCommonIcons.WARNING_OUTLINE.getImageName()));
                        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
                        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
                        // The tint applies only when all of these hold: a customization exists,
                        // its theme is a CustomTheme, the colors map has an entry for
                        // CONTENT_CRITICAL's value, and the variant for the current mode is
                        // non-null. Otherwise the icon keeps its own colors.
                        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
                        if (customTheme != null) {
                            SNSColorElement element = SNSColorElement.CONTENT_CRITICAL;
                            boolean isNightMode = MapUtils.isNightMode(this.bottomSheet.getResources().getConfiguration());
                            Number color = null;
                            Map colors = customTheme.colors;
                            if (colors != null) {
                                SNSThemeColor colorValue = (SNSThemeColor) colors.get(element.getValue());
                                if (colorValue != null) {
                                    // In night mode the dark variant is used, in day mode the
                                    // light one.
                                    color = isNightMode ? colorValue.dark : colorValue.light;
                                }
                            }
                            if (color != null) {
                                imageView.setImageTintList(ColorStateList.valueOf(color.intValue()));
                            }
                        }
                        sNSSubtitle2TextView.setText(message);
                        sNSSecondaryButton.setText(buttonText);
                        // The button only hides the sheet; onDismiss then follows from the state
                        // callback below.
                        ClickUtils.INSTANCE.setClickListener(() -> hideSheet(this), sNSSecondaryButton);
                        this.bottomSheet.setStateCallback(isShown -> onStateChanged(this, isShown));
                        // Taps outside the sheet do not close it.
                        this.bottomSheet.setDismissOnTouchOutside(false);
                        this.bottomSheet.show();
                        return;
                    }
                }
            }
        }
        // Reached when any of the four lookups returns null; the message gives the resource name
        // of the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(id)));
    }
}
