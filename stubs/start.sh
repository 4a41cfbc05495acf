#!/usr/bin/env bash
# Start command: starts the stub server and the app under Robolectric (its launcher activity, MyApp first), runs the
# steps of STEPS_FILE (key KEYCODE_X | click ID | type ID TEXT | wait MS | back, one a line) and prints each screen;
# the screens' PNG files go to OUT_DIR (default target/screens). Further arguments go to Maven (e.g. -DbuildDir=/tmp/b).
# Usage: stubs/start.sh STEPS_FILE [OUT_DIR] [MAVEN_ARGS...]
set -euo pipefail
if [ $# -lt 1 ] || [ ! -f "$1" ]; then
  echo "usage: $0 STEPS_FILE [OUT_DIR] [MAVEN_ARGS...]" >&2
  exit 2
fi
STEPS=$(realpath "$1")
OUT=$(realpath -m "${2:-$(dirname "$0")/../target/screens}")
shift $(( $# < 2 ? $# : 2 ))
cd "$(dirname "$0")/.."
ARGS=(-B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.useFile=false -DtrimStackTrace=false
  "-Dsteps=$STEPS" "-Dout=$OUT" "$@")
LOG=$(mktemp)
trap 'rm -f "$LOG"' EXIT
# offline first (all dependencies are usually in ~/.m2); online again only when something was missing there
if mvn -o "${ARGS[@]}" 2>&1 | tee "$LOG"; then exit 0; fi
grep -q "offline mode" "$LOG" || exit 1
mvn "${ARGS[@]}"
