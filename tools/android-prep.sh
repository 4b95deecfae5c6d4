#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after copy-dependencies put every AAR of the dependency tree
# into target/aar/main (compile/runtime scope) and target/aar/test (test only):
#  0. unzips each X.aar into target/aar/<kind>/X/;
#  1. extracts its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test);
#  2. runs aapt once over src/main/res, stubs/res and every AAR's res/ to write R.java for the app package,
#     the extra packages and every AAR package with resources, and target/resources.ap_ for Robolectric.
set -euo pipefail
: "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
BASEDIR=${BASEDIR:-$(cd "$TARGET/.." && pwd)}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "android-prep: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # extract <zip> <dest>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

for f in "$TARGET"/aar/main/*.aar "$TARGET"/aar/test/*.aar; do
  [ -f "$f" ] || continue
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; extract "$f" "$d"; fi
done

for kind in main test; do
  dest=$TARGET/classes; [ "$kind" = test ] && dest=$TARGET/test-classes
  mkdir -p "$dest"
  for aar in "$TARGET"/aar/$kind/*/; do
    [ -d "$aar" ] || continue
    [ -f "$aar/.extracted" ] && continue
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$dest"
    done
    touch "$aar/.extracted"
  done
done

packages=()
[ -n "$EXTRA_PACKAGES" ] && IFS=: read -ra packages <<<"$EXTRA_PACKAGES"
res_args=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/stubs/res" ] && res_args+=(-S "$BASEDIR/stubs/res")
for aar in "$TARGET"/aar/main/*/; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -s "$aar/R.txt" ] && [[ " ${packages[*]} " != *" $pkg "* ]]; then packages+=("$pkg"); fi
  # androidx AARs (lottie's appcompat) repeat the support library's resources, some attrs in another format:
  # their R classes are made from the support resources, which carry the same names
  [[ $(basename "$aar") == androidx.* ]] && continue
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$APP_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
echo "android-prep: R for $APP_PACKAGE${extra:+:$extra}; $TARGET/resources.ap_"
