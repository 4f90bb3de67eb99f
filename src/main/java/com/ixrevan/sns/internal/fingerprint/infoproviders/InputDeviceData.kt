package com.ixrevan.sns.internal.fingerprint.infoproviders

/**
 * Represents information about an input device including its name and vendor.
 */
internal data class InputDeviceData(val name: String, val vendor: String)
