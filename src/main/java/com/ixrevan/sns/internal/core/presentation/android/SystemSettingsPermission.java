/*
 * Asks for the platform's "modify system settings" access through a dialog shown by the host
 * fragment, and reports back through two callbacks. requestPermission calls onPermissionGranted at
 * once when access is already held. Otherwise it shows the dialog, but only while the
 * hasShownInSession flag in the fragment's arguments bundle is unset. The OK button sets a second
 * arguments flag and opens the system write-settings screen. On return, onResumed clears that flag
 * and calls onPermissionGranted only if access was granted meanwhile. getPermissionStatus reports
 * the current state under the write-settings analytics key.
 */
package com.ixrevan.sns.internal.core.presentation.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder;
import com.ixrevan.sns.internal.core.analytics.PermissionPayload;
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate;
import com.ixrevan.sns.internal.core.presentation.common.BooleanArgument;
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

public final class SystemSettingsPermission extends AlertDialogDelegate {
    public static final KProperty[] $$delegatedProperties = {PropertyReferences.INSTANCE.createMutableProperty1(SystemSettingsPermission.class, "hasShownInSession", "getHasShownInSession()Z", 0), PropertyReferences.INSTANCE.createMutableProperty1(SystemSettingsPermission.class, "waitingForReturnFromSettings", "getWaitingForReturnFromSettings()Z", 0)};
    /**
     * Read and written in the fragment arguments under the unique-id form of its key. It is set
     * just before the dialog is first shown, so later requests without access return silently.
     */
    public final BooleanArgument hasShownInSession;
    public final Function0<Unit> onDontShowAgain;
    public final Function0<Unit> onPermissionGranted;
    public final String tag;
    /**
     * Set only when the user is sent to the settings screen, so that only the resume following
     * that trip checks the grant.
     */
    public final BooleanArgument waitingForReturnFromSettings;

    public SystemSettingsPermission(BaseHost host, Function0<Unit> onPermissionGranted, Function0<Unit> onDontShowAgain) {
        super(host);
        this.onPermissionGranted = onPermissionGranted;
        this.onDontShowAgain = onDontShowAgain;
        this.tag = "SystemSettings";
        this.hasShownInSession = new BooleanArgument("SYSTEM_SETTINGS_HAS_SHOWN", false);
        this.waitingForReturnFromSettings = new BooleanArgument("SYSTEM_SETTINGS_WAITING_FOR_RETURN", false);
    }

    /**
     * Asks the platform on every call, so the answer reflects changes made in the settings screen.
     * requireContext throws when the fragment is not attached.
     */
    public final boolean isWriteSettingsGranted() {
        return Settings.System.canWrite(fragment.requireContext());
    }

    /**
     * The "don't show" button only forwards to the callback; any remembering of that choice is up
     * to the caller.
     */
    public static final void onDontShowAgainClicked(SystemSettingsPermission systemSettingsPermission, DialogInterface dialogInterface, int which) {
        systemSettingsPermission.onDontShowAgain.invoke();
    }

    // The cancel button only dismisses the dialog
    public static final void onNeutralClicked(DialogInterface dialogInterface, int which) {
    }

    /**
     * The waiting flag is written before startActivity so it is already in the bundle when
     * onResumed runs after the return. If the fragment has no arguments bundle, the flag is not
     * stored and the return triggers no grant check.
     */
    public static final void openWriteSettings(SystemSettingsPermission systemSettingsPermission, DialogInterface dialogInterface, int which) {
        BooleanArgument waitingForReturn = systemSettingsPermission.waitingForReturnFromSettings;
        Bundle arguments = systemSettingsPermission.fragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean(systemSettingsPermission.withUniqueId(waitingForReturn.key), true);
        }
        systemSettingsPermission.fragment.requireActivity().startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public final String getLogTag() {
        return this.tag;
    }

    @Override
    public final void onResumed() {
        // Runs on every resume but acts only after a trip to the settings screen. The flag is
        // cleared first, so a later resume without a new trip does nothing, whether or not access
        // was granted.
        BooleanArgument waitingForReturn = this.waitingForReturnFromSettings;
        if (waitingForReturn.readBoolean(this)) {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                arguments.putBoolean(withUniqueId(this.waitingForReturnFromSettings.key), false);
            }
            if (isWriteSettingsGranted()) {
                this.onPermissionGranted.invoke();
            }
        }
    }

    /**
     * An existing grant is checked before the shown flag, so callers still get onPermissionGranted
     * after the dialog was shown earlier. Example: a first call without access sets the flag and
     * shows the dialog; a second call with the same arguments bundle returns without doing
     * anything.
     */
    public final void requestPermission() {
        if (isWriteSettingsGranted()) {
            this.onPermissionGranted.invoke();
            return;
        }
        BooleanArgument hasShown = this.hasShownInSession;
        if (hasShown.readBoolean(this)) {
            return;
        }
        // Without an arguments bundle the flag cannot be stored, so each request would show the
        // dialog again.
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            arguments.putBoolean(withUniqueId(this.hasShownInSession.key), true);
        }
        show();
    }

    /**
     * Yields a one-entry map from the write-settings payload key to the live grant state, or an
     * empty map when the fragment has no context.
     */
    public final Map<String, Boolean> getPermissionStatus() {
        Map<String, Boolean> writeSettingsStatus;
        Map<String, Boolean> status;
        Context context = fragment.getContext();
        if (context == null) {
            status = null;
        } else {
            writeSettingsStatus = MapsKt.mapOf(TuplesKt.to(PermissionPayload.WRITE_SYSTEM_SETTINGS.getValue(), Boolean.valueOf(Settings.System.canWrite(fragment.requireContext()))));
            status = writeSettingsStatus;
        }
        return status == null ? MapsKt.emptyMap() : status;
    }

    @Override
    public final AlertDialog createDialog(LocalizedStrings localizedStrings) {
        // The positive button opens the write-settings screen, the negative one calls
        // onDontShowAgain, and the neutral one only dismisses.
        return new SNSAlertDialogBuilder(fragment.requireContext()).setMessage(localizedStrings.getString("sns_alert_lackOfSettingsPermissions")).setPositiveButton(localizedStrings.getString("sns_alert_action_ok"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                SystemSettingsPermission.openWriteSettings(SystemSettingsPermission.this, dialogInterface, which);
            }
        }).setNegativeButton(localizedStrings.getString("sns_alert_action_dont_show"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                SystemSettingsPermission.onDontShowAgainClicked(SystemSettingsPermission.this, dialogInterface, which);
            }
        }).setNeutralButton(localizedStrings.getString("sns_alert_action_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                SystemSettingsPermission.onNeutralClicked(dialogInterface, which);
            }
        }).create();
    }
}
