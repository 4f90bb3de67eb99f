package com.ixrevan.sns.internal.features.data.model.geo

/** A location fix as the server takes it: the JSON body {"data": encrypted fix} in UTF-8. */
class EncodedLocation(val bytes: ByteArray)
