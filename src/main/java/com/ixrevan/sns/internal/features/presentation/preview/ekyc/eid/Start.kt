/*
 * Holds the mobile token, URL and PEM certificate with the start and error callbacks as one
 * EidCommand. Only the certificate is hidden from toString; the token and URL are printed as they
 * are.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import de.authada.library.api.authentication.StartCallback
import java.net.URL

data class Start(
    val mobileToken: String,
    val url: URL,
    val certificatePem: String,
    val callback: StartCallback,
    val errorCallback: (Exception) -> Unit
) : EidCommand() {

    // The certificate is masked in the string form.
    override fun toString(): String =
        "Start(certificatePem='***', mobileToken='$mobileToken', url=$url, callback=$callback, errorCallback=$errorCallback)"

}
