#!/bin/bash
# Puts the AARs' classes on the class path and makes R and resources.ap_ with Debian's aapt.
# Arguments: the project's base directory and its build directory.
set -e
base=$1
build=$2
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.telnovel.tudcsdk:com.tudc.res
res=()
for scope in compile test; do
  dest=$build/classes
  [ $scope = test ] && dest=$build/test-classes
  mkdir -p "$dest"
  for aar in "$build"/aar-files/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$build/aar/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$dest" -x "META-INF/*" >/dev/null || [ $? = 11 ]
      for jar in "$dir"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -qqo "$jar" -d "$dest" -x "META-INF/*" >/dev/null || [ $? = 11 ]; fi
      done
    fi
    # androidx resources repeat the support library's; nothing here reads them
    if [ $scope = compile ] && [[ $name != androidx.* ]] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$package" ] && packages=$packages:$package
    fi
  done
done
mkdir -p "$build/generated-sources/r" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" --extra-packages "$packages" -I "$framework" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$build/resources.ap_
android_custom_package=com.milavia.joga
CONF
