#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
#  1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath),
#  2. puts their classes on the class path (main AARs -> target/classes, test-only AARs -> target/test-classes),
#  3. runs aapt v1 once: the app's R.java, a binary resources apk for Robolectric, and R.txt, with the
#     libraries' res/ dirs as overlays (after a few aapt2-only syntax fix-ups); then one R.java per
#     library package whose code reads its own R (R.txt not empty), values taken from the app's R.txt,
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
# Needs bash, unzip, perl, awk, aapt (Debian: aapt, android-framework-res).
set -euo pipefail
BASE=$1            # ${project.basedir}
OUT=$2             # ${project.build.directory}
APP_PKG=$3         # the app's package (R class + android_custom_package)
FW=${4:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PKGS=${5:-}     # packages (a:b:c) whose own code imports their R: the app's table is written there too
AAPT=${AAPT:-aapt}

AARS=$OUT/aars
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

# build-classpath writes one line, entries separated by ':'; order = Maven's resolution order
# (a library before its dependencies), which is also the overlay priority aapt wants: first -S wins.
split() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t MAIN < <(split "$OUT/aar-main.txt")
mapfile -t ALL  < <(split "$OUT/aar-test.txt")

unpack() {  # aar dest-dir classes-dir
  local aar=$1 d=$2 cls=$3
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$cls"
  done
  rm -f "$cls"/META-INF/MANIFEST.MF "$cls"/META-INF/*.SF "$cls"/META-INF/*.RSA "$cls"/META-INF/*.DSA
  return 0
}

RES_ARGS=(); ASSET_ARGS=(); declare -A RTXT
for aar in "${MAIN[@]}"; do
  name=$(basename "$aar" .aar)
  d=$AARS/$name
  unpack "$aar" "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era syntax that aapt v1 rejects:
    #  <id name="x"/>  (lifecycle 2.3, savedstate 1.1)        -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/> in a styleable (constraintlayout 2.x) -> drop the format
    find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
      s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
      #  <dimen name="x">30%</dimen> (material 1.6 M3)  -> <item type="dimen" format="fraction">
      s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    ' {} +
    #  a layout that names an id before the @+id that declares it: aapt v1 wants @+id at first use
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    #  qualifiers -v30 and up (material 1.6: values-v31, color-v31) name framework resources that
    #  API 29's framework-res.apk lacks (@android:color/system_neutral1_*): drop them
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then ASSET_ARGS+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then   # the library's code reads its own R class: remember its package
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then RTXT[$pkg]="${RTXT[$pkg]:-} $d/R.txt"; fi
  fi
done
# test-only AARs (androidx.test:monitor, ...): classes only
for aar in "${ALL[@]}"; do
  skip=; for m in "${MAIN[@]}"; do [ "$m" = "$aar" ] && skip=1 && break; done
  [ -n "$skip" ] && continue
  unpack "$aar" "$AARS/test-$(basename "$aar" .aar)" "$OUT/test-classes"
done

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
# an attribute defined in two res/ dirs (androidx + com.android.support 28 define hundreds alike):
# keep one definition (widened to the union of formats), the others become references
LIB_RES=(); for ((i = 1; i < ${#RES_ARGS[@]}; i += 2)); do LIB_RES+=("${RES_ARGS[$i]}"); done
perl "$BASE/build/dedupe-attrs.pl" "$BASE/src/main/res" "${LIB_RES[@]}"
APP_ASSETS=(); [ -d "$BASE/src/main/assets" ] && APP_ASSETS=(-A "$BASE/src/main/assets")
echo "[android-res] ${#MAIN[@]} AARs, $(( ${#RES_ARGS[@]} / 2 )) with res/, ${#RTXT[@]} library R packages"

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${APP_ASSETS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FW" \
  ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  -F "$APK"

# one small R class per library package (names from its R.txt, values from the app's R.txt).
# Alternative: aapt ... --extra-packages pkg1:pkg2:... writes the whole table into every package
# (works too, but ~25 x 40k lines of R.java: +10 s of javac)
for pkg in "${!RTXT[@]}"; do
  dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  awk -v pkg="$pkg" -f "$BASE/build/lib-r.awk" "$OUT/R.txt" ${RTXT[$pkg]} > "$dir/R.java"
done

# Robolectric 4.18.1 (binary resources) reads just these three keys: resources and assets come
# from the apk, the manifest from the text file, R from android_custom_package
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
