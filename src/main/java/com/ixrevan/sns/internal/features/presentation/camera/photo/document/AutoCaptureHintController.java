/*
 * Gives the rounded auto-capture hint panel its background and fades it in or out as hint text
 * changes. When the view is created, onCreateViewHook builds a GradientDrawable for the panel. Its
 * corner radius and fill color come from the custom theme when one is set, and from resources
 * otherwise. After that, updateHint writes the text and decides whether to call ViewFade.show or
 * ViewFade.hide. Views are read lazily through ViewIdProperty, so either method does nothing when
 * the panel view is absent.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.theme.SNSMetricElement;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.core.common.ViewFade;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeElement;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

public final class AutoCaptureHintController extends BaseDelegate {
    /**
     * Property descriptors passed to getValue: index 0 reads the hint panel and index 1 reads its
     * text view.
     */
    public static final KProperty[] $$delegatedProperties = {PropertyFactory.property(AutoCaptureHintController.class, "autoCaptureHint", "getAutoCaptureHint()Landroid/view/ViewGroup;", 0), PropertyFactory.property(AutoCaptureHintController.class, "autoCaptureHintText", "getAutoCaptureHintText()Landroid/widget/TextView;", 0)};

    public final String tag = "AutocaptureHint";

    /**
     * Resolved once, on first read in onCreateViewHook, then kept for this instance, so the
     * dark/light choice made at that moment sticks.
     */
    public final Lazy backgroundColor = LazyKt.lazy(() -> resolveBackgroundColor(this));

    public final ViewIdProperty autoCaptureHint;

    public final ViewIdProperty autoCaptureHintText;

    /**
     * Only the view IDs are handed over here; the views themselves are fetched in the hooks
     * through getValue.
     */
    public AutoCaptureHintController(DelegateArgs delegateArgs, ViewIds viewIds) {
        super(delegateArgs.fragment, delegateArgs);
        this.autoCaptureHint = createLazyView(viewIds.hintId);
        this.autoCaptureHintText = createLazyView(viewIds.hintTextId);
    }

    /** Camera background color from the custom theme, falling back to the default resource. */
    public static final int resolveBackgroundColor(AutoCaptureHintController controller) {
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        Integer color = null;
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        if (customTheme != null) {
            SNSColorElement element = SNSColorElement.CAMERA_BACKGROUND;
            // Uses the fragment's current configuration, so requireContext needs the fragment to
            // be attached when the color is first resolved.
            boolean isDark = MapUtils.isDarkTheme(controller.fragment.requireContext().getResources().getConfiguration());
            Map colors = customTheme.colors;
            if (colors != null) {
                SNSThemeColor colorValue = (SNSThemeColor) colors.get(element.getValue());
                if (colorValue != null) {
                    // Example: in dark mode, an entry whose dark value is null leaves color null,
                    // so the sns_cameraBackground resource is used even if a light value exists.
                    color = isDark ? colorValue.dark : colorValue.light;
                }
            }
            // Also reached with color still null when the theme has no colors map or no
            // CAMERA_BACKGROUND entry.
            if (color != null) {
                return color;
            }
        }
        return ContextCompat.getColor(controller.fragment.requireContext(), R.color.sns_cameraBackground);
    }

    @Override
    public final String getLogTag() {
        return this.tag;
    }

    @Override
    public final void onCreateViewHook() {
        ViewGroup viewGroup = (ViewGroup) this.autoCaptureHint.getValue(this, $$delegatedProperties[0]);
        if (viewGroup != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            SNSMetricElement element = SNSMetricElement.DOCUMENT_FRAME_CORNER_RADIUS;
            SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
            Float cornerRadius = null;
            SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
            CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
            if (customTheme != null) {
                Map elements = customTheme.elements;
                ThemeElement themeElement = elements != null ? (ThemeElement) elements.get(element.getValue()) : null;
                ThemeDimension themeDimension = themeElement instanceof ThemeDimension ? (ThemeDimension) themeElement : null;
                if (themeDimension != null) {
                    cornerRadius = themeDimension.value;
                }
            }
            // A themed value goes to setCornerRadius unchanged, in pixels; the fallback dimension
            // is rounded to whole pixels by getDimensionPixelSize.
            gradientDrawable.setCornerRadius(cornerRadius != null ? cornerRadius.floatValue() : this.fragment.requireContext().getResources().getDimensionPixelSize(R.dimen.sns_state_frame_radius));
            // This first read triggers the lazy background color resolution.
            gradientDrawable.setColor(((Number) this.backgroundColor.getValue()).intValue());
            viewGroup.setBackground(gradientDrawable);
        }
    }

    /**
     * Null or blank text never shows the panel and leaves the previous text in place; non-blank
     * text is written even when visible is false.
     */
    public final void updateHint(String text, boolean visible) {
        ViewGroup viewGroup = (ViewGroup) this.autoCaptureHint.getValue(this, $$delegatedProperties[0]);
        if (viewGroup != null) {
            boolean isShown = true;
            boolean isBlank = text == null || StringsKt.isBlank(text);
            boolean shouldShow = !isBlank && visible;
            if (!isBlank) {
                TextView textView = (TextView) this.autoCaptureHintText.getValue(this, $$delegatedProperties[1]);
                if (textView != null) {
                    textView.setText(text);
                }
            }
            // View.VISIBLE is 0; a panel that is partway through a fade has alpha below 1, so it
            // does not count as fully shown and show runs again.
            boolean isFullyShown = viewGroup.getVisibility() == 0 && viewGroup.getAlpha() == 1.0f;
            if (viewGroup.getVisibility() != 0) {
                isShown = false;
            }
            // Examples: text "Hold still", visible true, panel GONE gives show; blank text with a
            // visible panel gives hide; blank text with a hidden panel, or showable text with a
            // fully shown panel, does nothing, so repeated calls do not restart a fade.
            if (!shouldShow || isFullyShown) {
                if (!shouldShow && isShown) {
                    ViewFade.hide(viewGroup);
                    return;
                }
                return;
            }
            ViewFade.show(viewGroup);
        }
    }
}
