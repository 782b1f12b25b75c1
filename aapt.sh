#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks each aar's classes into target/classes (Robolectric's
# into target/test-classes), then makes R
# (for the app and each library that has resources) and target/resources.ap_ with Debian's aapt.
set -e
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p target/classes target/aar target/generated-sources/r
RES=''; PKGS=''
# Robolectric's own aars (androidx.test) go to the test classes.
mkdir -p target/test-classes
for a in target/test-aars/*.aar; do
  unzip -p "$a" classes.jar > target/test-aar.jar && unzip -qo target/test-aar.jar -d target/test-classes -x 'META-INF/*'
done
rm -f target/test-aar.jar
for a in target/aars/*.aar; do
  d=target/aar/$(basename "$a" .aar); mkdir -p "$d"
  unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" || true
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'; fi
  # Only LocalMedia is used from PictureSelector: its resources need libraries left out.
  case $d in *pictureselector) continue;; esac
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([A-Za-z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# The stand-ins in stubs/ bring their own resources, under the package that their callers name.
if [ -d stubs/res ]; then RES="-S stubs/res $RES"; PKGS="$PKGS:com.qmuiteam.qmui"; fi
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $RES --extra-packages "${PKGS#:}" -I "$FRAMEWORK_RES" -F target/resources.ap_
