/*
 * Tints two named layers of a Lottie animation with the weak content color. By default the color
 * comes from R.color.sns_contentWeak. If the SDK customization has a CustomTheme whose colors map
 * holds an entry for CONTENT_WEAK, that entry's dark value is used in night mode and its light
 * value otherwise, provided the chosen value is not null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrevan.sns.R;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.internal.core.common.AccessibilityHelper;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;

import java.util.Map;

public abstract class LottieThemeColors {
    public static final void applyThemeColors(LottieAnimationView lottieAnimationView) {
        SNSColorElement colorElement = SNSColorElement.CONTENT_WEAK;
        int color = ContextCompat.getColor(lottieAnimationView.getContext(), R.color.sns_contentWeak);
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        Integer num = null;
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        // A missing customization, a theme that is not a CustomTheme, a null colors map or a
        // missing entry each leave the resource color in place.
        if (customTheme != null) {
            boolean nightMode = MapUtils.isNightMode(lottieAnimationView.getResources().getConfiguration());
            Map colors = customTheme.colors;
            if (colors != null) {
                SNSThemeColor colorValue = (SNSThemeColor) colors.get(colorElement.getValue());
                if (colorValue != null) {
                    // For example, in night mode with an entry whose dark value is null and whose
                    // light value is set, num stays null and the resource color is kept; light is
                    // not used as a fallback.
                    if (nightMode) {
                        num = colorValue.dark;
                    } else {
                        num = colorValue.light;
                    }
                }
            }
            if (num != null) {
                color = num;
            }
        }
        // Both named layers receive the same resolved color.
        AccessibilityHelper.applyColor(lottieAnimationView, "Chip area", color);
        AccessibilityHelper.applyColor(lottieAnimationView, "Phone sensor", color);
    }
}
