#!/bin/sh
# Starts the tool from TimeZoneInfo, which holds the new time zone data; the tool writes
# ../LogFile.log and works in ../Temp. Options pass as -D flags, e.g. ./run.sh -Dnogui=true
cd "$(dirname "$0")" || exit 1
mkdir -p Temp TimeZoneInfo
cd TimeZoneInfo || exit 1
exec java "$@" -jar ../target/tzupdate.jar
