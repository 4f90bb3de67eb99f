package com.ixrevan.sns.core.widget

/**
 * Shared message text for refusing a start icon on this layout.
 */
private const val START_ICON_IS_NOT_AVAILABLE_MESSAGE =
    "Start icon is not available for SNSFlaggedInputLayout."
