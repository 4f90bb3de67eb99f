// Stand-in for the device-fingerprint module (see com/ixrevan/fisherman/FishermanSDK.kt).
package com.ixrevan.fisherman.impl.log

enum class LogLevel { VERBOSE, WARN }
