#!/bin/bash
# Unpacks the AARs' classes onto the class path and links the app's resources with theirs
# through Debian's aapt: writes target/app.ap_ and the R classes that no given R.java holds.
set -e
T="$1"; FRAMEWORK="$2"; PLUG="${3:-google}"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
# The assets the app ships with: src/main/assets, with the test-mode wa_sdk.plug when PLUG=test
rm -rf "$T/assets"; cp -r "$ROOT/src/main/assets" "$T/assets"
[ "$PLUG" = test ] && cp "$ROOT/src/main/assets-test/"* "$T/assets/"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
RES=(); PKGS="com.wa.sdk.wa"
for a in "$T"/aars/*.aar; do
  d="${a%.aar}/"; if [ "$a" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    # Debian's aapt knows <item type="id"> but not the newer <id> tag
    find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
  fi
  out="$T/classes"; case "$(basename "$a")" in androidx.test*) out="$T/test-classes";; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" >/dev/null; done
  if [ "$out" = "$T/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" \
  -A "$T/assets" --auto-add-overlay -I "$FRAMEWORK" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
