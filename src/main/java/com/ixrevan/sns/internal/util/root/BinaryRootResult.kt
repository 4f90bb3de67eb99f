package com.ixrevan.sns.internal.util.root

/**
 * Whether an su binary and whether a Magisk binary were found.
 */
data class BinaryRootResult(val binary: Boolean, val magisk: Boolean)
