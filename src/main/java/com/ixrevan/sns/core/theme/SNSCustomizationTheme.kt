package com.ixrevan.sns.core.theme

/**
 * A theme of the SDK's customization.
 */
interface SNSCustomizationTheme

/**
 * The SDK's customization.
 */
class SNSJsonCustomization(val theme: SNSCustomizationTheme?)
