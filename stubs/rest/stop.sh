#!/usr/bin/env bash
# Stops the REST stand-in that start.sh started, by the PID it wrote.
set -u
cd "$(dirname "$0")"
pidfile="${REST_STUB_PID:-server.pid}"
[ -f "$pidfile" ] || { echo "REST stand-in: no PID file $pidfile"; exit 0; }
kill "$(cat "$pidfile")" 2>/dev/null && echo "REST stand-in stopped"
rm -f "$pidfile"
