// Stand-in for the SDK's device-fingerprint module (see com.ixrevan.fisherman.FishermanSDK): the SDK
// finds the module by this class.
package com.ixrevan.sns.fisherman

object BuildConfig {
    const val LIBRARY_PACKAGE_NAME = "com.ixrevan.sns.fisherman"
}
