/*
 * Value holder for the picker's one option, whether rows show checkboxes; equality and hashing use
 * only that flag, and toString prints it under the name Config.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

public final class PickerConfig {
    public final boolean showCheckboxes;

    public PickerConfig(boolean showCheckboxes) {
        this.showCheckboxes = showCheckboxes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PickerConfig)) {
            return false;
        }
        return this.showCheckboxes == ((PickerConfig) obj).showCheckboxes;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.showCheckboxes);
    }

    @Override
    public final String toString() {
        return "Config(showCheckboxes=" + this.showCheckboxes + ")";
    }
}
