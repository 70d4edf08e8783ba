#!/usr/bin/env bash
# Starts the app: the stand-in server, then the launcher activity under Robolectric pointed at it;
# leaves target/screenshot.png and prints the texts on the screen.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test -Dtest=AvvioApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
