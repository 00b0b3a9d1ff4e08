#!/bin/bash
# Links src/main/res and every AAR's res/ with aapt2 against the framework's resources (API 29) into
# target/resources.ap_, writes R for com.peltaza.app and the other packages whose R is read (RGen.java),
# and the Robolectric test config that points at the linked resources.
set -e
root="$1"; target="$2"; framework="$3"
libs="$root/build/libs/target/aar-res"
work="$target/aapt"
mkdir -p "$work/flat" "$target/generated-sources/r" "$target/test-config/com/android/tools"
overlays=()
for dir in "$libs"/*/; do
  name=$(basename "$dir")
  if [ -d "$dir/res" ]; then
    [ "$work/flat/$name.zip" -nt "$dir/.done" ] || aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
    overlays+=(-R "$work/flat/$name.zip")
  fi
done
rm -f "$work/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$work/app.zip"
stable=()
[ -f "$root/build/app/stable-ids.txt" ] && stable=(--stable-ids "$root/build/app/stable-ids.txt")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay --no-version-vectors \
  "${stable[@]}" "${assets[@]}" "${overlays[@]}" -R "$work/app.zip" \
  -o "$target/resources.ap_" --output-text-symbols "$target/R.txt"
java "$root/build/app/RGen.java" "$target/R.txt" "$target/generated-sources/r" "$libs" "$root/build/app/r-packages.txt"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.peltaza.app
PROPS
