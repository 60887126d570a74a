#!/usr/bin/env bash
# Android build steps that Maven lacks: unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class path, links the app's and the AARs' resources with
# Debian's aapt into R classes and target/resources.ap_, and writes BuildConfig.
set -euo pipefail
T=target
AARS=$T/aars
UNPACKED=$T/aar-unpacked
GEN=$T/generated-sources/android
ASSETS=$T/merged-assets
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$GEN" "$ASSETS"

if [ ! -f "$UNPACKED/.done" ]; then
  rm -rf "$UNPACKED"; mkdir -p "$UNPACKED"
  for aar in "$AARS"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$UNPACKED/$name
    unzip -q -o "$aar" -d "$dir"
    # Test-only libraries that Robolectric brings go on the test class path alone.
    case "$name" in monitor-*|espresso-*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$dest"
    done
    if [ -d "$dir/res" ]; then
      # aapt 1 lacks some aapt2 syntax that these AARs use.
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$ASSETS/"
  done
  touch "$UNPACKED/.done"
fi

resargs=(-S src/main/res)
packages=()
for dir in "$UNPACKED"/*/; do
  [ -d "$dir/res" ] && resargs+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
[ -d src/main/assets ] && cp -r src/main/assets/. "$ASSETS/"
rm -f "$T/resources.ap_"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resargs[@]}" -A "$ASSETS" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J "$GEN" -F "$T/resources.ap_" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

version=$(grep -o 'android:versionCode="[0-9]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
mkdir -p "$GEN/fi/bralarel/lemonaid"
cat > "$GEN/fi/bralarel/lemonaid/BuildConfig.java" <<JAVA
package fi.bralarel.lemonaid;

public final class BuildConfig {
    public static final int VERSION_CODE = $version;
}
JAVA
