#!/usr/bin/env bash
# Android build steps Maven has no plugin for (no Gradle here): unpack the aars, put their classes on the
# class path (target/classes), compile the resources with Debian's aapt into R classes (target/gen) and a
# resource apk, and tell Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  fi
done
# Fixed order of the -S folders: resource ids are given out in this order.
RES=$(for d in "$T"/aar/*; do [ -d "$d/res" ] && echo "-S $d/res"; done)
PKGS=$(for d in "$T"/aar/*; do [ -s "$d/R.txt" ] && grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" \
  --extra-packages "$PKGS" -F "$T/resources.ap_" | grep -v 'Available units' || true
[ -f "$T/resources.ap_" ]
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=ru.fendavex.callnotelite
PROPS
