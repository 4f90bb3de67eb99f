/*
 * Creates the text views and item views of an intro screen. Each text is run through TextFormatter
 * with the context held by the app container. Links in header and subtitle views go to the
 * activity host, which opens them with the flag true. The header also takes its alignment from the
 * custom theme's header-alignment metric, centered by default. Intro items get an icon resolved by
 * name through the core icon handler and a step state.
 */
package com.ixrevan.sns.core.presentation.intro;

import android.content.Context;

import com.ixrevan.sns.core.presentation.helper.TextThemeHelper;
import com.ixrevan.sns.core.theme.SNSCustomizationTheme;
import com.ixrevan.sns.core.theme.SNSJsonCustomization;
import com.ixrevan.sns.core.theme.SNSMetricElement;
import com.ixrevan.sns.core.theme.SNSThemeMetric;
import com.ixrevan.sns.core.widget.SNSH2TextView;
import com.ixrevan.sns.core.widget.SNSIntroItemView;
import com.ixrevan.sns.core.widget.SNSStepViewExtensionsKt;
import com.ixrevan.sns.core.widget.SNSSubtitle2TextView;
import com.ixrevan.sns.internal.core.common.TextFormatter;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.core.common.ViewBinder;
import com.ixrevan.sns.internal.core.common.ActivityHost;
import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeTextValue;
import com.ixrevan.sns.internal.core.presentation.theme.ThemeElement;
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme;
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState;
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker;
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IntroViewFactory {
    /**
     * Cast to AppContainer wherever its environment context is needed for formatting, so it must
     * be one at runtime.
     */
    public final ExtensionsMarker dataHolder;
    /**
     * May be null, in which case link taps do nothing; when set it must be an SNSAppActivity,
     * since the link handlers cast to it.
     */
    public final ActivityHost activityHost;

    public IntroViewFactory(ExtensionsMarker extensionsMarker, ActivityHost activityHost2) {
        this.dataHolder = extensionsMarker;
        this.activityHost = activityHost2;
    }

    public final SNSH2TextView createHeaderView(final Context context, String text) {
        SNSH2TextView sNSH2TextView = new SNSH2TextView(context);
        sNSH2TextView.setText(TextFormatter.format(text, ((AppContainer) this.dataHolder).environment.context));
        ViewBinder.bindLinks(sNSH2TextView, link -> openHeaderLink(this, link));
        SNSJsonCustomization customization = SNSCore.INSTANCE.getCustomization();
        SNSCustomizationTheme theme = null;
        if (customization != null) {
            theme = customization.getTheme();
        }
        CustomTheme customTheme = theme instanceof CustomTheme ? (CustomTheme) theme : null;
        // Center stays the default unless a custom theme holds a text value for the
        // header-alignment metric.
        String value = SNSThemeMetric.TextAlignment.CENTER.getValue();

        if (customTheme != null) {
            SNSMetricElement sNSMetricElement = SNSMetricElement.SCREEN_HEADER_ALIGNMENT;
            Map map = customTheme.metrics;
            ThemeElement themeElement = map != null ? (ThemeElement) map.get(sNSMetricElement.getValue()) : null;
            ThemeTextValue themeTextValue = themeElement instanceof ThemeTextValue ? (ThemeTextValue) themeElement : null;
            if (themeTextValue != null) {
                value = themeTextValue.value;
            }
            // A text entry whose value is null also falls back to center.
            if (value == null) {
                value = SNSThemeMetric.TextAlignment.CENTER.getValue();
            }
        }
        TextThemeHelper.applyTextAlignment(sNSH2TextView, value);
        return sNSH2TextView;
    }

    public final SNSSubtitle2TextView createSubtitleView(Context context, String text) {
        SNSSubtitle2TextView sNSSubtitle2TextView = new SNSSubtitle2TextView(context);
        // A null subtitle clears the text instead of being formatted.
        sNSSubtitle2TextView.setText(text == null ? null : TextFormatter.format(text, ((AppContainer) this.dataHolder).environment.context));
        ViewBinder.bindLinks(sNSSubtitle2TextView, link -> openSubtitleLink(this, link));
        return sNSSubtitle2TextView;
    }

    /**
     * Static helper that the link lambda forwards to, passing the factory in; it returns Unit to
     * satisfy the link listener's Kotlin function type.
     */
    public static final Unit openSubtitleLink(IntroViewFactory factory, String link) {
        ActivityHost activityHost2 = factory.activityHost;
        if (activityHost2 != null) {
            ((SNSAppActivity) activityHost2).openLink(link, true);
        }
        return Unit.INSTANCE;
    }

    /**
     * Behaves the same as openSubtitleLink and serves the header view's links.
     */
    public static final Unit openHeaderLink(IntroViewFactory factory, String link) {
        ActivityHost activityHost2 = factory.activityHost;
        if (activityHost2 != null) {
            ((SNSAppActivity) activityHost2).openLink(link, true);
        }
        return Unit.INSTANCE;
    }

    /**
     * Title and subtitle are each formatted only when non-null; iconName is handed to the icon
     * handler unchanged.
     */
    public final SNSIntroItemView createIntroItem(Context context, String iconName, String title, String subtitle, SNSStepState sNSStepState) {
        SNSIntroItemView sNSIntroItemView = new SNSIntroItemView(context);
        sNSIntroItemView.setTitle(title == null ? null : TextFormatter.format(title, ((AppContainer) this.dataHolder).environment.context));
        sNSIntroItemView.setSubtitle(subtitle != null ? TextFormatter.format(subtitle, ((AppContainer) this.dataHolder).environment.context) : null);
        sNSIntroItemView.setIconStart(SNSCore.INSTANCE.getIconHandler().onResolveIcon(context, iconName));
        SNSStepViewExtensionsKt.setSnsStepState(sNSIntroItemView, sNSStepState);
        return sNSIntroItemView;
    }
}
