package com.ixrevan.sns.internal.features.data.model.common

/** What the capture asks the user to do with the document: tilt it (to show its security features) or flip it to the other side. */
enum class TiltHintType { TILT, FLIP }
