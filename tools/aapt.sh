#!/usr/bin/env bash
# Unpacks the aars that Maven resolved (Maven puts none on a classpath), then makes R with
# Debian's aapt and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/r && mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools
runtime=" $(tr ':' ' ' < $T/aars-runtime.txt) "
res=() pkgs=() i=0
for aar in $(tr ':' ' ' < $T/aars-all.txt); do
  i=$((i + 1)); d=$T/aars/$i-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case "$runtime" in *" $aar "*) out=$T/classes ;; *) out=$T/test-classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in me.dm7.barcodescanner.*) continue ;; esac
  [ -s "$d/R.txt" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
rm -f $T/generated-sources/r/it/ixrafen/prontopharm/Manifest.java
cat > $T/test-config/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=it.ixrafen.prontopharm
P
