#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin at generate-sources:
# unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}, puts their
# classes into target/classes and target/test-classes, makes R and the resource apk with Debian's
# aapt, and tells Robolectric where they are (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
package=com.zalverio.feldprofempresarial.surtidoraelbaratazo
framework=/usr/share/android-framework-res/framework-res.apk

res_dirs=()
extra_packages=()
for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    mkdir -p "$classes"
    for aar in "$target/aar/$scope"/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
            if [ -s "$dir/R.txt" ]; then
                extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
done

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${extra_packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$package
PROPS
