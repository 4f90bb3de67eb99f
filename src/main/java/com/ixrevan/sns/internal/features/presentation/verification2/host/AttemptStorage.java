/*
 * Keeps the latest verification attempt in a SavedStateHandle under the key
 * latestVerificationAttempt. The same key is exposed both as a get/set property and as a state
 * flow. Writes go straight to the handle, so latestAttemptFlow sees each value set through
 * setLatestAttempt.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.internal.core.presentation.android.PropertyReferences;
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue;

import kotlin.reflect.KProperty;

import kotlinx.coroutines.flow.StateFlow;

public final class AttemptStorage {
    public static final KProperty[] $$delegatedProperties;
    public final SavedStateValue<HostState> attemptDelegate;
    public final StateFlow<HostState> latestAttemptFlow;

    static {
        $$delegatedProperties = new KProperty[]{PropertyReferences.INSTANCE.createMutableProperty1(AttemptStorage.class, "latestAttempt", "getLatestAttempt()Lcom/ixrevan/sns/internal/features/presentation/verification2/host/VerificationAttempt;", 0)};
    }

    /** The last attempt (a HostState), null until one is saved. */
    public final HostState getLatestAttempt() {
        return (HostState) this.attemptDelegate.getValue();
    }

    public final void setLatestAttempt(HostState value) {
        // Writing through the handle instead of a local field is what makes latestAttemptFlow emit
        // the new value.
        this.attemptDelegate.handle.set(this.attemptDelegate.key, value);
    }

    public AttemptStorage(SavedStateHandle savedStateHandle) {
        // The delegate and the flow must use the same key string; changing only one of them would
        // split reads from writes.
        this.attemptDelegate = new SavedStateValue(savedStateHandle, "latestVerificationAttempt", null, false);
        this.latestAttemptFlow = savedStateHandle.getStateFlow("latestVerificationAttempt", null);
    }
}
