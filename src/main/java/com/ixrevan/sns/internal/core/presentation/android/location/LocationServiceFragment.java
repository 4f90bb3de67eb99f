/*
 * Shows a dialog asking the user to turn on location services and feeds the answer to a shared
 * LocationServiceController. The settings button moves the controller to AwaitingSettingsReturn
 * and opens the system location settings. onResumed then reads whether location is on and passes
 * that to onSettingsReturned. The cancel button and any cancel of the dialog complete the request
 * with false. onCreateViewHook collects the controller's phase with the view lifecycle owner and
 * hands each value to PhaseChangeHandler.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder;
import com.ixrevan.sns.internal.core.common.FlowUtils;
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate;
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings;
import com.ixrevan.sns.core.presentation.base.BaseHost;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LocationServiceFragment extends AlertDialogDelegate {
    public final String logTag;
    /**
     * Created on first use from the factory passed in.
     */
    public final Lazy<LocationServiceController> controllerLazy;

    public LocationServiceFragment(BaseHost fragment, Function0<LocationServiceController> controllerFactory) {
        super(fragment);
        this.logTag = "LocationService";
        this.controllerLazy = LazyKt.lazy(controllerFactory);
    }

    public static final void onPositiveClicked(LocationServiceFragment locationServiceFragment, DialogInterface dialogInterface, int which) {
        LocationServiceController controller = locationServiceFragment.controllerLazy.getValue();
        controller.log("opened location settings");
        // The phase is set before the activity starts so it already reads AwaitingSettingsReturn
        // when onResumed runs after the return.
        controller.mutablePhase.setValue(LocationServiceController.Phase.AwaitingSettingsReturn);
        locationServiceFragment.fragment.requireActivity().startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    public static final void onNegativeClicked(LocationServiceFragment locationServiceFragment, DialogInterface dialogInterface, int which) {
        // Resolves the request with false and returns the controller to Idle; does nothing when no
        // request is pending.
        locationServiceFragment.controllerLazy.getValue().complete(false);
    }

    @Override
    public final String getLogTag() {
        return this.logTag;
    }

    // Re-checks the location setting when the user comes back from the system settings screen
    @Override
    public final void onResumed() {
        // In any other phase the check is skipped, so ordinary resumes leave the request
        // untouched.
        if (this.controllerLazy.getValue().phase.getValue() == LocationServiceController.Phase.AwaitingSettingsReturn) {
            // A new checker is built on each return; it reports false when no LocationManager is
            // available.
            this.controllerLazy.getValue().onSettingsReturned(LocationSettingsUtils.createEnabledChecker(fragment.requireContext()).invoke());
        }
    }

    @Override
    public final void onCreateViewHook() {
        FlowUtils.collectState(this.controllerLazy.getValue().phase, fragment.getViewLifecycleOwner(), new PhaseChangeHandler(this));
    }

    public static final void onCancelled(LocationServiceFragment locationServiceFragment, DialogInterface dialogInterface) {
        locationServiceFragment.controllerLazy.getValue().complete(false);
    }

    @Override
    public final AlertDialog createDialog(final LocalizedStrings localizedStrings) {
        // setCancelable(false) keeps the back button and outside taps from closing the dialog, so
        // the user has to choose a button.
        return new SNSAlertDialogBuilder(fragment.requireContext()).setMessage(localizedStrings.getString("sns_alert_lackOfLocationPermissions")).setCancelable(false).setPositiveButton(localizedStrings.getString("sns_alert_action_settings"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                LocationServiceFragment.onPositiveClicked(LocationServiceFragment.this, dialogInterface, which);
            }
        }).setNegativeButton(localizedStrings.getString("sns_alert_action_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                LocationServiceFragment.onNegativeClicked(LocationServiceFragment.this, dialogInterface, which);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                LocationServiceFragment.onCancelled(LocationServiceFragment.this, dialogInterface);
            }
        }).create();
    }
}
