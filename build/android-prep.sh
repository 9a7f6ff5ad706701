#!/usr/bin/env bash
# Runs from Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied the AARs:
#   target/aar-files/main/*.aar  (compile+runtime scope)   target/aar-files/test/*.aar (test scope only)
# 1. unpacks each AAR into target/aar/<main|test>/<file name>/ (once) and patches its res for aapt1
# 2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
# 3. runs Debian's aapt: full R.java for the app package and the app's extra R packages,
#    target/android/resources.ap_ (resources.arsc, compiled XML, assets) and target/android/R.txt
# 4. writes each AAR package's R.java (only its own symbols, final ids) into target/generated-sources/r
# 5. links src/main/java and stubs/ into target/build-src: kotlinc and javac compile that folder
# Usage: android-prep.sh <basedir> <builddir> <java.home> <app extra packages, colon separated>
set -euo pipefail
BASEDIR=$1; BUILD=$2; JAVA_HOME_DIR=$3; APP_EXTRA=${4:-}
# unzip (Debian package unzip) is fast; the JDK's jar tool works too but starts a JVM per archive
if command -v unzip >/dev/null; then extract() { unzip -q -o "$1" -d "$2"; }
else extract() { (cd "$2" && "$JAVA_HOME_DIR/bin/jar" xf "$1"); }; fi
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack_set() {  # $1 = main|test, $2 = classes dir
  local set=$1 classes=$2 f name d j
  mkdir -p "$classes"
  [ -d "$BUILD/aar-files/$set" ] || return 0
  for f in $(find "$BUILD/aar-files/$set" -name '*.aar' | LC_ALL=C sort); do
    name=$(basename "$f" .aar); d="$BUILD/aar/$set/$name"
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"
      extract "$f" "$d"
      # aapt1 compatibility of AAR resources (aapt2-era syntax):
      #  <id name="x"/>                         -> <item type="id" name="x"/>
      #  <attr format="float" name="android:y"/> in a styleable -> <attr name="android:y"/>
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
          -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
        # aapt1 does not accept a forward @id/x reference in a layout: declare every id of R.txt
        if [ -s "$d/R.txt" ]; then
          mkdir -p "$d/res/values"
          { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
            declared=$(grep -rhoE '<item [^>]*>' "$d/res" --include='*.xml' | grep 'type="id"' | sed -E 's/.*name="([^"]+)".*/\1/' | sort -u || true)
            awk -v declared="$declared" 'BEGIN { n = split(declared, a, "\n"); for (i = 1; i <= n; i++) seen[a[i]] = 1 }
              $2 == "id" && !($3 in seen) { printf "    <item type=\"id\" name=\"%s\"/>\n", $3 }' "$d/R.txt"
            echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
        fi
      fi
      touch "$d/.done"
    fi
    # classes every time (cheap with unzip, and target/classes may have been cleaned on its own)
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
}
unpack_set main "$BUILD/classes"
unpack_set test "$BUILD/test-classes"

res_args=(-S "$BASEDIR/src/main/res")
lib_dirs=()
if [ -d "$BUILD/aar/main" ]; then
  while IFS= read -r mf; do
    d=$(dirname "$mf")
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
    [ -s "$d/R.txt" ] && lib_dirs+=("$d")
  done < <(find "$BUILD/aar/main" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | LC_ALL=C sort)
fi

GEN="$BUILD/generated-sources/r"; OUT="$BUILD/android"
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT"
assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

# full R classes for the app package and its extra packages (same resources, several R packages)
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets_args[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --output-text-symbols "$OUT" \
  ${APP_EXTRA:+--extra-packages "$APP_EXTRA"} \
  -F "$OUT/resources.ap_"

rm -f "$OUT"/lib-R-*.txt
# each library's R class holds only the symbols of its own R.txt, with the final ids of the app's R.txt
# (as the Android Gradle plugin does; a full R per library package would be ~2 MB of source each)
for d in "${lib_dirs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] || continue
  dir="$GEN/${pkg//.//}"; mkdir -p "$dir"
  cat "$d/R.txt" >> "$OUT/lib-R-$pkg.txt"
done
for f in "$OUT"/lib-R-*.txt; do
  [ -f "$f" ] || continue
  pkg=$(basename "$f" .txt); pkg=${pkg#lib-R-}
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    {
      k = $2 " " $3
      if (!(k in val)) { missing++; next }  # symbol of an older dependency version, absent from the app
      if (k in seen) next
      seen[k] = 1
      if (!($2 in ntype)) { types[++nt] = $2; ntype[$2] = 0 }
      names[$2, ++ntype[$2]] = k
    }
    END {
      if (missing) printf "R of %s: %d symbols of its R.txt are not in the app (left out)\n", pkg, missing > "/dev/stderr"
      print "/* generated by android-prep.sh from R.txt files */"
      print "package " pkg ";"
      print ""
      print "public final class R {"
      for (i = 1; i <= nt; i++) {
        t = types[i]
        print "  public static final class " t " {"
        for (j = 1; j <= ntype[t]; j++) {
          k = names[t, j]; split(k, kk, " ")
          if (jt[k] == "int[]") print "    public static final int[] " kk[2] " = " val[k] ";"
          else print "    public static final int " kk[2] " = " val[k] ";"
        }
        print "  }"
      }
      print "}"
    }' "$OUT/R.txt" "$f" > "$GEN/${pkg//.//}/R.java"
  rm -f "$f"
done
echo "aapt: ${#res_args[@]} -S args; R for the app, ${APP_EXTRA:-no extra packages} and ${#lib_dirs[@]} libraries"

SRC="$BUILD/build-src"
rm -rf "$SRC"; mkdir -p "$SRC"
for root in "$BASEDIR/src/main/java" "$BASEDIR/stubs"; do
  [ -d "$root" ] && cp -rs "$root/." "$SRC/"
done
echo "sources: $(find "$SRC" -name '*.java' -o -name '*.kt' | wc -l) files in target/build-src"

# vTuner's native token library: its stand-in (stubs/native/VTunerTokenJni.c) built for this machine;
# surefire's java.library.path points at $BUILD/native
NATIVE="$BUILD/native"; mkdir -p "$NATIVE"
if command -v cc >/dev/null; then
  cc -shared -fPIC -I"$JAVA_HOME_DIR/include" -I"$JAVA_HOME_DIR/include/linux" \
    -o "$NATIVE/libVTunerTokenJni.so" "$BASEDIR/stubs/native/VTunerTokenJni.c" || echo "native: libVTunerTokenJni not built"
fi
