#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aar, puts their classes in target/classes,
# links the app's resources with theirs, and writes R.java, the resource table and Robolectric's
# test_config.properties.
set -e
cd "$(dirname "$0")/.."
# The app's own modules read their own R classes; they share the app's one resource set.
res=(-S src/main/res); pkgs=(com.elnora.mediapicker com.elnora.ydh.common com.soldevel.common com.soldevel.network)
mkdir -p target/classes
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../$(basename "$aar")")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd target/classes && jar xf "../../$j")
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf target/classes/META-INF
mkdir -p target/generated-sources/r target/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --custom-package com.elnora.ydp -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.elnora.ydp
P
