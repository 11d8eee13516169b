#!/bin/bash
# unpacks the AARs that Maven copied, generates R.java for the app and its AAR libraries, and the resource APK Robolectric reads
set -e
cd "$(dirname "$0")"; src=../src/main
t=target; gen=$t/generated-sources/r; mkdir -p $gen $t/classes $t/classes/com/android/tools
jar() { unzip -qq -o "$1" -d $t/classes || [ $? = 11 ]; }
for a in $t/aar/*.aar; do
  d=${a%.aar}; [ -d $d ] && continue
  mkdir -p $d && unzip -q -o $a -d $d
  if [ -f $d/classes.jar ]; then jar $d/classes.jar; fi
  for j in $d/libs/*.jar; do if [ -f $j ]; then jar $j; fi; done
done
args=(); pkgs=()
for d in $t/aar/*/; do
  # aapt cannot read the resources of Material Components (@macro) or of the view ConstraintLayout; the
  # app uses neither's resources, only EdgeToEdgeUtils from the first, so their classes come without them
  case $d in *google.android.material.material/|*constraintlayout.constraintlayout/) continue;; esac
  if [ -d $d/res ]; then
    # aapt knows <item type="id"/> but not the newer <id/> shorthand
    find $d/res -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    # nor android:lStar, which its framework (API 29) predates
    find $d/res -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d; s/ android:lStar="[^"]*"//g' {} +
    args+=(-S $d/res)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  if [ -n "$p" ]; then pkgs+=($p); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J $gen -M $src/AndroidManifest.xml -S $src/res "${args[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$src/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$src/assets
android_custom_package=cn.alvorio.doctorwu
P
# the app compiles its own committed R classes, whose numbers res/values/public.xml pins
rm -f $gen/cn/alvorio/doctorwu/R.java $gen/androidx/viewpager/R.java
