/*
 * Bottom-sheet content; null title, error or button means that part is absent.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal data class BottomSheet(
    val title: String?,
    val errorMessage: String?,
    val progress: Boolean,
    val button: String?,
)
