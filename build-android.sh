#!/usr/bin/env bash
# The Android steps Maven can't do itself; run by maven-antrun-plugin (generate-sources) in the project dir.
# Needs Debian's aapt (v1) and framework-res.apk:  apt-get install -y aapt android-framework-res
set -euo pipefail

PKG=com.draletro.crown.photo.editor_apps     # app package, as in src/main/AndroidManifest.xml
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
rm -rf "$T/generated-sources/r" "$T/assets"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"

# 1. app aars (target/aars, copied there by maven-dependency-plugin): classes -> target/classes,
#    res/ and assets/ kept for aapt, plus the package of each library that has resources
res=(-S src/main/res)
libs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi; done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/assets/"; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    libs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/assets/"; fi   # app assets win

# test-scope aars (androidx.test:monitor, needed by Robolectric) -> target/test-classes
for aar in "$T"/test-aars/*.aar; do
  unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar" && unzip -q -o "${aar%.aar}.jar" -d "$T/test-classes"
done
# androidx.lifecycle aars -> plain jars; the pom's jarjar step renames them to android.arch.*
for aar in "$T"/arch/*.aar; do unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar"; done

# 2. one resources apk (resources.arsc + binary xml + assets) and R.java for the app and every library package,
#    and for the MaskableFrameLayout replacement in stubs/, which reads its app:mask attribute through its own R
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" -A "$T/assets" \
  --extra-packages "$(IFS=:; echo "${libs[*]}"):com.christophesmet.android.views.maskableframelayout" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 3. what Android Gradle writes for unitTests.includeAndroidResources; Robolectric reads these three keys
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
