#!/usr/bin/env bash
# Android build steps Maven cannot do by itself (no Android SDK, no Gradle). Run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<scope>/<artifact>-<version>.aar.
#   0. unzip each AAR to target/aar/<scope>/<artifact>-<version>/ (once);
#   1. put each AAR's classes.jar (+ libs/*.jar) on the class path: unzip into target/classes
#      (target/test-classes for test-scoped AARs such as androidx.test:monitor);
#   2. make AAR resources digestible by Debian's aapt 1 (they were written for aapt2);
#   3. the skin ZIP from src/main/skin -> target/generated-res/raw/skin.zip (R.raw.skin);
#      aapt: R.java for the app and every library package -> target/generated-sources/r,
#      resources + binary manifest -> target/app.apk;
#   4. Robolectric's build-system config: target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
PKG=${1:?android package name}
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  echo "android-prepare.sh: needs 'apt-get install -y aapt android-framework-res unzip'" >&2; exit 1
fi
rm -rf $T/src   # maven-resources-plugin copies the built sources anew after this script
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES=() PKGS=()
shopt -s nullglob
for a in $T/aar/*/*.aar; do
  d=${a%.aar}; scope=$(basename "$(dirname "$d")")
  [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"; }
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out
  done
  rm -rf $out/module-info.class $out/META-INF/versions   # would turn target/classes into a named module
  [ "$scope" = test ] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ]; then
    # aapt2-only syntax -> aapt 1: <id name=".."/>; format= on android: attrs in declare-styleable;
    # forward references @id/x to ids declared later with @+id/x in the same layout.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
done
# The bundled skin (R.raw.skin): a plain ZIP of the text files in src/main/skin, made anew each build.
rm -rf $T/generated-res; mkdir -p $T/generated-res/raw
(cd src/main/skin && jar cfM "$OLDPWD/$T/generated-res/raw/skin.zip" .)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | { grep -vx "$PKG" || true; } | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S $T/generated-res "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/app.apk
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=$PKG
PROPS
