#!/usr/bin/env bash
# Developer tool, not part of the build: compiles, adds every source file that has a compile error to the
# exclusion list, and repeats until the rest compiles. Start it from an emptied list to find the files
# that still cannot compile.   usage: scripts/converge-excluded.sh [buildDir] [listFile]
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}"); L=$(realpath "${2:-build-excluded.txt}")
mkdir -p "$T"
for i in $(seq 1 40); do
  # classes of an earlier round must not stand in for sources left out since (AAR classes stay)
  [ -f "$T/classes/.aar-classes" ] && find "$T/classes" -name '*.class' -newer "$T/classes/.aar-classes" -delete
  mvn -B -q -o compile -Dtarget.dir="$T" -Dexcluded.list="$L" > "$T/converge.log" 2>&1 && { echo "compiles after round $i"; exit 0; }
  new=$(grep -oE 'src-main/[^:]+\.(kt|java)' "$T/converge.log" | sed 's#^src-main/#src/main/java/#' | sort -u)
  [ -n "$new" ] || { echo "errors outside src/main/java:"; grep ERROR "$T/converge.log" | head -30; exit 1; }
  echo "round $i: $(echo "$new" | wc -l) more files left out"
  { grep '^#' "$L"; { grep -v '^#' "$L"; echo "$new"; } | sed '/^$/d' | sort -u; } > "$T/excluded.tmp" && cp "$T/excluded.tmp" "$L"
done
