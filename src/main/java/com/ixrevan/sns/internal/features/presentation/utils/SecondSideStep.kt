/*
 * Lists three steps with no attached data: Prompt, RequestBackSide and Proceed.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal enum class SecondSideStep {
    Prompt,
    RequestBackSide,
    Proceed
}
