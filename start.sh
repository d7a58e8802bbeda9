#!/bin/bash
# Starts the game (AppActivity under Robolectric, the backend stand-in on 127.0.0.1) and reads the
# native side's events from standard input, one a line: see README.md. Arguments are JVM options,
# e.g. -Dstub.server.pay=web.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED "$@" -cp "target/test-classes:target/classes:$(cat target/cp.txt)" \
    org.junit.runner.JUnitCore com.dorrezo.mobileraid.Host
