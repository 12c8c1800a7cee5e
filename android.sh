#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied the AARs
# to target/aar. Needs Debian's aapt2 and framework-res.apk: apt-get install -y aapt android-framework-res
set -euo pipefail
command -v aapt2 >/dev/null || { echo "android.sh needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
cd "$(dirname "$0")"
T=target X=target/aar/x
rm -rf $X $T/r && mkdir -p $X $T/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  # 1. each AAR's classes go into target/classes: on kotlinc's class path and on the tests'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then aapt2 compile --dir "$d/res" -o "$d/res.zip"; res+=(-R "$d/res.zip"); fi
done
# 2. link every AAR's res/ and our own into one resource apk, with an R.java for each AAR's package.
# Debian's framework-res.apk is Android 10 (API 29); androidx.core's res names android:attr/lStar (API 31):
# aapt v1 -x builds a tiny second framework apk (package id 0x01) declaring it with its real id
# (ids: javap -constants -cp android-all-*.jar 'android.R$attr'; add more attrs here if aapt2 reports them).
mkdir -p $X/fw/res/values
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' >$X/fw/res/values/a.xml
echo '<manifest package="android"/>' >$X/fw/AndroidManifest.xml
aapt package -f -x -M $X/fw/AndroidManifest.xml -S $X/fw/res -F $X/fw.apk
aapt2 compile --dir src/main/res -o $X/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk -I $X/fw.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${res[@]}" -R $X/app.zip --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --java $T/r -o $T/resources.ap_
# 3. compile the R classes; the app's own R is src/main/java/com/meltetro/mobile/R.java (ids pinned by public.xml)
rm $T/r/com/meltetro/mobile/R.java
javac -nowarn -d $T/classes $(find $T/r -name R.java)
# 4. tell Robolectric where the resources and manifest are (what the Android Gradle plugin would write)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.meltetro.mobile
PROPS
