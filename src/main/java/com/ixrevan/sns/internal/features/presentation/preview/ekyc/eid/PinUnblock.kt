/*
 * Pairs a PUK with its unblocker callback and an error callback as one EidCommand.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import de.authada.library.api.unblock.Puk
import de.authada.library.api.unblock.UnblockerCallback

data class PinUnblock(
    val puk: Puk,
    val callback: UnblockerCallback,
    val errorCallback: (Exception) -> Unit
) : EidCommand()
