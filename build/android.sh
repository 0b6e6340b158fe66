#!/bin/bash
# Unpacks the aars that Maven copied to target/aars (their classes into target/classes, or
# target/test-classes for those that only the tests use) and makes R and the resources apk with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
res=""
for scope in main test; do
    out=target/classes
    [ $scope = test ] && out=target/test-classes
    mkdir -p $out
    for aar in target/aars/$scope/*.aar; do
        [ -f "$aar" ] || continue
        [ $scope = test ] && [ -f target/aars/main/$(basename "$aar") ] && continue
        dir=target/aar/$(basename "$aar" .aar)
        if [ ! -d $dir ]; then
            mkdir -p $dir
            unzip -qo "$aar" -d $dir
        fi
        [ -f $dir/classes.jar ] && unzip -qo $dir/classes.jar -d $out
        if [ $scope = main ] && [ -d $dir/res ]; then
            res="$res -S $dir/res"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.compat:android.support.coordinatorlayout:com.bumptech.glide \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
