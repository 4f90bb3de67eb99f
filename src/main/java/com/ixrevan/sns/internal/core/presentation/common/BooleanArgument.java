/*
 * Reads a boolean fragment argument stored under a per-screen unique key. A missing bundle or a
 * missing key yields defaultValue.
 */
package com.ixrevan.sns.internal.core.presentation.common;

import android.os.Bundle;

public final class BooleanArgument {
    public final String key;

    public final boolean defaultValue;

    public BooleanArgument(String key, boolean defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final boolean readBoolean(BaseDelegate baseDelegate) {
        Bundle arguments = baseDelegate.fragment.getArguments();
        if (arguments != null) {
            // The key passes through withUniqueId, so the value must have been written under that
            // same transformed key.
            return arguments.getBoolean(baseDelegate.withUniqueId(key), defaultValue);
        }
        return defaultValue;
    }
}
