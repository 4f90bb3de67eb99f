/*
 * A view event carrying one flag, needCan, with value equality: any two events with the same flag
 * compare equal and share a hash code, and toString prints the flag.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import com.ixrevan.sns.core.presentation.base.ViewEvent;

public final class EnterPinEvent implements ViewEvent {
    public final boolean needCan;

    public EnterPinEvent(boolean needCan) {
        this.needCan = needCan;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EnterPinEvent)) {
            return false;
        }
        return this.needCan == ((EnterPinEvent) other).needCan;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.needCan);
    }

    @Override
    public final String toString() {
        return "EnterPinEvent(needCan=" + this.needCan + ")";
    }
}
