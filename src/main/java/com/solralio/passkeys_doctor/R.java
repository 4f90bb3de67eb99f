package com.solralio.passkeys_doctor;

public final class R {
  private R() {}
}
