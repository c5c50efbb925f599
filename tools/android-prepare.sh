#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (Maven puts none on a class path) and runs Debian's aapt.
# Usage: android-prepare.sh <build dir> <basedir>
set -euo pipefail
out=$1; base=$2
classes=$out/classes; testclasses=$out/test-classes; resroot=$out/aar-res
mkdir -p "$classes" "$testclasses" "$resroot" "$out/generated-sources/r"
unpack() { # <aar list file> <classes dir>
  tr ':' '\n' < "$1" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    name=$(basename "$aar" .aar); tmp=$out/aar-tmp/$name
    if [ ! -d "$tmp" ]; then
      mkdir -p "$tmp"; unzip -qo "$aar" -d "$tmp"
    fi
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
      rm -rf "$resroot/$name"; cp -r "$tmp/res" "$resroot/$name"
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$tmp/AndroidManifest.xml" | head -1 > "$resroot/$name.pkg"
    fi
  done
}
unpack "$out/aars-compile.txt" "$classes"
unpack "$out/aars-test.txt" "$testclasses"
args=(); pkgs=com.mitero.baseandroidapp
for d in "$resroot"/*/; do
  n=$(basename "$d"); args+=(-S "$d"); pkgs="$pkgs:$(cat "$resroot/$n.pkg")"
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${args[@]}" \
  --extra-packages "$pkgs" -J "$out/generated-sources/r" -F "$out/resources.ap_"
# The source tree holds Manifest.java for the permission the manifest declares.
rm -f "$out/generated-sources/r/com/mitero/mytype/Manifest.java"
