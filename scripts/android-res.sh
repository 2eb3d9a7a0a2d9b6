#!/usr/bin/env bash
# Unpacks the project's AAR dependencies and compiles Android resources with aapt v1.
# Run by exec-maven-plugin in generate-sources (see pom.xml); can also be run by hand:
#   scripts/android-res.sh <basedir> <buildDir>
# Inputs (written earlier in the same build by maven-dependency-plugin:build-classpath):
#   <buildDir>/aar/main.txt  path-separated list of compile/runtime-scope .aar files
#   <buildDir>/aar/all.txt   same, all scopes (test-only AARs = all - main)
# Outputs:
#   <buildDir>/aar/<name>/...                 each AAR unpacked
#   <buildDir>/classes/                       classes.jar (+ libs/*.jar) of main AARs (compile + test class path)
#   <buildDir>/aar-test-classes/              classes of test-only AARs (surefire additionalClasspathElement)
#   <buildDir>/generated-sources/r/           R.java for the app package and every AAR package
#   <buildDir>/android/resources.ap_          resource apk (resources.arsc + compiled xml + manifest)
#   <buildDir>/android/R.txt                  text symbols
set -euo pipefail

BASEDIR=${1:?basedir}
BUILD=${2:?buildDir}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
APP_ASSETS="$BASEDIR/src/main/assets"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARDIR="$BUILD/aar"
mkdir -p "$AARDIR" "$BUILD/classes" "$BUILD/aar-test-classes" "$BUILD/generated-sources/r" "$BUILD/android"

# unzip when installed (fast); else the JDK's jar tool (one JVM start per archive, ~0.3 s each).
extract() { # <zip> <destdir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && "${JAVA_HOME:+$JAVA_HOME/bin/}jar" xf "$1"); fi
}

read_list() { # path-separated list file -> one path per line
  [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true
}

mapfile -t MAIN_AARS < <(read_list "$AARDIR/main.txt")
mapfile -t ALL_AARS < <(read_list "$AARDIR/all.txt")

# Stamp: skip the (slow-ish) work when inputs did not change.
STAMP="$BUILD/android/.stamp"
INPUT_HASH=$( { printf '%s\n' "${ALL_AARS[@]}"; cat "$MANIFEST"; find "$APP_RES" ${APP_ASSETS:+"$APP_ASSETS"} -type f 2>/dev/null -exec cksum {} + | sort; echo "$AAPT $FRAMEWORK_RES ${AAPT1_DROP_API:-}"; cat "$0" "$(dirname "$0")/gen-r.awk"; } | cksum)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$INPUT_HASH" ] && [ -f "$BUILD/android/resources.ap_" ] \
   && [ -n "$(ls -A "$BUILD/generated-sources/r" 2>/dev/null)" ] && [ -f "$BUILD/classes/.aar-classes" ]; then
  echo "[android-res] up to date"
  exit 0
fi

is_main() { local a; for a in "${MAIN_AARS[@]}"; do [ "$a" = "$1" ] && return 0; done; return 1; }

# Classes of a previous run (other AAR versions) must not linger in target/classes:
# delete exactly the files that the last extraction wrote there.
LST="$AARDIR/extracted-classes.lst"
if [ -f "$LST" ]; then
  while IFS= read -r f; do rm -f -- "$f"; done < "$LST"
  rm -f "$LST"
fi
rm -rf "$BUILD/aar-test-classes"; mkdir -p "$BUILD/aar-test-classes"

list_entries() { # <zip>: file entries
  if command -v unzip >/dev/null; then unzip -Z1 "$1"; else "${JAVA_HOME:+$JAVA_HOME/bin/}jar" tf "$1"; fi | grep -v '/$' || true
}

RES_ARGS=()
AAR_ASSETS=()
PKGS=()
PKG_RTXT=()
for aar in "${ALL_AARS[@]}"; do
  name=$(basename "$aar" .aar)
  dir="$AARDIR/$name"
  rm -rf "$dir"; extract "$aar" "$dir"
  if is_main "$aar"; then dest="$BUILD/classes"; else dest="$BUILD/aar-test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    extract "$jar" "$dest"
    [ "$dest" = "$BUILD/classes" ] && list_entries "$jar" | sed "s#^#$dest/#" >> "$LST"
  done
  rm -rf "$dest/META-INF/MANIFEST.MF"
  if is_main "$aar"; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt2-only syntax that aapt v1 rejects, rewritten to the aapt v1 equivalent:
      #  <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
      #  <attr format="f" name="android:x"/>     -> <attr name="android:x"/>      ("Attribute android:x has already been defined")
      #  <dimen name="x">30%</dimen>             -> <item type="dimen" format="fraction" ...> ("Fraction types not allowed")
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
      # Opt-in, changes behaviour: drop AAR resource folders for API >= $AAPT1_DROP_API (e.g. 31), which
      # reference framework resources that API-29 framework-res lacks (@android:color/system_*).
      if [ -n "${AAPT1_DROP_API:-}" ]; then
        for q in "$dir"/res/*-v[0-9]*; do
          [ -d "$q" ] || continue
          api=$(basename "$q" | grep -oE -- '-v[0-9]+$' | tr -dc 0-9)
          [ -n "$api" ] && [ "$api" -ge "$AAPT1_DROP_API" ] && rm -rf "$q"
        done
      fi
      RES_ARGS+=(-S "$dir/res")
    fi
    # AAR assets (e.g. pdfbox-android's fonts) go into the resource apk after the app's own (aapt v1 takes several -A)
    [ -d "$dir/assets" ] && AAR_ASSETS+=(-A "$dir/assets")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then PKGS+=("$pkg"); PKG_RTXT+=("$pkg=$dir/R.txt"); fi
  fi
done
touch "$BUILD/classes/.aar-classes"

R_PKGS=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd' ' -)

# aapt v1 (unlike aapt2) needs an id to exist before a file refers to it with @id/ (material's layouts
# use forward references) and applies <public> before it creates the ids of @+id/ in layouts.
# So every @+id/ name of the app and of all AARs is declared once more in a values file of its own,
# passed as the last (lowest-priority) -S.
GEN_RES="$BUILD/android/generated-res"
rm -rf "$GEN_RES"; mkdir -p "$GEN_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for d in "$APP_RES" "${RES_ARGS[@]}"; do [ "$d" = -S ] || [ ! -d "$d" ] || grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d" || true; done \
    | sed 's#@+id/##' | sort -u | sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$GEN_RES/values/aapt1_ids.xml"
RES_ARGS+=(-S "$GEN_RES")

rm -rf "$BUILD/generated-sources/r"; mkdir -p "$BUILD/generated-sources/r"
ASSET_ARGS=(); [ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
ASSET_ARGS+=("${AAR_ASSETS[@]}")

set -x
"$AAPT" package -f --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -S "$APP_RES" "${RES_ARGS[@]}" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -m -J "$BUILD/generated-sources/r" \
  --output-text-symbols "$BUILD/android" \
  -F "$BUILD/android/resources.ap_"
{ set +x; } 2>/dev/null
# R classes of the libraries (their code reads e.g. androidx.appcompat.R$styleable at run time)
for p in $R_PKGS; do
  out="$BUILD/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  rtxts=(); for e in "${PKG_RTXT[@]}"; do [ "${e%%=*}" = "$p" ] && [ -f "${e#*=}" ] && rtxts+=("${e#*=}"); done
  cat "${rtxts[@]}" /dev/null | awk -v pkg="$p" -f "$(dirname "$0")/gen-r.awk" - "$BUILD/android/R.txt" > "$out"
done
# The app's code also imports R from these packages of its own (one resource table): full copies.
for p in ${APP_R_ALIASES:-com.selrira.ui com.selrira.wrapper}; do
  out="$BUILD/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" -f "$(dirname "$0")/gen-r.awk" "$BUILD/android/R.txt" "$BUILD/android/R.txt" > "$out"
done
echo "$INPUT_HASH" > "$STAMP"
echo "[android-res] ${#ALL_AARS[@]} AARs (${#PKGS[@]} in main scope); R classes: the app (aapt) + $(wc -w <<< "$R_PKGS") library packages"
