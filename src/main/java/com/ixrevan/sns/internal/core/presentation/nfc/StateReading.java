/*
 * NFC state that carries a reading progress value. It uses value equality, so instances with equal
 * progress compare and hash alike.
 */
package com.ixrevan.sns.internal.core.presentation.nfc;

public final class StateReading implements NfcState {

    public final int progress;

    public StateReading(int progress) {
        this.progress = progress;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only progress is compared; for example, two separate StateReading(40) objects are equal.
        if ((other instanceof StateReading) && this.progress == ((StateReading) other).progress) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Integer.hashCode(this.progress);
    }

    public String toString() {
        return "StateReading(progress=" + this.progress + ')';
    }
}
