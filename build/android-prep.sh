#!/usr/bin/env bash
# Unpacks the AARs and the apklib that maven-dependency-plugin copied to target/, puts their classes on the
# class path, and runs aapt once for the app and every library package (R for each, R2 for order).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/x $T/aar/xt

unpack() { # $1 = aar, $2 = dir for its classes, $3 = dir to unpack into
  local d=$3/$(basename "$1" .aar)
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; fi
    done
    touch "$d"
  fi
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes $T/aar/x; done
for a in $T/aar/test/*.aar; do unpack "$a" $T/test-classes $T/aar/xt; done

P2R=$T/apklib/pulltorefresh
if [ ! -f $P2R/.patched ] || [ build/pulltorefresh.patch -nt $P2R/.patched ]; then
  rm -rf $P2R; mkdir -p $P2R; unzip -qo $T/aar/main/*pulltorefresh*.apklib -d $P2R
  (cd $P2R && git apply -p1 "$OLDPWD/build/pulltorefresh.patch")   # the app's two patched members
  touch $P2R/.patched
fi

RES=(-S src/main/res)
PKGS=(com.brirador.wygljava com.brirador.delegate com.brirador.order com.brirador.learn com.brirador.rcwz)
for d in $T/aar/x/* $P2R; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -n "$p" ] && [ -d "$d/res" ]; then PKGS+=("$p"); fi
done

if [ ! -f $T/resources.ap_ ] || [ -n "$(find pom.xml src/main/AndroidManifest.xml src/main/res src/main/assets $T/aar/main -newer $T/resources.ap_ 2>/dev/null | head -1)" ]; then
  rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
  ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${RES[@]}" "${ASSETS[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
  sed 's/class R {/class R2 {/' $T/generated-sources/r/com/brirador/order/R.java > $T/generated-sources/r/com/brirador/order/R2.java
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.brirador.wygl
P
