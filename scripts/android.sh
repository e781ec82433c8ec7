#!/bin/bash
# Build steps Maven has no plugin for: unpacks the AARs' classes, makes R and target/resources.ap_
# with Debian's aapt, writes Robolectric's test config and compiles the JNI library native-lib.
# Usage (run by the pom at generate-sources): scripts/android.sh TARGET_DIR JAVA_HOME
set -e
T=$1
JH=$2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"
res=()
pkgs=()
for a in "$T"/aar/all/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/x/$n
    rm -rf "$d"
    unzip -qo "$a" -d "$d"
    out=$T/test-classes
    [ -f "$T/aar/main/$n.aar" ] && out=$T/classes
    # The GPUImageView in stubs/ replaces the library's own (no GL renderer here).
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*' 'jp/co/cyberagent/android/gpuimage/GPUImageView*' > /dev/null
    if [ -d "$d/res" ]; then
        # aapt 10 rejects <id name=".."/> in values files.
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tormevia.photoeffect
PROPS
gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" src/main/c/native-lib.c -o "$T/native/libnative-lib.so"
