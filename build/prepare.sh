#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of each AAR on the class paths, builds R.java and the
# resource APK with aapt from src/main/res and the AARs' res/, tells Robolectric where that APK is, and
# links src/main/java into target/src less the sources listed in the pom's src.excludes.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$1"
excludes=" $(echo ${2:-}) "

# 1. AARs: classes.jar (and libs/*.jar) into target/classes, or target/test-classes for test-only AARs.
mkdir -p "$t/classes" "$t/test-classes" "$t/aar/x"
res_dirs=()
packages=(cn.welrara.baselib cn.welrara.creative.flynormalutils)
for scope in main test; do
  for aar in "$t/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -e "$t/aar/main/$name.aar" ]; then continue; fi
    dir="$t/aar/x/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    fi
    out="$t/classes"; [ "$scope" = test ] && out="$t/test-classes"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
      fi
    fi
  done
done

# 2. Resources: R with final ids for the app, its base libraries and the AAR packages; the resource APK.
mkdir -p "$t/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$t/resources.ap_"

# 3. Robolectric reads the resource APK from here, and the manifest that gives it the target SDK.
mkdir -p "$t/test-classes/com/android/tools"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$t/test-classes/com/android/tools/test_config.properties"

# 4. Sources: target/src links every file of src/main/java but the excluded ones.
rm -rf "$t/src"
cd "$base/src/main/java"
find . -type f | sed 's|^\./||' | while read -r f; do
  case "$excludes" in *" $f "*) continue ;; esac
  mkdir -p "$t/src/$(dirname "$f")"
  ln -s "$base/src/main/java/$f" "$t/src/$f"
done
