/*
 * Instructions result holding the screen state to show when instructions must be displayed.
 */
package com.ixrevan.sns.internal.features.presentation.main.instructions

import com.ixrevan.sns.internal.features.presentation.main.InstructionsScreenState

internal data class Instructions(val instructions: InstructionsScreenState) :
    InstructionsResult
