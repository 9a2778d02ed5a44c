#!/usr/bin/env bash
# Stops what start.sh started, by the PIDs it wrote: parse-server, then PostgreSQL (fast shutdown).
RUN_DIR="${PARSE_RUN_DIR:-${TMPDIR:-/tmp}/parse-standin}"

stop_pid() { # pidfile signal
  local f="$RUN_DIR/$1" pid
  [ -f "$f" ] || return 0
  pid="$(cat "$f")"
  if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null; then
    kill "-$2" "$pid" 2>/dev/null || true
    for _ in $(seq 1 100); do
      kill -0 "$pid" 2>/dev/null || break
      sleep 0.1
    done
    kill -0 "$pid" 2>/dev/null && kill -KILL "$pid" 2>/dev/null
  fi
  rm -f "$f"
}

stop_pid parse-server.pid TERM
stop_pid postgres.pid INT
exit 0
