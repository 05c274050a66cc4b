#!/bin/sh
# Rebuilds the level data in src/main/resources from the specs in this folder:
# /a (bank, from a.spec), /L<mode> (from L<mode>.spec) and the placeholder images /i<n>.png (images.list).
set -e
cd "$(dirname "$0")"
OUT=../../src/main/resources
DATAFILE=${DATAFILE:-../../../shared/tools/datafile}
mkdir -p "$OUT"
python3 "$DATAFILE" build a.spec "$OUT/a"
for spec in L*.spec; do
    [ -e "$spec" ] || continue
    python3 "$DATAFILE" build "$spec" "$OUT/${spec%.spec}"
done
python3 ../png.py images.list "$OUT"
