#!/bin/bash
# Unpacks each AAR copied to $1/aars: classes.jar and libs/*.jar into $1/classes (META-INF/*.kotlin_module kept),
# res/, R.txt and AndroidManifest.xml into $1/aar-res/<aar name>/.
set -e
target="$1"
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar-res/$name"
  [ -f "$out/.done" ] && continue
  rm -rf "$out" && mkdir -p "$out"
  unzip -q -o "$aar" -d "$out/x"
  for jar in "$out"/x/classes.jar "$out"/x/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' || [ $? -eq 1 ]
  done
  [ -d "$out/x/res" ] && mv "$out/x/res" "$out/res"
  [ -f "$out/x/R.txt" ] && mv "$out/x/R.txt" "$out/R.txt"
  mv "$out/x/AndroidManifest.xml" "$out/AndroidManifest.xml"
  rm -rf "$out/x"
  touch "$out/.done"
done
