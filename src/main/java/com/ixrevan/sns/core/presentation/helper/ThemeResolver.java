/*
 * Reads values from the app's JSON customization when its theme is a CustomTheme. Wherever the
 * theme, the map or the entry is missing or of another element type, it returns null so that
 * callers fall back to their own defaults. currentTheme is the shared lookup; the getters take a
 * theme and key into its metrics, colors or images maps by the element's string value.
 * createStateColorList merges theme colors with a given ColorStateList into one list covering the
 * init, pending, approved, rejected and processing states plus a catch-all.
 */
package com.ixrevan.sns.core.presentation.helper;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixrevan.sns.R;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.theme.SNSMetricElement;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeBitmapValue;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDrawableSet;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeTextValue;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeElement;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;

import java.util.Map;

public abstract class ThemeResolver {
    /**
     * Yields null when no customization is set or its theme is not a CustomTheme, so every caller
     * must handle null.
     */
    public static final CustomTheme currentTheme() {
        SNSCustomizationTheme theme;
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        if (customization != null) {
            theme = customization.getTheme();
        } else {
            theme = null;
        }
        if (theme instanceof CustomTheme) {
            return (CustomTheme) theme;
        }
        return null;
    }

    /**
     * Returns a metric's string only when it is stored as text; a dimension stored under the same
     * key gives null.
     */
    public static final String getMetricText(CustomTheme customTheme, SNSMetricElement sNSMetricElement) {
        ThemeElement themeElement;
        ThemeTextValue textValue;
        Map map = customTheme.metrics;
        if (map != null) {
            themeElement = (ThemeElement) map.get(sNSMetricElement.getValue());
        } else {
            themeElement = null;
        }
        if (themeElement instanceof ThemeTextValue) {
            textValue = (ThemeTextValue) themeElement;
        } else {
            textValue = null;
        }
        if (textValue != null) {
            return textValue.value;
        }
        return null;
    }

    /**
     * isLight picks the light or the dark half of the stored color pair; a missing colors map or
     * entry gives null.
     */
    public static final Integer getColor(CustomTheme customTheme, SNSColorElement sNSColorElement, boolean isLight) {
        Map map = customTheme.colors;
        if (map != null) {
            SNSThemeColor colorValue = (SNSThemeColor) map.get(sNSColorElement.getValue());
            if (colorValue != null) {
                if (isLight) {
                    return colorValue.light;
                }
                return colorValue.dark;
            }
        }
        return null;
    }

    /**
     * Looks up the image set by name and prefers the bitmap of the requested variant over the
     * "default" one. For example, with the "dark" variant missing but "default" present, the
     * default bitmap is wrapped; with neither present, null is returned. A found set's variants
     * map is read without a null check.
     */
    public static final BitmapDrawable getDrawable(CustomTheme customTheme, String variant, String name) {
        Bitmap bitmap;
        ThemeElement themeElement;
        Bitmap variantBitmap;
        Map map = customTheme.images;
        ThemeBitmapValue defaultValue = null;
        ThemeDrawableSet themeDrawableSet;
        if (map != null) {
            themeElement = (ThemeElement) map.get(name);
        } else {
            themeElement = null;
        }
        if (themeElement instanceof ThemeDrawableSet) {
            themeDrawableSet = (ThemeDrawableSet) themeElement;
        } else {
            themeDrawableSet = null;
        }
        if (themeDrawableSet != null) {
            ThemeBitmapValue variantValue = (ThemeBitmapValue) themeDrawableSet.variants.get(variant);
            if (variantValue != null) {
                variantBitmap = variantValue.bitmap;
            } else {
                variantBitmap = null;
            }
        } else {
            variantBitmap = null;
        }
        if (themeDrawableSet != null) {
            defaultValue = (ThemeBitmapValue) themeDrawableSet.variants.get("default");
        }
        if (defaultValue != null) {
            bitmap = defaultValue.bitmap;
        } else {
            bitmap = null;
        }
        // The default is resolved first and then replaced, so a present variant always wins and an
        // absent one leaves the default.
        if (variantBitmap != null) {
            bitmap = variantBitmap;
        }
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        }
        return null;
    }

    /**
     * Counterpart of getMetricText for metrics stored as dimensions; a text metric under the key
     * gives null.
     */
    public static final Float getMetricFloat(CustomTheme customTheme, SNSMetricElement sNSMetricElement) {
        ThemeElement themeElement;
        ThemeDimension dimension;
        Map map = customTheme.metrics;
        if (map != null) {
            themeElement = (ThemeElement) map.get(sNSMetricElement.getValue());
        } else {
            themeElement = null;
        }
        if (themeElement instanceof ThemeDimension) {
            dimension = (ThemeDimension) themeElement;
        } else {
            dimension = null;
        }
        if (dimension != null) {
            return dimension.value;
        }
        return null;
    }

    /**
     * Shortcut that reads from the current theme; it gives null when there is no custom theme.
     */
    public static final Float getMetricFloat(SNSMetricElement sNSMetricElement) {
        CustomTheme currentTheme = currentTheme();
        if (currentTheme != null) {
            return getMetricFloat(currentTheme, sNSMetricElement);
        }
        return null;
    }

    // Colors missing from the theme are taken from colorStateList; magenta (-65281) marks a state it lacks.
    public static final ColorStateList createStateColorList(boolean isLight, Integer color, ColorStateList colorStateList) {
        // Returns null unless a custom theme exists and an init color is found, whether from
        // color, the theme's neutral content color or the list's init state.
        Integer initColor;
        Integer processingFallback;
        Integer rejectedFallback;
        Integer approvedFallback;
        Integer initFallback;
        Integer pendingFallback;
        Integer weakFallback;
        CustomTheme currentTheme = currentTheme();
        if (currentTheme != null) {
            // An explicit color overrides the theme's neutral color for the init state only.
            if (color == null) {
                initColor = getColor(currentTheme, SNSColorElement.CONTENT_NEUTRAL, isLight);
                if (initColor == null) {
                    if (colorStateList != null) {
                        initFallback = Integer.valueOf(colorStateList.getColorForState(new int[]{R.attr.sns_stateInit}, -65281));
                    } else {
                        initFallback = null;
                    }
                    initColor = initFallback;
                }
            } else {
                initColor = color;
            }
            Integer pendingColor = getColor(currentTheme, SNSColorElement.CONTENT_WARNING, isLight);
            if (pendingColor == null) {
                if (colorStateList != null) {
                    pendingFallback = Integer.valueOf(colorStateList.getColorForState(new int[]{R.attr.sns_statePending}, -65281));
                } else {
                    pendingFallback = null;
                }
                // pendingFallback is null only when colorStateList is null, and in that case the
                // init color is reused; a list lacking the state yields magenta instead.
                if (pendingFallback == null) {
                    pendingColor = initColor;
                } else {
                    pendingColor = pendingFallback;
                }
            }
            Integer approvedColor = getColor(currentTheme, SNSColorElement.CONTENT_SUCCESS, isLight);
            if (approvedColor == null) {
                if (colorStateList != null) {
                    approvedFallback = Integer.valueOf(colorStateList.getColorForState(new int[]{R.attr.sns_stateApproved}, -65281));
                } else {
                    approvedFallback = null;
                }
                if (approvedFallback == null) {
                    approvedColor = initColor;
                } else {
                    approvedColor = approvedFallback;
                }
            }
            Integer rejectedColor = getColor(currentTheme, SNSColorElement.CONTENT_CRITICAL, isLight);
            if (rejectedColor == null) {
                if (colorStateList != null) {
                    rejectedFallback = Integer.valueOf(colorStateList.getColorForState(new int[]{R.attr.sns_stateRejected}, -65281));
                } else {
                    rejectedFallback = null;
                }
                if (rejectedFallback == null) {
                    rejectedColor = initColor;
                } else {
                    rejectedColor = rejectedFallback;
                }
            }
            // Processing reads the same warning element as pending, so both states show one color
            // when the theme sets it.
            Integer processingColor = getColor(currentTheme, SNSColorElement.CONTENT_WARNING, isLight);
            if (processingColor == null) {
                if (colorStateList != null) {
                    processingFallback = Integer.valueOf(colorStateList.getColorForState(new int[]{R.attr.sns_stateProcessing}, -65281));
                } else {
                    processingFallback = null;
                }
                if (processingFallback == null) {
                    processingColor = initColor;
                } else {
                    processingColor = processingFallback;
                }
            }
            Integer weakColor = getColor(currentTheme, SNSColorElement.CONTENT_WEAK, isLight);
            if (weakColor == null) {
                if (colorStateList != null) {
                    // The weak color fills the catch-all slot and falls back to the list's default
                    // color rather than to a named state.
                    weakFallback = Integer.valueOf(colorStateList.getDefaultColor());
                } else {
                    weakFallback = null;
                }
                if (weakFallback == null) {
                    weakColor = initColor;
                } else {
                    weakColor = weakFallback;
                }
            }
            if (initColor != null) {
                // A ColorStateList takes the first state set a view matches, so the empty set
                // placed last works as the default for any other state; a view in
                // sns_stateApproved gets approvedColor. Inside this branch every other color is
                // non-null, because each one falls back to initColor, so the unboxing cannot
                // throw.
                return new ColorStateList(new int[][]{new int[]{R.attr.sns_stateInit}, new int[]{R.attr.sns_statePending}, new int[]{R.attr.sns_stateApproved}, new int[]{R.attr.sns_stateRejected}, new int[]{R.attr.sns_stateProcessing}, new int[0]}, new int[]{initColor.intValue(), pendingColor.intValue(), approvedColor.intValue(), rejectedColor.intValue(), processingColor.intValue(), weakColor.intValue()});
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
