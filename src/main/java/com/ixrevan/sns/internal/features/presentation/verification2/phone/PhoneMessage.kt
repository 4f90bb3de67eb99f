package com.ixrevan.sns.internal.features.presentation.verification2.phone

/** A message under the phone field (Informational). */
internal sealed interface PhoneMessage
