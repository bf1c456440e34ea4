#!/bin/sh
# Unpacks the AARs that Maven copied (target/aars), puts their classes on the class paths and
# makes R classes and the resource table with Debian's aapt. Run by Maven in generate-sources.
set -e
target="$1"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=""
packages="com.zalriria.android.venueprotocol"
for kind in main test; do
    [ "$kind" = main ] && dest="$target/classes" || dest="$target/test-classes"
    for aar in "$target/aars/$kind"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$dir/classes.jar" && rm -rf META-INF)
        if [ "$kind" = main ] && [ -d "$dir/res" ]; then
            res_args="$res_args -S $dir/res"
            packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args \
    -I "$framework" --extra-packages "$packages" -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=src/main/assets
android_custom_package=com.zalriria.android.tvtaoshop
PROPS
