#!/bin/sh
# Unpacks the AARs that copy-dependencies put in target/aar (the app's) and target/aar-test
# (Robolectric's), puts their classes with the app's and the tests' classes, and makes R for the app
# and each library, and the resources package that Robolectric loads, with aapt.
set -e
cd target
rm -rf aars gen && mkdir -p aars gen classes test-classes
res= pkgs=
for aar in aar/*.aar aar-test/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    out=classes; case $aar in aar-test/*) out=test-classes ;; esac
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $out
    done
    [ $out = classes ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 takes <item type="id" .../> only, not the short <id .../>.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $dir/res"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
    --extra-packages "${pkgs#:}" -J gen -F resources.ap_
