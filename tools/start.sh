#!/usr/bin/env bash
# Starts the app under Robolectric as a tap on its icon does, inside the tests' loopback-only
# network namespace (tools/test.sh), with the backend stand-in: prints which screen shows and its
# visible texts, and saves target/start.png. Runs src/test/.../activity/StartRunner.java.
exec bash "$(dirname "$0")/test.sh" -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false
