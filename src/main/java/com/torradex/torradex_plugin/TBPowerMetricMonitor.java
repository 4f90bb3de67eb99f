/*
 * Streams the device thermal status to a Flutter event channel and logs power metrics to Logan
 * while the app has a resumed activity. Activity lifecycle callbacks count resumed activities:
 * each resume starts monitoring, and the pause that brings the count to zero stops it. On Android
 * Q and above the work goes to a TBPowerThermalStatusMonitor, whose statuses are forwarded to the
 * current event sink. Below Q the sink gets -1 once, and while logging is on the battery
 * temperature is logged every 20 seconds from a main-thread handler. start and stop switch logging
 * on and off, while onListen and onCancel attach and detach the sink.
 */
package com.torradex.torradex_plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dianping.logan.Logan;

import io.flutter.plugin.common.EventChannel;

import java.util.Locale;

class TBPowerMetricMonitor implements EventChannel.StreamHandler {
  private static final int LOG_TYPE = 10;
  private static final long BATTERY_TEMPERATURE_INTERVAL_MS = 20_000L;

  private final Context mContext;
  private final Application mApplication;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Logs, then reposts itself only while polling is on; clearing the flag ends the chain at its
   * next run, and removeCallbacks drops a run that is already queued.
   */
  private final Runnable mBatteryTemperatureRunnable = new Runnable() {
    @Override
    public void run() {
      logBatteryTemperature();
      if (mBatteryTemperaturePolling) {
        mHandler.postDelayed(this, BATTERY_TEMPERATURE_INTERVAL_MS);
      }
    }
  };

  private EventChannel.EventSink mThermalEvents;
  private TBPowerThermalStatusMonitor mThermalStatusMonitor;
  private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
  private int mResumedActivityCount;
  private boolean mLoggingEnabled;
  /**
   * True between startMonitoring and stopMonitoring; onCancel uses it to keep the thermal monitor
   * running while foreground logging still needs it.
   */
  private boolean mForegroundMonitoring;
  private boolean mBatteryTemperaturePolling;

  TBPowerMetricMonitor(Context context) {
    mContext = context.getApplicationContext();
    mApplication = mContext instanceof Application ? (Application) mContext : null;
  }

  /**
   * Lifecycle callbacks only see resumes that happen after registration, so monitoring is started
   * directly for an activity that is already in the foreground.
   */
  void start() {
    mLoggingEnabled = true;
    registerLifecycleCallbacks();
    startMonitoring();
  }

  /**
   * The sink is cleared before stopMonitoring so that the thermal monitor is stopped rather than
   * kept alive for a listener; the count is reset because the callbacks that maintain it are
   * removed.
   */
  void stop() {
    mLoggingEnabled = false;
    mThermalEvents = null;
    stopMonitoring();
    unregisterLifecycleCallbacks();
    mResumedActivityCount = 0;
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    mThermalEvents = events;
    registerLifecycleCallbacks();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      getThermalStatusMonitor().start();
    } else {
      events.success(-1);
    }
  }

  @Override
  public void onCancel(Object arguments) {
    mThermalEvents = null;
    if (!mLoggingEnabled) {
      stop();
      return;
    }
    if (!mForegroundMonitoring && mThermalStatusMonitor != null) {
      mThermalStatusMonitor.stop();
    }
  }

  private void registerLifecycleCallbacks() {
    if (mApplication == null || mLifecycleCallbacks != null) {
      return;
    }

    mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
        mResumedActivityCount++;
        startMonitoring();
      }

      @Override
      public void onActivityPaused(Activity activity) {
        // Clamped at zero because an activity resumed before registration can pause without a
        // counted resume.
        mResumedActivityCount = Math.max(0, mResumedActivityCount - 1);
        if (mResumedActivityCount == 0) {
          stopMonitoring();
        }
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    };
    mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
  }

  private void unregisterLifecycleCallbacks() {
    if (mApplication != null && mLifecycleCallbacks != null) {
      mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
      mLifecycleCallbacks = null;
    }
  }

  private void startMonitoring() {
    mForegroundMonitoring = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      getThermalStatusMonitor().setLoggingEnabled(mLoggingEnabled);
      getThermalStatusMonitor().start();
    } else if (mLoggingEnabled) {
      startBatteryTemperaturePolling();
    }
  }

  /**
   * While a sink is attached the thermal monitor keeps running, only with its logging switched
   * off.
   */
  private void stopMonitoring() {
    mForegroundMonitoring = false;
    if (mThermalStatusMonitor != null) {
      mThermalStatusMonitor.setLoggingEnabled(false);
      if (mThermalEvents == null) {
        mThermalStatusMonitor.stop();
      }
    }
    stopBatteryTemperaturePolling();
  }

  private TBPowerThermalStatusMonitor getThermalStatusMonitor() {
    if (mThermalStatusMonitor == null) {
      mThermalStatusMonitor =
          new TBPowerThermalStatusMonitor(
              mContext,
              status -> {
                EventChannel.EventSink sink = mThermalEvents;
                if (sink != null) {
                  sink.success(status);
                }
              });
    }
    return mThermalStatusMonitor;
  }

  private void startBatteryTemperaturePolling() {
    if (mBatteryTemperaturePolling) {
      return;
    }
    mBatteryTemperaturePolling = true;
    // Removing any pending run first keeps a single polling chain.
    mHandler.removeCallbacks(mBatteryTemperatureRunnable);
    mHandler.post(mBatteryTemperatureRunnable);
  }

  private void stopBatteryTemperaturePolling() {
    mBatteryTemperaturePolling = false;
    mHandler.removeCallbacks(mBatteryTemperatureRunnable);
  }

  private void logBatteryTemperature() {
    log("TBPowerMetric battery_temp_c=" + getBatteryTemperatureCelsius());
  }

  private String getBatteryTemperatureCelsius() {
    try {
      // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without registering
      // anything.
      Intent battery =
          mContext.registerReceiver(
              null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      if (battery == null) {
        return "unknown";
      }
      // The extra is in tenths of a degree, so 312 becomes "31.2", and Locale.US keeps a dot as
      // the decimal separator; MIN_VALUE marks a missing extra.
      int temperatureTenth = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
      if (temperatureTenth == Integer.MIN_VALUE) {
        return "unknown";
      }
      return String.format(Locale.US, "%.1f", temperatureTenth / 10.0);
    } catch (Throwable ignored) {
      return "unknown";
    }
  }

  private void log(String message) {
    Logan.w(message, LOG_TYPE);
  }
}
