#!/usr/bin/env bash
# Builds and runs every test from a clean checkout: installs Debian's aapt and framework-res where
# missing, turns the locked AARs into plain jars (tools/android-prepare.sh), then runs Maven.
# Extra arguments go to Maven (for instance -Dtest=AppStart for the start, see the README).
set -euo pipefail
cd "$(dirname "$0")/.."
command -v aapt >/dev/null && [[ -f /usr/share/android-framework-res/framework-res.apk ]] || \
  { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res; }
M2_REPO=${M2_REPO:-$HOME/.m2/repository}; export M2_REPO
bash tools/android-prepare.sh
mvn -B -Dmaven.repo.local="$M2_REPO" clean test "$@"
