#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into TARGET/aars: its classes (classes.jar
# and libs/*.jar) into TARGET/classes, its res/ and AndroidManifest.xml into TARGET/aar/NAME/.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  touch "$dir/.done"
done
