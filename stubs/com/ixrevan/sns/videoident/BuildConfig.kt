// Stand-in for the SDK's video-ident module (the video call with an operator, which can't be had
// here): the SDK finds the module by this class, and its video-ident step then shows the phone step.
package com.ixrevan.sns.videoident

object BuildConfig {
    const val LIBRARY_PACKAGE_NAME = "com.ixrevan.sns.videoident"
}
