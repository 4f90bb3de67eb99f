// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls (the transport-PIN change and the PUK unblock are only stopped so far).
package de.authada.library.api.pinChanger

/** A transport-PIN change on the card. */
class PinChanger {
    fun stop() {}
}
