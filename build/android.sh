#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs that Maven resolved onto the class path, then runs Debian's aapt once
# to make R.java for the app and every library with resources, and the resource package
# that Robolectric reads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/android"

unpack() { # $1 list file, $2 where classes go; prints each unpacked folder
    local list=$1 dest=$2 path dir
    tr ':' '\n' < "$list" | while read -r path || [ -n "$path" ]; do
        [ -n "$path" ] || continue
        dir="$target/aar/$(echo "$path" | sed 's#.*/repository/##; s#[/.]#_#g')"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$path" -d "$dir"
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest"
        done
        rm -rf "$dest/META-INF"
        echo "$dir"
    done
}

compile_aars=$(unpack "$target/aars-compile.txt" "$target/classes")
# test-only AARs (androidx.test and its kin, brought by Robolectric)
grep -vxF -f <(tr ':' '\n' < "$target/aars-compile.txt") <(tr ':' '\n' < "$target/aars-test.txt") > "$target/aars-test-only.txt" || true
unpack "$target/aars-test-only.txt" "$target/test-classes" > /dev/null

res_args=() packages=()
for dir in $compile_aars; do
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
    -F "$target/android/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$target/android/resources.ap_
android_custom_package=com.evvenex.herolms
EOF
