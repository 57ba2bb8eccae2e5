#!/usr/bin/env bash
# Unpacks each AAR (one folder each), then links the app's res and assets (with stubs/assets) and
# every AAR's res into one resource APK, and writes R.java for the app and for each library package
# (aapt, with Debian's framework-res.apk).
# Usage: aapt.sh <AARs folder> <R source folder> <resource APK>
set -euo pipefail
aars=$1 gen=$2 out=$3
top=$(cd "$(dirname "$0")/.." && pwd)
args=(-S "$top/src/main/res") pkgs=()
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ "$d/AndroidManifest.xml" -nt "$f" ] || { rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f"); touch "$d/AndroidManifest.xml"; }
done
for d in "$aars"/*/; do
  # AndroidX AARs only lend their classes (EasyPermissions needs them); their res clash with the support library's
  [ -d "$d/res" ] && [[ $(basename "$d") != androidx.* ]] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# the app's assets and those of the library stand-ins (stubs/assets) go in as one folder
assets=$(dirname "$out")/assets; rm -rf "$assets"; mkdir -p "$assets"
for a in "$top/src/main/assets" "$top/stubs/assets"; do [ -d "$a" ] && cp -r "$a/." "$assets/"; done
args+=(-A "$assets")
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$top/src/main/AndroidManifest.xml" "${args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$out"
# the app keeps its own com/cyrolix/train/Manifest.java in src (same content); aapt's copy would clash
rm -f "$gen/com/cyrolix/train/Manifest.java"
