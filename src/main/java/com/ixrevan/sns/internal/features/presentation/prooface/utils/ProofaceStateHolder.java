/*
 * Keeps the ProofaceComponent given at construction in the final field state.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.utils;

import com.ixrevan.sns.internal.features.presentation.prooface.ProofaceComponent;

public final class ProofaceStateHolder {

    public final ProofaceComponent state;

    public ProofaceStateHolder(ProofaceComponent component) {
        this.state = component;
    }
}
