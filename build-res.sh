#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR (its classes into target/classes), runs aapt
# over the app's and the AARs' resources to make R and the resource apk, and writes Robolectric's
# config pointing at them.
set -e
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=()
for a in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  mkdir -p "$d"
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    # aapt v1 reads ids only as items.
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -A src/main/assets -S src/main/res "${res[@]}" -I "$1" -F $t/resources.ap_ \
  --extra-packages androidx.core:androidx.appcompat:androidx.appcompat.resources:androidx.recyclerview:androidx.cardview:com.bumptech.glide:de.hdodenhof.circleimageview:androidx.fragment:androidx.activity:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.customview:androidx.vectordrawable:androidx.vectordrawable.animated:androidx.drawerlayout:androidx.loader:androidx.viewpager:androidx.lifecycle.viewmodel.savedstate
b=$(pwd)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.EvriFen.MsLemons\n' \
  "$b/$t/resources.ap_" "$b/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
