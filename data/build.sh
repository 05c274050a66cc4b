#!/bin/sh
# Rebuilds the start/menu data files in src/main/resources from the specs in this folder.
set -e
cd "$(dirname "$0")"
OUT=../src/main/resources
DATAFILE=${DATAFILE:-../../shared/tools/datafile}
mkdir -p "$OUT"
for spec in lang l18n__en l18n__fr; do
    # the text table's count must match its utf lines (3 counts besides the table's own)
    if [ "$spec" != lang ]; then
        n=$(grep -c '^utf ' $spec.spec)
        grep -q "^ushort $n " $spec.spec || { echo "$spec.spec: count is not $n" >&2; exit 1; }
    fi
    python3 "$DATAFILE" build $spec.spec "$OUT/$spec"
done
for i in 1 2 3 4 5; do
    python3 "$DATAFILE" build silent.mid.spec "$OUT/$i.mid"
done
python3 png.py images.list "$OUT"
