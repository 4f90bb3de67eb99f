/*
 * Numeric upper limits for the protocol; MAX_SAFE_INTEGER is 2^53 - 1.
 */
package com.torradex.flutter_live_updates.protocol

const val MAX_SAFE_INTEGER: Long = 9_007_199_254_740_991

const val MAX_EPOCH_SECONDS: Long = 253_402_300_799
