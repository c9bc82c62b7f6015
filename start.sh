#!/usr/bin/env bash
# The start: builds, then runs the app under Robolectric against the backend stand-in, taking the user's
# actions from standard input (see README). Extra arguments are JVM options, e.g. -Dbdm.version=2.
set -e
cd "$(dirname "$0")"
mvn -q -o test-compile </dev/null 2>/dev/null || mvn -q test-compile </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" device.Start
