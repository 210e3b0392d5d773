#!/usr/bin/env bash
# Copies src/main/java to $1/staged-src, leaving out the files listed in tools/excluded.txt
# (files that do not compile yet; README says why). Kotlin compiles the staged copy.
# With a second argument "all", nothing is left out (to see every file's errors).
set -euo pipefail
T=${1:-target}
rm -rf "$T/staged-src" && mkdir -p "$T" && cp -r src/main/java "$T/staged-src"
[ "${2:-}" = all ] && exit 0
{ grep -vE '^\s*(#|$)' tools/excluded.txt || true; } | while read -r f; do rm -f "$T/staged-src/$f"; done
