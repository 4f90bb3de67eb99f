/*
 * Keeps which side of an identity document is being handled, and the document's sideness, in a
 * SavedStateHandle so both values outlive view recreation. Each value sits under its own key with
 * a default: Front for the side and UNKNOWN for the sideness. The document and its second-side
 * policy are stored beside them for callers.
 */
package com.ixrevan.sns.internal.features.presentation.utils;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.internal.core.presentation.android.PropertyReferences;
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide;
import com.ixrevan.sns.internal.features.domain.documents.DocumentSideness;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class DocumentSideState {
    /**
     * Property references for side (entry 0) and sideness (entry 1); getSide looks up entry 0, so
     * this order must match the getters.
     */
    public static final KProperty[] $$delegatedProperties = {PropertyReferences.INSTANCE.createMutableProperty1(DocumentSideState.class, "side", "getSide()Lcom/ixrevan/sns/internal/features/data/model/common/IdentitySide;", 0), PropertyReferences.INSTANCE.createMutableProperty1(DocumentSideState.class, "sideness", "getSideness()Lcom/ixrevan/sns/internal/features/domain/documents/DocumentSideness;", 0)};
    @NotNull
    public final Document document;
    @NotNull
    public final SecondSidePolicy secondSidePolicy;
    @NotNull
    public final SavedStateValue sideLazy;
    @NotNull
    public final SavedStateValue sidenessLazy;

    public DocumentSideState(@NotNull SavedStateHandle savedStateHandle, @NotNull Document document, @NotNull SecondSidePolicy secondSidePolicy) {
        this.document = document;
        this.secondSidePolicy = secondSidePolicy;
        // Until the handle holds a value under KEY_IDENTITY_SIDE, reads return IdentitySide.Front.
        this.sideLazy = new SavedStateValue(savedStateHandle, "KEY_IDENTITY_SIDE", IdentitySide.Front, false);
        // Sideness reads as UNKNOWN until a value is stored under KEY_DOCUMENT_SIDENESS.
        this.sidenessLazy = new SavedStateValue(savedStateHandle, "KEY_DOCUMENT_SIDENESS", DocumentSideness.UNKNOWN, false);
    }

    public final IdentitySide getSide() {
        SavedStateValue sideValue = this.sideLazy;
        KProperty property = $$delegatedProperties[0];
        // The cast holds only while nothing but IdentitySide values is stored under
        // KEY_IDENTITY_SIDE.
        return (IdentitySide) sideValue.getValue();
    }
}
