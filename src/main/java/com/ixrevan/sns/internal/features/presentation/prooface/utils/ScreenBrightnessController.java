/*
 * Raises screen brightness in the dark, driven by the light sensor. initSensor must run before
 * start, since start registers for readings only once sensorManager is set. Each reading updates
 * illumination and calls applyAutoBrightness. Below 10, and while isEnabled returns true, that
 * saves the current system mode and value and forces manual mode 0 at value 255 in both system
 * settings and the window. savedBrightness also marks the boost as active, so later dark readings
 * do not overwrite the saved values. stop unregisters the listener and writes the saved settings
 * back.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function0;

public final class ScreenBrightnessController implements SensorEventListener {
    public final Activity activity;
    public final Function0<Boolean> isEnabled;
    public float illumination;

    public Sensor lightSensor;

    public SensorManager sensorManager;

    public ScreenBrightness savedBrightness;

    public ScreenBrightnessController(FragmentActivity activity, Function0<Boolean> function0) {
        this.activity = activity;
        this.isEnabled = function0;
        // Starting at Float.MAX_VALUE means no boost can happen before the first sensor reading
        // arrives.
        this.illumination = Float.MAX_VALUE;
    }

    // In a dark environment, remembers the current brightness settings and switches to maximum manual brightness.
    public final void applyAutoBrightness() {
        if (this.savedBrightness == null && this.illumination < 10.0f && this.isEnabled.invoke().booleanValue()) {
            int mode = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness_mode", -1);
            int brightness = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness", -1);
            // If either setting cannot be read, nothing is saved, so stop has nothing to restore
            // and every later dark reading applies the change again.
            this.savedBrightness = (mode == -1 || brightness == -1) ? null : new ScreenBrightness(mode, brightness);
            changeScreenBrightness(new ScreenBrightness(0, 255));
        }
    }

    public final void changeScreenBrightness(ScreenBrightness screenBrightness) {
        ProofaceLogger.log("ScreenBrightnessController: changeScreenBrightness: illumination: " + this.illumination);
        Settings.System.putInt(this.activity.getContentResolver(), "screen_brightness_mode", screenBrightness.mode);
        Settings.System.putInt(this.activity.getContentResolver(), "screen_brightness", screenBrightness.value);
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        // The window attribute expects 0..1, so value 255 gives 1.0 and value 128 gives about
        // 0.50.
        attributes.screenBrightness = ((float) screenBrightness.value) / 255.0f;
        this.activity.getWindow().setAttributes(attributes);
    }

    public final void initSensor() {
        SensorManager manager = (SensorManager) this.activity.getSystemService("sensor");
        this.sensorManager = manager;
        // Type 5 is Sensor.TYPE_LIGHT; without a sensor service this stays null.
        this.lightSensor = manager != null ? manager.getDefaultSensor(5) : null;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        ProofaceLogger.log("ScreenBrightnessController: onAccuracyChanged: sensor: " + sensor + ", accuracy: " + accuracy);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // For a light sensor the first value is ambient light in lux.
        this.illumination = event.values[0];
        applyAutoBrightness();
    }

    public final void start() {
        SensorManager manager = this.sensorManager;
        if (manager != null) {
            manager.registerListener(this, this.lightSensor, 3);
        }
    }

    public final void stop() {
        SensorManager manager = this.sensorManager;
        if (manager != null) {
            manager.unregisterListener(this);
        }
        ScreenBrightness screenBrightness = this.savedBrightness;
        // Clearing the saved value after restoring lets the next dark reading save fresh settings.
        if (screenBrightness != null && this.isEnabled.invoke().booleanValue()) {
            changeScreenBrightness(screenBrightness);
            this.savedBrightness = null;
        }
    }
}
