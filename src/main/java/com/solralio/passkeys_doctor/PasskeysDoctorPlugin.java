/*
 * Serves the Flutter channel that asks for this app's signing-certificate fingerprints. Attaching
 * stores the application context and then registers this object as the handler, and detaching
 * removes the handler. getFingerprints reads the app's signatures from PackageManager and returns
 * the SHA-256 digest of each one. Each digest is written as uppercase hex pairs joined by colons,
 * and any failure is rethrown as a FlutterError.
 */
package com.solralio.passkeys_doctor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class PasskeysDoctorPlugin implements FlutterPlugin, Messages.WebCredentialsApi {

    /**
     * Set on attach and read by getFingerprints, so it must be assigned before the handler can
     * receive calls.
     */
    private Context applicationContext;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        applicationContext = flutterPluginBinding.getApplicationContext();
        // Runs after the context is stored, so a call arriving right after registration finds
        // applicationContext set.
        Messages.WebCredentialsApi.setUp(flutterPluginBinding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Passing null clears the channel handler, so no more fingerprint requests reach this
        // instance after detach.
        Messages.WebCredentialsApi.setUp(binding.getBinaryMessenger(), null);
    }

    @Override
    public List<String> getFingerprints() {
        List<String> fingerprints = new ArrayList<>();
        try {
            Signature[] signatures;
            PackageManager packageManager;
            packageManager = applicationContext.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // For API 28+ use signingInfo.getApkContentsSigners()
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;

            }
            // One digest instance is reused, because digest() resets it after each call and every
            // signature is hashed on its own.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            for (Signature sig : signatures) {
                byte[] hexBytes = messageDigest.digest(sig.toByteArray());
                final StringBuilder sb = new StringBuilder();
                for (int j = 0; j < hexBytes.length; j++) {
                    // A byte is formatted as two unsigned digits, so -1 becomes "FF" and 10
                    // becomes "0A".
                    sb.append(String.format("%02X", hexBytes[j]));
                    // No colon after the last byte, so a 32-byte SHA-256 gives 32 pairs and 31
                    // colons.
                    if (j < hexBytes.length - 1) {
                        sb.append(':');
                    }
                }
                fingerprints.add(sb.toString());
            }
            return fingerprints;
        } catch (Exception e) {
            // The error code is the exception's hash code, and its stack trace goes in details (the
            // codec carries strings, not exceptions).
            throw new Messages.FlutterError(String.valueOf(e.hashCode()), e.toString(), Log.getStackTraceString(e));
        }
    }
}
