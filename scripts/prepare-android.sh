#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks each AAR in $1/aar (classes into $1/classes,
# res/ for aapt), then runs Debian's aapt to write R for the app, com.evvovex.qingwen.common and
# the AARs, and the resource table Robolectric loads.
set -euo pipefail
out=$1
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
res=(); pkgs=com.evvovex.qingwen.common
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  if [ ! -e "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$out/classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$fw" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evvovex.qingwen
PROPS
