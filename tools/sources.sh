#!/usr/bin/env bash
# Links (file by file) the packages of com.fenvolin that the build compiles ($2: names, space-separated) under
# $1/src, the source root that Kotlin and javac read; the list grows as each package compiles.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd); root="$1/src/com/fenvolin"
rm -rf "$1/src" && mkdir -p "$root"
for m in $2; do cp -rs "$top/src/main/java/com/fenvolin/$m" "$root/"; done
[ -d "$top/src/main/java/androidx" ] && cp -rs "$top/src/main/java/androidx" "$1/src/"
true
