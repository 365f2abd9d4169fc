#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar on the class paths, compiles the app's and their
# resources with aapt 1 into target/resources.ap_ (which Robolectric reads), and their R classes.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/x r && mkdir -p aar/x r classes test-classes/com/android/tools
res=() pkgs=()
for a in aar/test/*.aar; do
  n=$(basename "$a" .aar)
  d=aar/x/$n
  out=test-classes; [ -e "aar/main/$n.aar" ] && out=classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    # Two forms that aapt 1 refuses: the short <id name=""/>, and core's android:lStar (API 31).
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J r -F resources.ap_
# The app's own R.java is the hand-written one: aapt's must give each of its resources the same id.
app=r/com/melvenia/sender/R.java
sed -n 's/.*static int \([A-Za-z_]*\) = \(0x[0-9a-f]*\);.*/\1=\2;/p' ../src/main/java/com/melvenia/sender/R.java |
  while read -r id; do grep -q "int $id" $app || { echo "R.java drifts from aapt: $id" >&2; exit 1; }; done
rm $app
javac -nowarn -d classes $(find r -name R.java)
printf '%s\n' "android_merged_manifest=$PWD/../src/main/AndroidManifest.xml" \
  "android_resource_apk=$PWD/resources.ap_" "android_custom_package=com.melvenia.sender" \
  > test-classes/com/android/tools/test_config.properties
