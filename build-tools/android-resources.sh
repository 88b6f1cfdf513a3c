#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar-files, puts their classes on the class path (target/classes, or target/test-classes for
# test-only AARs), and runs Debian's aapt once over src/main/res and every library's res/, so that it
# writes every R class and the resource package (target/resources.ap_) with matching ids. Last it
# writes the configuration Robolectric reads to find the manifest and the resource package.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
rm -rf "$aars" "$target/generated-sources/r"
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

res_args=()
packages=()
for aar in "$target"/aar-files/test/*.aar; do
    unzip -q -o "$aar" classes.jar -d "$aars/test"
    unzip -q -o "$aars/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
done
for aar in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # This aapt rejects <id name="x"/> in values: it takes the long form.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The manifest's ${linkScheme} and ${linkHost} are the link scheme and host that UriHandlerActivity
# checks: they are taken from there, so they stand in one place.
handler=src/main/java/com/belvivo/mobile/androidapp/activities/UriHandlerActivity.kt
link_scheme=$(sed -n 's/.*uri\.scheme\.equals("\([^"]*\)".*/\1/p' "$handler" | head -n 1)
link_host=$(sed -n 's/.*uri\.authority\.equals("\([^"]*\)".*/\1/p' "$handler" | head -n 1)
sed -e "s/\${linkScheme}/${link_scheme:?}/" -e "s/\${linkHost}/${link_host:?}/" src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$target/AndroidManifest.xml" \
    -S src/main/res "${res_args[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

root=$(cd "$target/.." && pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/$(basename "$target")/AndroidManifest.xml
android_resource_apk=$root/$(basename "$target")/resources.ap_
android_merged_assets=$root/$(basename "$target")/assets
android_custom_package=com.belvivo.mobile.androidapp
PROPS
