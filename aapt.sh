#!/usr/bin/env bash
# Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aar/{main,test}/<repository layout>/*.aar.
#  1. explodes every AAR to x.aar.d/ (antrun then unzips x.aar.d/classes.jar + libs/*.jar into target/(test-)classes)
#  2. makes AAPT2-era AAR resources digestible for aapt1
#  3. runs Debian's aapt (aapt1) over app + AAR res: R.java for the app package and for every AAR package,
#     plus the binary resources apk for Robolectric
#  4. writes com/android/tools/test_config.properties (what AGP generates for Robolectric)
set -euo pipefail
base=$1 target=$2 pkg=$3
aars=$target/aar/main
gen=$target/generated-sources/aapt
out=$target/aapt
rm -rf "$gen" "$out"
mkdir -p "$gen" "$out" "$target/test-classes/com/android/tools" "$target/aar/main" "$target/aar/test"

while IFS= read -r aar; do
  rm -rf "$aar.d"; mkdir -p "$aar.d"; (cd "$aar.d" && jar xf "$aar")
done < <(find "$target/aar" -name '*.aar')

# aapt1 vs AAPT2-built AARs:
#  <id name="x"/>                       -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  <attr format="float" name="android:alpha"/> in a styleable -> drop format ("Attribute "android:alpha" has already been defined")
#  forward references "@id/x" in layouts -> "@+id/x"                   ("No resource found that matches the given name")
find "$aars" -path '*.aar.d/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
find "$aars" -path '*.aar.d/res/*' -name '*.xml' ! -path '*/res/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

res_args=(-S "$base/src/main/res")
pkgs=()
while IFS= read -r manifest; do
  d=$(dirname "$manifest")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
  # Old support library (com.android.support / android.arch): R class yes, resources no. androidx defines
  # the same resource names (aapt1 rejects the duplicate attrs: "already defined with incompatible format").
  case "$d" in */com/android/support/*|*/android/arch/*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
done < <(find "$aars" -path '*.aar.d/AndroidManifest.xml' | LC_ALL=C sort)
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$pkg" | LC_ALL=C sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$gen" -F "$out/resources.ap_"

# kotlinc sees only the app's R: library R classes in its source roots hide the nested classes of
# their packages' binaries from it ("Cannot access ... supertype"). javac gets them from aapt-lib.
lib=$target/generated-sources/aapt-lib
rm -rf "$lib"; mkdir -p "$lib"
(cd "$gen" && find . -name R.java ! -path "./${pkg//.//}/R.java" -exec cp --parents {} "$lib" \; -delete)

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
PROPS
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R.java for $pkg + $(echo "$extra" | tr ':' '\n' | wc -l) AAR packages"
