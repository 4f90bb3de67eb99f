// Stand-in for the device-fingerprint module (see com/ixrevan/fisherman/FishermanSDK.kt).
package com.ixrevan.fisherman.exception

class FishermanDisabledException(message: String? = null) : Exception(message)
