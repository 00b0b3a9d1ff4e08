#!/bin/bash
# Unpacks each AAR copied to $1/aars: classes.jar and libs/*.jar into $1/classes (META-INF/*.kotlin_module kept),
# res/, R.txt and AndroidManifest.xml into $1/aar-res/<aar name>/. AARs named in classes-only.txt keep no res/ (their
# resources are defined again by AndroidX, they would clash in the link); their R is written from R.txt as for the others.
# AARs named in jetified.txt are built on the old support library and are first rewritten to AndroidX (Jetify.java, run
# with the class path $2), classes and res, as an Android build's Jetifier does.
set -e
target="$1"
classes_only="$(dirname "$0")/classes-only.txt"
jetified="$(dirname "$0")/jetified.txt"
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out="$target/aar-res/$name"
  jetify=$(grep -x "$name" "$jetified" 2>/dev/null || true)
  [ -f "$out/.done" ] && { [ -z "$jetify" ] || [ -f "$out/.jetified" ]; } && continue
  rm -rf "$out" && mkdir -p "$out"
  if [ -n "$jetify" ]; then
    java -cp "$2" "$(dirname "$0")/Jetify.java" "$aar" "$out/jetified.aar"
    aar="$out/jetified.aar"
  fi
  unzip -q -o "$aar" -d "$out/x"
  for jar in "$out"/x/classes.jar "$out"/x/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' || [ $? -eq 1 ]
  done
  grep -qx "$name" "$classes_only" 2>/dev/null && rm -rf "$out/x/res"
  [ -d "$out/x/res" ] && mv "$out/x/res" "$out/res"
  [ -f "$out/x/R.txt" ] && mv "$out/x/R.txt" "$out/R.txt"
  mv "$out/x/AndroidManifest.xml" "$out/AndroidManifest.xml"
  rm -rf "$out/x" "$out/jetified.aar"
  [ -n "$jetify" ] && touch "$out/.jetified"
  touch "$out/.done"
done
