/*
 * Serializable payload holding one visibility-state string, with equality and hashing based only
 * on that string, so payloads with equal states match.
 */
package com.ixrevan.sns.internal.features.data.model.common.remote

import kotlinx.serialization.Serializable

@Serializable
internal class VisibilityStatePayload(val visibilityState: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibilityStatePayload) return false
        if (visibilityState != other.visibilityState) return false
        return true
    }

    override fun hashCode(): Int {
        return visibilityState.hashCode()
    }

    /**
     * Prints as "Payload", not the class name.
     */
    override fun toString(): String {
        return "Payload(visibilityState=$visibilityState)"
    }

    companion object
}
