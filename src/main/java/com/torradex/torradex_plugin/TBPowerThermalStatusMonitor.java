/*
 * Wraps PowerManager's thermal status listener for a single consumer. start registers a listener
 * on the main executor and reports the current status at once, each change reports it again, and
 * stop unregisters the listener. Every report reaches the StatusListener as a value from
 * THERMAL_STATUS_NONE to THERMAL_STATUS_SHUTDOWN, or -1 when the status is unknown or unreadable.
 * While logging is enabled, each report is also written to Logan and logcat.
 */
package com.torradex.torradex_plugin;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.dianping.logan.Logan;

class TBPowerThermalStatusMonitor {
  private static final String TAG = "TBPowerMetric";
  private static final int LOG_TYPE = 10;

  private final Context mContext;
  private final StatusListener mStatusListener;
  private boolean mLoggingEnabled;
  private boolean mListening;
  private PowerManager mPowerManager;
  private PowerManager.OnThermalStatusChangedListener mListener;

  TBPowerThermalStatusMonitor(Context context, StatusListener statusListener) {
    mContext = context.getApplicationContext();
    mStatusListener = statusListener;
  }

  void setLoggingEnabled(boolean enabled) {
    mLoggingEnabled = enabled;
  }

  void start() {
    // Already registered: the current status is repeated so that a caller starting again, such as
    // a new event listener, still gets a value.
    if (mListening) {
      reportCurrentStatus();
      return;
    }

    PowerManager powerManager = getPowerManager();
    if (powerManager == null) {
      reportThermalStatus(null);
      return;
    }

    mListening = true;
    mListener =
        new PowerManager.OnThermalStatusChangedListener() {
          @Override
          public void onThermalStatusChanged(int status) {
            // Ignores callbacks once this listener has been stopped or replaced by a newer one.
            if (!mListening || mListener != this) {
              return;
            }
            reportCurrentStatus();
          }
        };
    try {
      powerManager.addThermalStatusListener(mContext.getMainExecutor(), mListener);
    } catch (RuntimeException ignored) {
      mListening = false;
      mListener = null;
      reportThermalStatus(null);
      return;
    }
    reportCurrentStatus();
  }

  void stop() {
    if (!mListening) {
      return;
    }
    mListening = false;
    PowerManager powerManager = getPowerManager();
    if (powerManager != null && mListener != null) {
      try {
        powerManager.removeThermalStatusListener(mListener);
      } catch (RuntimeException ignored) {
      }
    }
    mListener = null;
  }

  private PowerManager getPowerManager() {
    if (mPowerManager == null) {
      mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    }
    return mPowerManager;
  }

  private void reportCurrentStatus() {
    try {
      // A null PowerManager or a failing call lands in the catch block and reports -1.
      reportThermalStatus(getPowerManager().getCurrentThermalStatus());
    } catch (RuntimeException ignored) {
      reportThermalStatus(null);
    }
  }

  private void reportThermalStatus(Integer status) {
    if (mLoggingEnabled) {
      log(TAG + " thermal_status=" + thermalStatusName(status));
    }
    // Null and any value outside the known range both become -1, so consumers see a single unknown
    // value.
    mStatusListener.onStatusChanged(
        status != null && status >= PowerManager.THERMAL_STATUS_NONE && status <= PowerManager.THERMAL_STATUS_SHUTDOWN
            ? status
            : -1);
  }

  private String thermalStatusName(Integer status) {
    if (status == null) {
      return "unknown";
    }

    switch (status) {
      case PowerManager.THERMAL_STATUS_NONE:
        return "none";
      case PowerManager.THERMAL_STATUS_LIGHT:
        return "light";
      case PowerManager.THERMAL_STATUS_MODERATE:
        return "moderate";
      case PowerManager.THERMAL_STATUS_SEVERE:
        return "severe";
      case PowerManager.THERMAL_STATUS_CRITICAL:
        return "critical";
      case PowerManager.THERMAL_STATUS_EMERGENCY:
        return "emergency";
      case PowerManager.THERMAL_STATUS_SHUTDOWN:
        return "shutdown";
      default:
        return "unknown";
    }
  }

  private void log(String message) {
    Logan.w(message, LOG_TYPE);
    Log.i(TAG, message);
  }

  interface StatusListener {
    void onStatusChanged(int thermalStatus);
  }
}
