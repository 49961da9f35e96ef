#!/bin/sh
# Called by Maven (generate-sources): unpacks the support-library AARs, puts their classes on the
# class paths and makes R and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=""; pkgs=""
for aar in $T/aars/*.aar; do
  dir=$T/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; fi
  case "$aar" in
    *androidx.test*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs${pkgs:+:}$pkg"
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $res --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
here=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$T/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=it.valvitra.android.dataonoff
PROPS
