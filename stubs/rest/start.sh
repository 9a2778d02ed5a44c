#!/usr/bin/env bash
# Starts the REST stand-in (server.js) in the background on 127.0.0.1:${PORT:-8089}, writes its PID to
# ${REST_STUB_PID:-stubs/rest/server.pid} and its log to server.log, and waits until it answers.
# If something already answers /health on that port, it starts nothing (and writes no PID).
set -eu
cd "$(dirname "$0")"
port="${PORT:-8089}"
pidfile="${REST_STUB_PID:-server.pid}"
up() { node -e "require('http').get('http://127.0.0.1:$port/health', r => process.exit(r.statusCode === 200 ? 0 : 1)).on('error', () => process.exit(1))"; }
if up; then echo "REST stand-in already running on port $port"; exit 0; fi
PORT="$port" nohup node server.js >> server.log 2>&1 &
echo $! > "$pidfile"
for _ in $(seq 1 50); do up && { echo "REST stand-in started on port $port (pid $(cat "$pidfile"))"; exit 0; }; sleep 0.1; done
echo "REST stand-in did not start; see stubs/rest/server.log" >&2
exit 1
