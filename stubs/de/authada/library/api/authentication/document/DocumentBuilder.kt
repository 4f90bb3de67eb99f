// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. It reads no real card: the card is the one placed on EidCardReader (the NFC
// field), and each callback follows from the PIN, CAN and card data it is given.
package de.authada.library.api.authentication.document

/** Collects document images that the service asks for. */
class DocumentBuilder
