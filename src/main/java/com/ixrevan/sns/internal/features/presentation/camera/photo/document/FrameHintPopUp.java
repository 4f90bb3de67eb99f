/*
 * Styles the frame hint pop-up and stops its Lottie animation when the view is destroyed. When the
 * view is created, the container gets an overlay background color, and the text and icon share one
 * content color. Each color comes from the custom theme for the current dark or light mode, with a
 * color resource as fallback. Both colors are lazy and cached after their first read. The four
 * views are read lazily by the IDs in FrameHintViews, and any view that is missing is skipped.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrevan.sns.R;
import com.ixrevan.sns.core.presentation.base.PropertyFactory;
import com.ixrevan.sns.core.theme.SNSColorElement;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.internal.core.common.MapUtils;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate;
import com.ixrevan.sns.internal.core.presentation.common.ViewIdProperty;
import com.ixrevan.sns.core.theme.SNSThemeColor;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;

import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;

public final class FrameHintPopUp extends BaseDelegate {
    /**
     * Descriptors for the container, text, icon and animation views, at indices 0 to 3, matching
     * the getValue calls below.
     */
    public static final KProperty[] $$delegatedProperties = {PropertyFactory.property(FrameHintPopUp.class, "frameHintContainer", "getFrameHintContainer()Landroid/view/ViewGroup;", 0), PropertyFactory.property(FrameHintPopUp.class, "frameHintText", "getFrameHintText()Landroid/widget/TextView;", 0), PropertyFactory.property(FrameHintPopUp.class, "frameHintIcon", "getFrameHintIcon()Landroid/widget/ImageView;", 0), PropertyFactory.property(FrameHintPopUp.class, "frameHintAnimation", "getFrameHintAnimation()Lcom/airbnb/lottie/LottieAnimationView;", 0)};

    public final String tag = "PopUpHint";

    /**
     * Read twice in onCreateViewHook, for the text color and the icon tint, but resolved only
     * once.
     */
    public final Lazy textColor = LazyKt.lazy(() -> resolveTextColor(this));

    public final Lazy backgroundColor = LazyKt.lazy(() -> resolveBackgroundColor(this));

    public final ViewIdProperty frameHintContainer;

    public final ViewIdProperty frameHintText;

    public final ViewIdProperty frameHintIcon;

    public final ViewIdProperty frameHintAnimation;

    /**
     * The IDs come from FrameHintViews, whose values are fixed resource IDs.
     */
    public FrameHintPopUp(DelegateArgs delegateArgs, FrameHintViews viewIds) {
        super(delegateArgs.fragment, delegateArgs);
        this.frameHintContainer = createLazyView(viewIds.containerId);
        this.frameHintText = createLazyView(viewIds.textId);
        this.frameHintIcon = createLazyView(viewIds.iconId);
        this.frameHintAnimation = createLazyView(viewIds.animationId);
    }

    /** Camera content color from the custom theme, falling back to the default resource. */
    public static final int resolveTextColor(FrameHintPopUp popUp) {
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        Integer color = null;
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        if (customTheme != null) {
            SNSColorElement element = SNSColorElement.CAMERA_CONTENT;
            // Needs the fragment attached, because requireContext is called to read the
            // configuration.
            boolean isDark = MapUtils.isDarkTheme(popUp.fragment.requireContext().getResources().getConfiguration());
            Map colors = customTheme.colors;
            if (colors != null) {
                SNSThemeColor colorValue = (SNSThemeColor) colors.get(element.getValue());
                if (colorValue != null) {
                    // A missing dark or light variant leaves color null, so the sns_cameraContent
                    // resource is used.
                    color = isDark ? colorValue.dark : colorValue.light;
                }
            }
            // Also skipped when the theme has no colors map or no CAMERA_CONTENT entry.
            if (color != null) {
                return color;
            }
        }
        return ContextCompat.getColor(popUp.fragment.requireContext(), R.color.sns_cameraContent);
    }

    /** Camera background overlay color from the custom theme, falling back to the default resource. */
    public static final int resolveBackgroundColor(FrameHintPopUp popUp) {
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        Integer color = null;
        SNSCustomizationTheme theme = customization != null ? customization.getTheme() : null;
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        if (customTheme != null) {
            // Uses the overlay element, not the CAMERA_BACKGROUND element that the auto-capture
            // hint uses.
            SNSColorElement element = SNSColorElement.CAMERA_BACKGROUND_OVERLAY;
            boolean isDark = MapUtils.isDarkTheme(popUp.fragment.requireContext().getResources().getConfiguration());
            Map colors = customTheme.colors;
            if (colors != null) {
                SNSThemeColor colorValue = (SNSThemeColor) colors.get(element.getValue());
                if (colorValue != null) {
                    // Example: in light mode, an entry with only a dark value leaves color null,
                    // so the sns_cameraBackgroundOverlay resource applies.
                    color = isDark ? colorValue.dark : colorValue.light;
                }
            }
            if (color != null) {
                return color;
            }
        }
        return ContextCompat.getColor(popUp.fragment.requireContext(), R.color.sns_cameraBackgroundOverlay);
    }

    @Override
    public final String getLogTag() {
        return this.tag;
    }

    @Override
    public final void onCreateViewHook() {
        ViewGroup viewGroup = (ViewGroup) this.frameHintContainer.getValue(this, $$delegatedProperties[0]);
        if (viewGroup != null) {
            // Sets a plain color background, which replaces any background drawable the layout
            // gave the container.
            viewGroup.setBackgroundColor(((Number) this.backgroundColor.getValue()).intValue());
        }
        TextView textView = (TextView) this.frameHintText.getValue(this, $$delegatedProperties[1]);
        if (textView != null) {
            textView.setTextColor(((Number) this.textColor.getValue()).intValue());
        }
        ImageView imageView = (ImageView) this.frameHintIcon.getValue(this, $$delegatedProperties[2]);
        if (imageView != null) {
            // A single-color tint list applies in every state, so the icon matches the text color.
            imageView.setImageTintList(ColorStateList.valueOf(((Number) this.textColor.getValue()).intValue()));
        }
    }

    @Override
    public final void onDestroyViewHook() {
        // Stops playback once the view is being destroyed; the view may already be gone, in which
        // case nothing happens.
        LottieAnimationView lottieAnimationView = (LottieAnimationView) this.frameHintAnimation.getValue(this, $$delegatedProperties[3]);
        if (lottieAnimationView != null) {
            lottieAnimationView.cancelAnimation();
        }
    }
}
