/*
 * Reacts to the auto-capture segmented toggle. Index 0 turns auto-capture on in the host's view
 * model, and any other index turns it off. It then builds an analytics "changed" event for the
 * toggle from the host's screen, doc set type and params.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document;

import com.ixrevan.sns.core.widget.SNSSegmentedToggleView;
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate;
import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder;
import com.ixrevan.sns.internal.core.analytics.Control;
import com.ixrevan.sns.internal.core.analytics.ControlAction;
import com.ixrevan.sns.internal.core.analytics.Screen;

import java.util.LinkedHashMap;

import kotlin.collections.MapsKt;

public final class AutocaptureModeListener implements SNSSegmentedToggleView.OnItemSelected {
    public final CameraController host;

    public AutocaptureModeListener(CameraController cameraController) {
        this.host = cameraController;
    }

    @Override
    public final void onSelected(int index) {
        this.host.getViewModel().setAutoCaptureEnabled(index == 0);
        AnalyticsDelegate analyticsDelegate = this.host.getAnalyticsDelegate();
        Screen screen = this.host.getScreen();
        Control control = Control.AutocaptureSegmentedControl;
        LinkedHashMap analyticsParams = this.host.getAnalyticsParams();
        String idDocSetType = this.host.getIdDocSetType();
        analyticsDelegate.getClass();
        // The view model was already updated above; only the analytics event is skipped for
        // Screen.Other.
        if (screen == Screen.Other) {
            return;
        }
        AnalyticsEventBuilder eventBuilder = new AnalyticsEventBuilder().forScreen(screen, idDocSetType, null);
        eventBuilder.parts.add(control);
        eventBuilder.parts.add(ControlAction.Changed);
        // toMap copies the host's params, so later edits to that map do not alter this event's
        // payload.
        eventBuilder.payload = MapsKt.toMap(analyticsParams);
        eventBuilder.send(false);
    }
}
