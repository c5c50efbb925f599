#!/usr/bin/env bash
# Developer helper: compile into a build folder of one's own and print the compiler's errors.
name=${1:-dev}
cd "$(dirname "$0")"
mvn -o -B compile -Dbuild.dir=/tmp/build-$name 2>&1 | grep -E "^(e:|\[ERROR\]|w: .*unresolved)" | head -${2:-300}
