package com.ixrevan.sns.internal.core.presentation.screen.base;

import androidx.lifecycle.SavedStateHandle;

/**
 * Reads one SavedStateHandle key with a fallback value.
 */
public final class SavedStateValue {

    public final SavedStateHandle handle;

    public final String key;

    public final Object defaultValue;

    /**
     * When true, the first read of a missing key stores the default, so later reads and observers
     * of the key see it.
     */
    public final boolean storeDefault;

    public SavedStateValue(SavedStateHandle handle, String key, Object defaultValue, boolean storeDefault) {
        this.handle = handle;
        this.key = key;
        this.defaultValue = defaultValue;
        this.storeDefault = storeDefault;
    }

    // Falls back to the default value, optionally writing it into the handle.
    public final Object getValue() {
        Object value = this.handle.get(this.key);
        // A stored null is treated like an absent key.
        if (value == null) {
            Object fallback = this.defaultValue;
            if (this.storeDefault) {
                this.handle.set(this.key, fallback);
            }
            return fallback;
        }
        return value;
    }
}
