#!/bin/bash
# bash run.sh test  - installs what the build needs, starts the stub server, runs all tests, stops it
# bash run.sh start - the same, but opens the launcher screen under Robolectric and prints its texts
set -e
cd "$(dirname "$0")"
if ! command -v aapt > /dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res > /dev/null
fi
if ! (echo > /dev/tcp/127.0.0.1/18089) 2> /dev/null; then
    log=$(mktemp)
    java stubs/server/StubServer.java 18089 stubs/server/data.txt > "$log" 2>&1 &
    server=$!
    trap 'kill $server' EXIT
    for _ in $(seq 60); do grep -q listening "$log" && break; sleep 0.5; done
    cat "$log"
fi
if [ "$1" = start ]; then
    mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
else
    mvn -B test
fi
