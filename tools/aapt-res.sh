#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after maven-dependency-plugin copied the AARs
# to target/aar/main (compile+runtime scope) and target/aar/test (test scope).
# 1. unpacks each AAR; classes.jar (and libs/*.jar) go into target/classes, or
#    target/test-classes for test AARs: javac and surefire already use those dirs.
# 2. compiles src/main/res and every AAR's res/ with Debian's aapt2 and links them:
#    R.java for the app packages and each library package, and target/android/resources.ap_
#    for Robolectric. aapt2 (not aapt v1) because it keeps the anim ids pinned at type 0x01.
# Usage: aapt-res.sh <basedir> <build-dir>
set -euo pipefail
BASE=$1
OUT=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APPRES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$OUT/generated-sources/aapt
AND=$OUT/android
APP_EXTRA=com.zendeno.nfctools:unnamed

command -v aapt2 >/dev/null || { echo "aapt2 missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

xzip() {  # xzip ZIP DEST: extract all (unzip if installed, else the JDK's jar)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2"
  else
    local abs; abs=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
    (cd "$2" && jar xf "$abs")
  fi
}

unpack() {  # unpack the AARs in dir $1; their classes go to dir $2
  local dir=$1 classes=$2 aar d j
  [ -d "$dir" ] || return 0
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    xzip "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then xzip "$j" "$classes"; fi
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack "$OUT/aar/main" "$OUT/classes"
unpack "$OUT/aar/test" "$OUT/test-classes"

rm -rf "$GEN" "$AND"
mkdir -p "$GEN" "$AND/stub/res/values" "$AND/flat"

# framework-res.apk is API 29; androidx.core >= 1.7 declares <attr name="android:lStar"/>
# (API 31). A second package 'android' (id 0x01) holding only that attr at its real id
# (android.R.attr.lStar = 0x0101064b) lets aapt link; at run time Robolectric uses
# SDK 35's framework, where that id is lStar.
cat > "$AND/stub/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > "$AND/stub/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x0101064b"/>
</resources>
XML
aapt package -f -x -M "$AND/stub/AndroidManifest.xml" -S "$AND/stub/res" -F "$AND/android-stub.apk"

# each library's res as an overlay in order, the app's res last so that it wins
LINK_ARGS=()
PKGS=()
for d in "$OUT"/aar/main/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z="$AND/flat/$(basename "$d").zip"
    aapt2 compile --dir "${d%/}/res" -o "$z"
    LINK_ARGS+=(-R "$z")
  fi
done
aapt2 compile --dir "$APPRES" -o "$AND/flat/app.zip"
LINK_ARGS+=(-R "$AND/flat/app.zip")
EXTRA=$(IFS=:; echo "${PKGS[*]}"):$APP_EXTRA
ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation \
  --manifest "$MANIFEST" "${LINK_ARGS[@]}" ${ASSET_ARGS[@]+"${ASSET_ARGS[@]}"} \
  -I "$FW" -I "$AND/android-stub.apk" \
  --java "$GEN" --extra-packages "$EXTRA" \
  -o "$AND/resources.ap_"
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
echo "aapt2: ${#LINK_ARGS[@]} inputs; R.java for $APP_PKG, $APP_EXTRA + ${#PKGS[@]} library packages; $AND/resources.ap_"
