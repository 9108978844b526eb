#!/usr/bin/env bash
# exec-maven-plugin, generate-sources: android-resources.sh <basedir> <build dir>
# Unpacks the AARs (classes into target/classes), links the resources with Debian's aapt against
# framework-res.apk, and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
X=$OUT/aars/x; GEN=$OUT/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"
RES=(-S "$BASE/src/main/res"); PKGS=()
for aar in "$OUT"/aars/*.aar; do
  [ -f "$aar" ] || continue
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$OUT/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax -> aapt v1: <attr format=".." name="android:x"/> in styleables, <id name="x"/>
    find "$d/res" -path "*/values*/*.xml" -exec sed -i -E -e "s/<attr format=\"[^\"]*\" name=\"android:/<attr name=\"android:/g" -e "s/<id name=/<item type=\"id\" name=/g" {} +
    RES+=(-S "$d/res"); fi
  # an R class only for AARs whose code uses resources; androidx.fragment's R$style is in src/main/java
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
    if [ -n "$pkg" ] && [ "$pkg" != androidx.fragment ] && [[ " ${PKGS[*]-} " != *" $pkg "* ]]; then PKGS+=("$pkg"); fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]-}")
# the app's assets go into the .ap_, where Robolectric's AssetManager reads them
ASSETS=(); if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES[@]}" ${ASSETS[@]+"${ASSETS[@]}"} \
  -I "$FW" -J "$GEN" -F "$OUT/resources.ap_" \
  ${EXTRA:+--extra-packages "$EXTRA"}
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=com.gm.account.quickfun
PROPS
