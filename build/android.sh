#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# to target/aars (classes onto the class path, res/ and assets/ to aapt), then compiles the app's
# resources with Debian's aapt into target/resources.ap_ and the R classes, and tells Robolectric
# where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OUT=$T/aar-unpacked
mkdir -p "$OUT" $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

resdirs=()
packages=()
assets=()
for scope_dir in $T/aars/*; do
    scope=$(basename "$scope_dir")
    dest=$T/classes
    [ "$scope" = test ] && dest=$T/test-classes
    for aar in "$scope_dir"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$OUT/$name
        if [ ! -d "$dir" ]; then
            unzip -q -o "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -e "$jar" ] && { unzip -qq -o "$jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; }
            done
            # aapt v1 rejects several non-positional %s in one string: osmdroid has such strings
            if [ -d "$dir/res" ]; then
                grep -rlE '<string name="[^"]*">[^<]*%s[^<]*%s' "$dir/res" | while read -r f; do
                    sed -i -E '/<string name="[^"]*">[^<]*%s[^<]*%s/ s/<string name=/<string formatted="false" name=/' "$f"
                done || true
            fi
        fi
        [ "$scope" = test ] && continue
        # An AAR's assets (e.g. an icon font) reach the app's assets, as in an APK.
        [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets+=(-A "$dir/assets")
        pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            resdirs+=(-S "$dir/res")
            packages+=("$pkg")
        elif [ -s "$dir/R.txt" ]; then
            packages+=("$pkg")
        fi
    done
done

[ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# The manifest as text too: from it Robolectric registers the manifest's receivers, as Android does.
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(pwd)/$T/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" \
    > $T/test-classes/com/android/tools/test_config.properties
