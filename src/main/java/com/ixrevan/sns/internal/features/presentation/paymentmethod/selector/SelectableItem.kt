package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

internal data class SelectableItem(
    val title: String,
    val isSelected: Boolean,
) {
    // The only supported payment method; still part of hashCode and toString
    val typeKey: String
        get() = "bankCard"

    /**
     * equals is still generated from title and isSelected. It stays consistent with this because
     * typeKey is constant.
     */
    override fun hashCode(): Int = (typeKey.hashCode() * 31 + title.hashCode()) * 31 + isSelected.hashCode()

    override fun toString(): String = "SelectableItem(typeKey=$typeKey, title=$title, isSelected=$isSelected)"
}
