#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AARs of the dependency graph to target/aars/main and target/aars/test.
#   1. unpack each AAR to target/aar/{main,test}/<groupId.artifactId>/
#   2. put its classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
#   3. run aapt on src/main/res + every main AAR's res, writing
#      target/resources.ap_ (the resource apk Robolectric loads) and
#      target/generated-sources/r/**/R.java for the app package and for each library package.
# Needs: bash, aapt, android-framework-res, and unzip (else the JDK's jar, slower):
#   apt-get install -y aapt android-framework-res unzip
set -euo pipefail

BASE=${1:?usage: android-prep.sh BASEDIR TARGETDIR}
TARGET=${2:?usage: android-prep.sh BASEDIR TARGETDIR}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
APP_ASSETS="$BASE/src/main/assets"
GEN="$TARGET/generated-sources/r"
APK="$TARGET/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

# --- 1 + 2: unpack AARs ------------------------------------------------------
extract() { # extract ZIP DESTDIR   (ZIP is an absolute path)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
unpack() { # $1 main|test   $2 class output dir
  local kind=$1 classes=$2 aar d j
  mkdir -p "$classes"
  for aar in "$TARGET/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    d="$TARGET/aar/$kind/$(basename "$aar" .aar)"
    if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      extract "$aar" "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then extract "$j" "$classes"; fi
      done
      touch "$d/.unpacked"
    fi
  done
}
unpack main "$TARGET/classes"
unpack test "$TARGET/test-classes"

# --- 3: aapt -----------------------------------------------------------------
# Library res dirs go after the app's: the first -S wins on a clash (app over libraries;
# between libraries: alphabetical groupId.artifactId order). --auto-add-overlay lets the later
# dirs add resources the first one lacks.
res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")
packages=()
for d in "$TARGET"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # a library whose R.txt is empty reads no R: it needs no R class
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
  extra_args=(--extra-packages "$extra")   # one more R.java (same ids) per library package
fi

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

# skip aapt when nothing changed since the last run
stamp="$TARGET/.aapt-stamp"
if [ -f "$stamp" ] && [ -f "$APK" ] && [ -d "$GEN" ] \
   && [ -z "$(find "${BASH_SOURCE[0]}" "$MANIFEST" "$APP_RES" "$TARGET/aars" ${asset_args[1]:+"${asset_args[1]}"} \
                 -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

rm -rf "$GEN"; mkdir -p "$GEN"
"$AAPT" package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  "${extra_args[@]}" \
  -J "$GEN" \
  -F "$APK"
# the committed com/selvorix/marketforbuyer/Manifest.java stays: drop aapt's copy of it
find "$GEN" -name Manifest.java -delete
touch "$stamp"
echo "android-prep: $APK; R.java for the app + $(printf '%s\n' ${extra:-} | tr ':' '\n' | grep -c .) library packages"
