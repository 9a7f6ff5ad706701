#!/bin/bash
# The app's start (README, "Start"): builds the app and runs it under Robolectric with the stand-ins
# up (com.galsaza.start.AppConsole): prints the launcher activity's screen as text, then runs the
# steps of the file given, or of standard input when it is not a terminal, printing the screen after
# each. Maven's test JVM does not get this terminal's input, so the steps go to it as a file.
#   bash build/start.sh [steps-file | -] [maven options, e.g. -o]
set -e
cd "$(dirname "$0")/.."
steps=$(mktemp)
trap 'rm -f "$steps"' EXIT
if [ "$1" = "-" ]; then
  cat > "$steps"; shift
elif [ $# -gt 0 ] && [ "${1#-}" = "$1" ]; then
  cp "$1" "$steps"; shift
elif [ ! -t 0 ]; then
  cat > "$steps"
fi
# the build's own progress lines (and Maven's colour resets) left out
set -o pipefail
mvn -q -B -Dstyle.color=never test -Dtest=AppConsole -Dsurefire.failIfNoSpecifiedTests=false \
  -Domnia.steps="$steps" "$@" 2>&1 \
  | sed -u -e 's/\x1b\[[0-9;]*m//g' \
  | grep --line-buffered -v -E '^$|^(R of .* not in the app|aapt: .* args;|sources: [0-9]+ files in|\[Robolectric\] WARN: Android SDK 3[6-9] requires)'
