#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt), builds the database asset
# from its schema, and runs Debian's aapt to make R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/assets
mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/assets $T/tmp
pkgs=app
res_args=()
for scope in main test; do
  [ "$scope" = main ] && out=$T/classes || out=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
    done
    [ "$scope" = main ] || continue
    if [ -d "$d/res" ]; then
      # aapt 1 rejects a few aapt2-only forms; rewrite them in the unpacked copy.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e 's/(<declare-styleable.*?<\/declare-styleable>)/ my $b=$1; $b =~ s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $b =~ s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g; $b /gse' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
done
sqlite3 $T/assets/punchang.sqlite < src/main/db/punchang.sql
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A $T/assets --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/$T/assets
android_resource_apk=$top/$T/resources.ap_
android_custom_package=letest.punchang
P
