#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# copied the AARs to target/aar/main (compile+runtime scope) and target/aar/all (+ test scope).
#  1. classes.jar (+ libs/*.jar) of each AAR -> target/classes (main) or target/test-classes
#     (test-only), so kotlinc, javac and surefire see them without any class-path tricks.
#  2. res/ of each main AAR + src/main/res, made acceptable to Debian's aapt (v1, API-29
#     framework) by aapt-compat.pl -> one aapt run -> the app's R.java + R.txt and
#     target/aapt/resources.ap_; lib-r.pl -> a small R.java per library package.
#  3. com/android/tools/test_config.properties for Robolectric (binary resources).
# Needs: aapt + android-framework-res (Debian), unzip, perl.
# Usage: aar-prep.sh <target dir> <src/main dir>
set -euo pipefail
T=$1 MAIN=$2
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/aar-x GEN=$T/generated-sources/aapt OUT=$T/aapt
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$X" "$GEN" "$OUT"
mkdir -p "$X" "$GEN" "$OUT" "$T/classes/META-INF" "$T/test-classes/META-INF" "$T/test-classes/com/android/tools"

res=() libr=()
for aar in "$T"/aar/all/*.aar; do
  n=$(basename "$aar" .aar) d=$X/$n
  unzip -q -o "$aar" -d "$d"
  if [ -e "$T/aar/main/$n.aar" ]; then cls=$T/classes; else cls=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" -d "$cls" -x 'META-INF/*' 2> >(grep -v '^caution: excluded' >&2) ||
      [ $? -eq 11 ]                               # 11: the jar holds nothing but META-INF
    # keep Kotlin module files (top-level functions need them) under unique names
    for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
      unzip -p "$j" "$m" > "$cls/META-INF/$n-$(basename "$m")"
    done
  done
  [ "$cls" = "$T/classes" ] || continue          # test-only AARs: classes only
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a library R.java that the sources hold already (androidx.viewpager) is compiled as it is
  if [ -s "$d/R.txt" ] && [ ! -e "$MAIN/java/${pkg//.//}/R.java" ]; then libr+=("$pkg=$d/R.txt"); fi
done

# make the libraries' res/ digestible for Debian's aapt (API 29, aapt v1)
cp -r "$MAIN/res" "$OUT/res"
perl "$(dirname "$0")/aapt-compat.pl" "$FW" "$OUT/res/values/zz_aapt_compat.xml" "$OUT/res" $(printf '%s\n' "${res[@]}" | grep -v '^-S$')

# aapt (v1) has no "navigation" resource type: compile res/navigation*/ as res/xml*/
navs=()
for nd in "$OUT"/res/navigation*; do
  [ -d "$nd" ] || continue
  for f in "$nd"/*.xml; do navs+=("$(basename "$f" .xml)"); done
  x=$OUT/res/xml${nd#"$OUT"/res/navigation}; mkdir -p "$x"; mv "$nd"/* "$x"/; rmdir "$nd"
done
{ grep -rl '@navigation/' "$OUT/res" || true; } | xargs -r sed -i 's#@navigation/#@xml/#g'

assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")   # the older screens' fonts and HTML
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MAIN/AndroidManifest.xml" | head -1)
aapt package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" -S "$OUT/res" "${res[@]}" \
  "${assets[@]}" -I "$FW" -J "$GEN" --output-text-symbols "$OUT" -F "$OUT/resources.ap_"
# R classes of the libraries: their own symbols only, ids from the app's R.txt
# the core library com.jalnovan.kscore shares the app's res/; its own symbols are listed in kscore-R.txt
perl "$(dirname "$0")/lib-r.pl" "$OUT/R.txt" "$GEN" "${libr[@]}" "com.jalnovan.kscore=$MAIN/kscore-R.txt"

# keep R.navigation.<graph> usable in code: alias of the R.xml.<graph> ids
if [ ${#navs[@]} -gt 0 ]; then
  RJ=$GEN/${APP_PKG//.//}/R.java
  { echo "    public static final class navigation {"
    for g in "${navs[@]}"; do
      sed -n "/class xml {/,/}/s/.* int $g=\(0x[0-9a-f]*\);/        public static final int $g=\1;/p" "$RJ"
    done
    echo "    }"; echo "}"; } > "$OUT/nav.tmp"
  sed -i '$d' "$RJ" && cat "$OUT/nav.tmp" >> "$RJ"
fi
cp "$MAIN/AndroidManifest.xml" "$OUT/AndroidManifest.xml"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
rm -rf "$T/aar"   # copy-dependencies never deletes: start from a fresh copy next build
