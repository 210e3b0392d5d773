#!/usr/bin/env bash
# Puts the classes of every AAR on the class path and makes R classes and the resource table with aapt.
set -uo pipefail
T=${1:-target}
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aars/$n
  [ -d "$d" ] || unzip -q -o "$a" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes 2>/dev/null
  if [ -d "$d/res" ]; then
    rm -rf "$T/aar-res/$n"; cp -r "$d/res" "$T/aar-res/$n"
    grep -rlE '<id name=|android:lStar' "$T/aar-res/$n" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; /android:lStar/d'
    S+=(-S "$T/aar-res/$n")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF/*.kotlin_module.bak
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ || exit 1
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example
PROPS
