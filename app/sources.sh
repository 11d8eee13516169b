#!/bin/bash
# The app's sources stand in ../src/main/java. Kotlin, kapt and javac read them through a view of links
# in target/src that leaves out the Hilt classes committed from an older build (kapt makes its own) and
# the files listed in excluded.txt; the on-device stand-ins of ../stubs/android join them.
set -e
cd "$(dirname "$0")"; src=$PWD/../src/main/java; out=target/src
rm -rf $out; mkdir -p $out
cd $src
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' \
  | grep -Ev '_(Factory|HiltModules|GeneratedInjector|ComponentTreeDeps|HiltComponents)[A-Za-z_]*\.java$|Factory\.java$' \
  | grep -vxFf <(grep -v '^#' "$OLDPWD/excluded.txt" | sed '/^$/d') \
  | while read -r f; do mkdir -p "$OLDPWD/$out/$(dirname "$f")"; ln -s "$src/$f" "$OLDPWD/$out/$f"; done
cd "$OLDPWD"; stubs=$PWD/../stubs/android
if [ -d $stubs ]; then (cd $stubs && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||') \
  | while read -r f; do mkdir -p "$out/$(dirname "$f")"; ln -s "$stubs/$f" "$out/$f"; done; fi
