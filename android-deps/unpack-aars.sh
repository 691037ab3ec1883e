#!/bin/bash
# Unzips each AAR in $1/aars: its classes.jar and libs/*.jar go into $1/classes, its resources are
# compiled by aapt2 into $1/flat/<name>.zip, and its manifest package is listed in
# $1/extra-packages.txt for the app's R.
set -e
target=$1
rm -rf "$target/aar" "$target/flat"
mkdir -p "$target/aar" "$target/flat" "$target/classes"
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$target/flat/$name.zip"
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
(IFS=:; echo -n "${packages[*]}") > "$target/extra-packages.txt"
