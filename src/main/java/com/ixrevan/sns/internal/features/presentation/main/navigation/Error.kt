/*
 * A router event reporting a failed navigation's cause and the API step type it concerns.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

internal data class Error(val cause: Throwable, val idDocSetType: String): RouterEvent
