#!/usr/bin/env bash
# Starts the Parse back end the app syncs from: a private PostgreSQL 15 cluster with PostGIS (in a
# temp dir, on 127.0.0.1:$PARSE_PG_PORT) and the real parse-server from npm on
# 127.0.0.1:1337/parse, then seeds it from data/. PIDs go to $PARSE_RUN_DIR/{postgres,parse-server}.pid;
# stop.sh stops both by those PIDs. Run as root (CI) or as a user who may run PostgreSQL.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
RUN_DIR="${PARSE_RUN_DIR:-${TMPDIR:-/tmp}/parse-standin}"
PG_PORT="${PARSE_PG_PORT:-55432}"
PG_BIN=/usr/lib/postgresql/15/bin
HEALTH=http://127.0.0.1:1337/parse/health

need=()
for p in postgresql postgresql-15-postgis-3; do
  dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
if [ ! -d "$HERE/node_modules/parse-server" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund)
fi

# a server left by an earlier start is stopped first; another one on the port is an error
PARSE_RUN_DIR="$RUN_DIR" bash "$HERE/stop.sh" >/dev/null 2>&1 || true
if curl -fsS "$HEALTH" >/dev/null 2>&1; then
  echo "something already answers on $HEALTH; stop it first" >&2
  exit 1
fi

rm -rf "$RUN_DIR"
mkdir -p "$RUN_DIR/pgdata" "$RUN_DIR/sock" "$RUN_DIR/files"
as_pg() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
if [ "$(id -u)" = 0 ]; then
  chown postgres:postgres "$RUN_DIR" "$RUN_DIR/pgdata" "$RUN_DIR/sock"
fi

as_pg "$PG_BIN/initdb" -D "$RUN_DIR/pgdata" -U postgres --auth=trust -E UTF8 --no-locale >"$RUN_DIR/initdb.log" 2>&1
as_pg "$PG_BIN/pg_ctl" -D "$RUN_DIR/pgdata" -l "$RUN_DIR/postgres.log" \
  -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $RUN_DIR/sock" -w start >/dev/null
head -n 1 "$RUN_DIR/pgdata/postmaster.pid" >"$RUN_DIR/postgres.pid"

psql_pg() { as_pg "$PG_BIN/psql" -h "$RUN_DIR/sock" -p "$PG_PORT" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
psql_pg -d postgres -c "CREATE ROLE parse LOGIN PASSWORD 'parse'" -c "CREATE DATABASE parse OWNER parse"
psql_pg -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"

# parse-server keeps uploaded files in ./files of its working directory
cd "$RUN_DIR"
PARSE_DATABASE_URI="postgres://parse:parse@127.0.0.1:$PG_PORT/parse" \
  nohup node "$HERE/server.js" >"$RUN_DIR/parse-server.log" 2>&1 &
echo $! >"$RUN_DIR/parse-server.pid"
cd "$HERE"

for _ in $(seq 1 120); do
  if curl -fsS "$HEALTH" >/dev/null 2>&1; then break; fi
  if ! kill -0 "$(cat "$RUN_DIR/parse-server.pid")" 2>/dev/null; then
    cat "$RUN_DIR/parse-server.log" >&2; exit 1
  fi
  sleep 0.5
done
curl -fsS "$HEALTH" >/dev/null || { echo "parse-server did not answer on $HEALTH" >&2; cat "$RUN_DIR/parse-server.log" >&2; exit 1; }

node "$HERE/seed.js"
echo "parse-server up on http://127.0.0.1:1337/parse (logs and PIDs in $RUN_DIR)"
