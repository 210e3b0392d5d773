#!/usr/bin/env bash
# Starts the app: builds it, starts the Apps Script stand-in (stubs/AppsScriptStub.java) with its
# seed data on a loopback port, and launches AcademicApp and MainActivity under Robolectric, its host
# here, with the endpoint setting pointing at the stand-in. Writes target/first-screen.png and
# prints the texts of the first screen.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
cat target/first-screen.txt
