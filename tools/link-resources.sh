#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links all resources with aapt2, keeping every id
# of the committed R classes (stable ids). Run by Maven in generate-sources: link-resources.sh <build dir>
set -euo pipefail
cd "$(dirname "$0")/.."
B=$(realpath -m "$1")
W=$B/aapt
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$W"; mkdir -p "$W/flat" "$W/gen" "$W/aar" "$B/classes" "$B/test-classes/com/android/tools"

# One line per committed id: com.renribex:type/name = 0x7f..; a style's "_" is "." in its name.
for f in src/main/java/com/renribex/R.java src/main/java/androidx/*/R.java; do
  awk '/public static final class [a-z]+ /{type=$5; next}
       type!="styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
         name=$5; if (type=="style") gsub("_", ".", name)
         sub(";", "", $7); printf "com.renribex:%s/%s = 0x%08x\n", type, name, $7 }' "$f"
done | sort -u > "$W/stable-ids.txt"

libs=(); pkgs=()
for a in "$B"/aars-test/*.aar; do
  # Test-only AARs (androidx.test:monitor) go on the test class path alone.
  [ -f "$B/aars/$(basename "$a")" ] && continue
  d=$W/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$B/test-classes" -x 'META-INF/MANIFEST.MF'
done
for a in "$B"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$W/aar/$n
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$B/classes" -x 'META-INF/MANIFEST.MF'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$W/flat/$n.zip"; libs+=(-R "$W/flat/$n.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  "${libs[@]}" -R "$W/flat/app.zip" --stable-ids "$W/stable-ids.txt" --emit-ids "$W/emitted-ids.txt" \
  --java "$W/gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -o "$B/resources.ap_"
# The committed R classes are the ones used.
rm -f "$W/gen/com/renribex/R.java" "$W/gen/androidx/cardview/R.java" "$W/gen/androidx/recyclerview/R.java"

cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renribex
PROPS
