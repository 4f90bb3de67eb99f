#!/usr/bin/env bash
# Library R classes + binary resource apk with Debian's aapt (framework-res of Android 10).
# Needs tools/android-prepare.sh to have unpacked the AARs into .android-deps/aars.
set -euo pipefail
cd "$(dirname "$0")/.."
DEPS=.android-deps; OUT=target/android; GEN=target/generated-sources/r
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
ANDROID_ALL=${ANDROID_ALL:-${M2_REPO:-$HOME/.m2/repository}/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar}
rm -rf "$GEN" "$OUT/res-fixed" "$OUT/r-app"; mkdir -p "$GEN" "$OUT/res-fixed" "$OUT/r-app"
[[ -s $OUT/fw-attrs.txt ]] || aapt dump resources "$FRAMEWORK" | grep -o 'spec resource 0x[0-9a-f]* android:attr/[A-Za-z0-9_]*' | sed 's/.*attr\///' | sort -u > "$OUT/fw-attrs.txt"
[[ -s $OUT/android-attrs.txt ]] || javap -constants -cp "$ANDROID_ALL" 'android.R$attr' > "$OUT/android-attrs.txt"
args=(-S src/main/res); libs=(); i=0
while IFS=: read -r g a v; do
  x="$DEPS/aars/$g:$a"; i=$((i+1))
  p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [[ -d "$x/res" && -n "$(ls -A "$x/res")" ]]; then
    d="$OUT/res-fixed/$(printf %03d $i)-$a"
    python3 tools/android_res.py fix "$OUT/fw-attrs.txt" "$x/res" "$d"; args+=(-S "$d")
  fi
  [[ -n "$p" && -s "$x/R.txt" ]] && libs+=("$p=$x/R.txt")
done < "$DEPS/aar-order.txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" -I "$FRAMEWORK" \
  -J "$OUT/r-app" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
# The app's own R (com.seltarel.torradex) is the given src/main/java one: public.xml pins its ids,
# so aapt's copy in $OUT/r-app is not compiled.
# The verification SDK's R (com.ixrevan.sns) takes the app's ids, as a library R would.
python3 tools/android_res.py genr "$OUT/R.txt" "$OUT/android-attrs.txt" "$GEN" "${libs[@]}" "com.ixrevan.sns=$OUT/R.txt" "com.ixrevan.sns.nfc=$OUT/R.txt"
echo "aapt-gen: $(find "$GEN" -name R.java | wc -l) R.java files, apk $(du -h "$OUT/resources.ap_" | cut -f1)"
