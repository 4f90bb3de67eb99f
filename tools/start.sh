#!/usr/bin/env bash
# Starts the app under Robolectric (com.seltarel.torradex.AppStart, see the README).
# Each argument is one call of the Dart side: "channel method [JSON arguments]".
# START_INTENT=<link> starts it with a VIEW intent for that link.
set -euo pipefail
cd "$(dirname "$0")/.."
[[ -f .android-deps/aar-order.txt ]] || bash tools/build.sh -DskipTests
calls=$(IFS=';'; echo "$*")
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dcalls="$calls" -Dintent="${START_INTENT:-}" 2>&1 | grep -v '^\[Robolectric\] WARN'
