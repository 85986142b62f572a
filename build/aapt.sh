#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar-files, puts their classes on the
# class path (target/classes; the test-only androidx.test:monitor into target/test-classes) and links
# their resources with the app's through Debian's aapt into R (final ids) and a resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aars"
res=() pkgs=()
for aar in "$t"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aars/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  out="$t/classes"
  case "$name" in monitor-*) out="$t/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
r="$t/generated-sources/r/com/sellanex/gloryenglishhighschool/R.java"
old=$({ md5sum < "$r"; } 2>/dev/null || true)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"
# Resource ids are inlined into the classes that use them: when they change, compile the app's classes anew.
[ "$old" = "$(md5sum < "$r")" ] || rm -rf "$t/classes/com/sellanex"
