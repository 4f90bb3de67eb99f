/*
 * State for a completed eID flow, holding the optional texts, icon and button action shown to the
 * user plus analytics data. It is a plain class with hand-written equals, hashCode and toString.
 * Equality covers every constructor property, and success is fixed at true.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal class EidSuccessState(
    val title: CharSequence? = null,
    val text: CharSequence? = null,
    val icon: String? = null,
    val buttonText: CharSequence? = null,
    val buttonAction: EidAction,
    override val analyticsWrapper: AnalyticsWrapper
) : BaseEidState(analyticsWrapper) {

    /**
     * This is not a constructor parameter, so it can never be false, and equals skips it because
     * it cannot differ.
     */
    val success: Boolean = true

    /**
     * The other object must be an EidSuccessState; another BaseEidState with the same
     * analyticsWrapper is not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EidSuccessState) return false
        if (title != other.title) return false
        if (text != other.text) return false
        if (icon != other.icon) return false
        if (buttonText != other.buttonText) return false
        if (buttonAction != other.buttonAction) return false
        if (analyticsWrapper != other.analyticsWrapper) return false
        return true
    }

    // The success flag is always true, so it is hashed as a constant.
    override fun hashCode(): Int {
        var result = true.hashCode()
        result = result * 31 + (title?.hashCode() ?: 0)
        result = result * 31 + (text?.hashCode() ?: 0)
        result = result * 31 + (icon?.hashCode() ?: 0)
        result = result * 31 + (buttonText?.hashCode() ?: 0)
        result = result * 31 + buttonAction.hashCode()
        result = result * 31 + analyticsWrapper.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed label is Status, not the class name, so logs show this state as
        // Status(success=true, ...).
        return "Status(success=true, title=" + title + ", text=" + text + ", icon=" + icon + ", buttonText=" + buttonText +
            ", buttonAction=" + buttonAction + ", analyticsWrapper=" + analyticsWrapper + ")"
    }

}
