/*
 * Instruction result that carries the Instructions screen to show.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.internal.core.presentation.screen.navigation.Instructions

internal data class Show(val screen: Instructions) : InstructionResult
