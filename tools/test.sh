#!/usr/bin/env bash
# Builds the app and runs every test. Maven first fetches what the build needs (online); the build
# and the tests then run offline inside a loopback-only network namespace: the served Umeng, Alipay
# and Bugly SDKs call public hosts, and no traffic may leave this machine. Needs root (as CI is).
# Extra arguments go to the test run, e.g. bash tools/test.sh -Dtest=StartTest
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dmaven.main.skip -Dmaven.test.skip=true >/dev/null   # fetch only
exec unshare -n bash -c 'ip link set lo up && exec mvn -o -B test "$@"' bash "$@"
