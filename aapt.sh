#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aars (classes into target/classes, test
# ones into target/test-classes) and compiles the app's manifest, res and assets with their
# resources into R classes and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 target=$2
res=(-S "$base/src/main/res") packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars/main/*.aar "$target"/aars/test/*.aar; do
    name=$(basename "$aar" .aar) out="$target/classes"
    case $aar in */aars/test/*)
        [ -e "$target/aars/main/$name.aar" ] && continue
        out="$target/test-classes" ;;
    esac
    dir="$target/aars/unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
