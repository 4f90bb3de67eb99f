/*
 * Tracks whether an exit confirmation is showing and exposes that flag as a CaptureHintState flow.
 * The flag is stored under STATE_IS_SHOWING_EXIT_CONFIRMATION in the SavedStateHandle, so it
 * survives recreation. Writes go through the SavedStateValue. Reads come from the handle's own
 * state flow for the same key, mapped to CaptureHintState by BooleanStateFlow.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.internal.core.presentation.android.PropertyReferences;
import com.ixrevan.sns.internal.core.presentation.common.StateHolder;
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

public final class ExitConfirmationStateHolder implements StateHolder<CaptureHintState> {

    /**
     * This property descriptor goes with the isShowing property delegated to exitConfirmation.
     */
    public static final KProperty[] delegatedProperties = {PropertyReferences.INSTANCE.createMutableProperty1(ExitConfirmationStateHolder.class, "isShowing", "isShowing()Z", 0)};
    public final SavedStateValue<Boolean> exitConfirmation;
    public final Function0<Unit> onCancel;
    public final Function0<Unit> onConfirm;
    public final StateFlow<CaptureHintState> state;

    public ExitConfirmationStateHolder(CoroutineScope coroutineScope, SavedStateHandle savedStateHandle, Function0<Unit> function0, Function0<Unit> function02) {
        this.onConfirm = function0;
        this.onCancel = function02;
        // The key and the false default here must match those used for the state flow below;
        // otherwise the flow would not observe writes made through this value.
        this.exitConfirmation = new SavedStateValue<>(savedStateHandle, "STATE_IS_SHOWING_EXIT_CONFIRMATION", Boolean.FALSE, false);
        // SharingStarted.Lazily starts sharing on the first subscriber and keeps running while the
        // scope lives. DismissEvent is the state seen until the first mapped boolean arrives.
        this.state = FlowKt.stateIn(new BooleanStateFlow(savedStateHandle.getStateFlow("STATE_IS_SHOWING_EXIT_CONFIRMATION", Boolean.FALSE)), coroutineScope, SharingStarted.Companion.getLazily(), DismissEvent.INSTANCE);
    }

    @Override
    public final StateFlow<CaptureHintState> getState() {
        return this.state;
    }
}
