#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of the AARs copied to TARGET/aar-main and
# TARGET/aar-test into TARGET/classes and TARGET/test-classes, then makes R and the resource apk from
# the app's res and the main AARs' res with Debian's aapt. An AAR of both scopes goes to
# TARGET/classes alone.
# Usage: aar.sh TARGET
set -eu
target=$1
res=()
packages=()
for scope in main test; do
  out=$target/classes
  [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target/aar-$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    [ $scope = test ] && [ -f "$target/aar-main/$name.aar" ] && continue
    dir=$target/aar/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
