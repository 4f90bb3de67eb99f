/*
 * Single shared EidCommand instance standing for the initial eID state.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid;

public final class EidInitialState extends EidCommand {
    public static final EidInitialState INSTANCE = new EidInitialState();
}
