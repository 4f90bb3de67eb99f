package com.ixrevan.sns.internal.core.presentation.screen.base;

import androidx.lifecycle.SavedStateHandle;

import kotlin.reflect.KProperty;

/**
 * Reads one SavedStateHandle key with a fallback value.
 */
public final class SavedStateValue<T> {

    public final SavedStateHandle handle;

    public final String key;

    public final T defaultValue;

    /**
     * When true, the first read of a missing key stores the default, so later reads and observers
     * of the key see it.
     */
    public final boolean storeDefault;

    public SavedStateValue(SavedStateHandle handle, String key, T defaultValue, boolean storeDefault) {
        this.handle = handle;
        this.key = key;
        this.defaultValue = defaultValue;
        this.storeDefault = storeDefault;
    }

    // Falls back to the default value, optionally writing it into the handle.
    public final T getValue() {
        T value = this.handle.get(this.key);
        // A stored null is treated like an absent key.
        if (value == null) {
            T fallback = this.defaultValue;
            if (this.storeDefault) {
                this.handle.set(this.key, fallback);
            }
            return fallback;
        }
        return value;
    }

    /** Stores [value] under the key. */
    public final void setValue(T value) {
        this.handle.set(this.key, value);
    }

    /** Read as a delegated property. */
    public final T getValue(Object thisRef, KProperty<?> property) {
        return getValue();
    }

    /** Written as a delegated property: the value is stored under the key. */
    public final void setValue(Object thisRef, KProperty<?> property, T value) {
        this.handle.set(this.key, value);
    }
}
