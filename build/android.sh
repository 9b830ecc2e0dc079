#!/usr/bin/env bash
# Android build steps Maven has no plugin for here; run by exec-maven-plugin in generate-sources.
# $1: target folder, $2: the running JDK (java.home).
set -euo pipefail
target=$1
jdk=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# Each AAR's classes go onto the compile and test class paths (target/classes).
mkdir -p "$target/classes"
res_args=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    [ -f "$aar/AndroidManifest.xml" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    if [ -d "$aar/res" ]; then
        # aapt v1 takes no <id> tag in values files.
        find "$aar/res" -name 'values*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$aar/res")
    fi
done

# R for the app and every AAR package, and the resources apk that Robolectric reads.
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.norberel.rainphotoeditor
PROPS

# The photo filters' native library, built for this machine.
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    "$root/stubs/jni/NativeImageProcessor.c" -o "$target/native/libNativeImageProcessor.so"
