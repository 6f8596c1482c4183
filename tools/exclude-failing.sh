#!/bin/bash
# Developer aid: builds, adds every source file that fails to compile to build/not-compiled.txt, repeats until it compiles.
cd "$(dirname "$0")/.."
for i in $(seq 1 ${1:-15}); do
  mvn -B -o -q compile > /tmp/excl.log 2>&1 && { echo "compiles after $i rounds"; exit 0; }
  new=$(grep -oE 'target/src-main/[^:]+\.(kt|java)' /tmp/excl.log | sed 's|target/src-main/||' | sort -u)
  [ -z "$new" ] && { echo "failed without file errors"; tail -30 /tmp/excl.log; exit 1; }
  echo "round $i: $(echo "$new" | wc -l) files"
  { cat build/not-compiled.txt; echo "$new"; } | grep -v '^$' | sort -u > /tmp/nc && cp /tmp/nc build/not-compiled.txt
done
