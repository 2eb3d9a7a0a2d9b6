#!/usr/bin/env bash
# Copies src/main/java into <buildDir>/src-main, less the files listed in build-excluded.txt (or the
# list file given third; one path a line, relative to the project folder; '#' starts a comment).
# Those files stay out of the build until the classes they need exist; see README.md.
set -euo pipefail
BASEDIR=${1:?basedir}
BUILD=${2:?buildDir}
LIST=$(realpath "${3:-$BASEDIR/build-excluded.txt}")
OUT="$BUILD/src-main"
rm -rf "$OUT"; mkdir -p "$OUT"
cd "$BASEDIR"
find src/main/java -type f \( -name '*.java' -o -name '*.kt' \) | sort \
  | grep -vxF -f <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$LIST"; echo /dev/null) \
  | while IFS= read -r f; do
      d="$OUT/${f#src/main/java/}"; mkdir -p "$(dirname "$d")"; cp "$f" "$d"
    done
echo "[select-sources] $(find "$OUT" -type f | wc -l) source files, $(grep -cvE '^[[:space:]]*(#|$)' "$LIST" || true) left out"
