/*
 * Restriction state holding the active restriction that blocks the user.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto

internal data class Blocked(val restriction: RestrictionDto) : RestrictionState
