// Stand-in for the Aldabex SDK (no registry serves it): only the members the payment-risk SDK calls.
// init binds the SDK to a site and gives this install a mobile uid, kept in its own preferences;
// getAldabexToken answers that uid, and throws until init has run with a site id.
package com.aldabex.mobile.fortersdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.aldabex.mobile.fortersdk.api.AldabexSDKError;
import com.aldabex.mobile.fortersdk.interfaces.IAldabexSDK;

import java.util.UUID;

public final class AldabexSDK implements IAldabexSDK {
    private static final AldabexSDK INSTANCE = new AldabexSDK();

    private volatile String siteId;
    private volatile String mobileUid;

    public static AldabexSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, String siteId) {
        SharedPreferences prefs = application.getSharedPreferences("aldabex_sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("mobile_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("mobile_uid", uid).apply();
        }
        this.mobileUid = uid;
        this.siteId = siteId;
    }

    public String getAldabexToken() throws AldabexSDKError {
        if (siteId == null || siteId.isEmpty()) {
            throw new AldabexSDKError("not initialized with a site id");
        }
        return mobileUid;
    }
}
