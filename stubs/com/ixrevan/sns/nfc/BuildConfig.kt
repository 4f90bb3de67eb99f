// Stand-in for the SDK's NFC module (see com.ixrevan.sns.internal.nfc.ChipReader): the SDK finds
// the module by this class.
package com.ixrevan.sns.nfc

object BuildConfig {
    const val LIBRARY_PACKAGE_NAME = "com.ixrevan.sns.nfc"
}
