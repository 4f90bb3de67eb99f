/*
 * Holds the eID library's authentication, PIN-change and unblock sessions, and keeps only a weak
 * reference to the activity. Each stop method stops its session if one is set, logs and swallows
 * any error from stop, and then clears the field. Calling a stop method twice, or with no session
 * set, only clears a field that is already null.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid;

import androidx.fragment.app.FragmentActivity;

import com.ixrevan.sns.internal.log.AppLogger;

import de.authada.library.api.authentication.Authentication;
import de.authada.library.api.pinChanger.PinChanger;
import de.authada.library.api.unblock.Unblocker;

import java.lang.ref.WeakReference;

public final class EidAuthWrapper {
    /**
     * get() returns null once the activity has been collected, so readers must check it.
     */
    public final WeakReference<FragmentActivity> activityRef;
    public Authentication authentication;
    public PinChanger pinChanger;
    public Unblocker unblocker;

    public EidAuthWrapper(FragmentActivity fragmentActivity) {
        this.activityRef = new WeakReference<>(fragmentActivity);
    }

    public final void stopAuthentication() {
        try {
            Authentication authentication = this.authentication;
            if (authentication != null) {
                authentication.stop();
            }
        } catch (Throwable error) {
            AppLogger.INSTANCE.e("AuthadaWrapper", "Error closing auth", error);
        }
        // Cleared outside the try, so the field resets even when stop throws.
        this.authentication = null;
    }

    public final void stopPinChanger() {
        try {
            PinChanger pinChanger = this.pinChanger;
            if (pinChanger != null) {
                pinChanger.stop();
            }
        } catch (Throwable error) {
            AppLogger.INSTANCE.e("AuthadaWrapper", "Error closing pin changer", error);
        }
        this.pinChanger = null;
    }

    public final void stopUnblocker() {
        try {
            Unblocker unblocker = this.unblocker;
            if (unblocker != null) {
                unblocker.stop();
            }
        } catch (Throwable error) {
            AppLogger.INSTANCE.e("AuthadaWrapper", "Error closing pin unblock", error);
        }
        this.unblocker = null;
    }
}
