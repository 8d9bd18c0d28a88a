#!/usr/bin/env bash
# The app's own backend, run locally: PostgreSQL (its own cluster on 127.0.0.1:54329) and Parse
# Server on http://127.0.0.1:1337/parse, seeded with the lists that the app downloads.
# Usage: bash server/backend.sh start | stop
set -euo pipefail
cd "$(dirname "$0")"
RUN=$PWD/.run
PG_BIN=/usr/lib/postgresql/15/bin
PG_PORT=54329
U=http://127.0.0.1:1337/parse
APP_ID=$(node -p 'require("./config.json").appId')
MASTER=$(node -p 'require("./config.json").masterKey')

stop() {
    if [ -f "$RUN/parse.pid" ]; then
        local pid
        pid=$(cat "$RUN/parse.pid")
        kill "$pid" 2>/dev/null || true
        while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
        rm -f "$RUN/parse.pid"
    fi
    if [ -f "$RUN/pgdata/postmaster.pid" ]; then
        runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$RUN/pgdata" -m fast -w stop >/dev/null
    fi
}

install_missing() {
    if [ ! -x "$PG_BIN/pg_ctl" ]; then
        apt-get update -qq
        DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql-15 >/dev/null
    fi
    [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund --loglevel=error
}

start_postgres() {
    mkdir -p "$RUN/socket" "$RUN/logs"
    chown postgres "$RUN" "$RUN/socket"
    if [ ! -f "$RUN/pgdata/PG_VERSION" ]; then
        install -d -o postgres "$RUN/pgdata"
        runuser -u postgres -- "$PG_BIN/initdb" -D "$RUN/pgdata" --auth=trust -U postgres >/dev/null
    fi
    runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$RUN/pgdata" -l "$RUN/pgdata/server.log" -w \
        -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $RUN/socket" start >/dev/null
    local psql=(psql -h 127.0.0.1 -p "$PG_PORT" -U postgres -tAq)
    [ -n "$("${psql[@]}" -c "SELECT 1 FROM pg_roles WHERE rolname = 'parse'")" ] || "${psql[@]}" -c "CREATE ROLE parse LOGIN"
    [ -n "$("${psql[@]}" -c "SELECT 1 FROM pg_database WHERE datname = 'parse'")" ] || "${psql[@]}" -c "CREATE DATABASE parse OWNER parse"
}

start_parse() {
    # exec: the recorded PID is node's own
    (cd "$RUN" && exec setsid nohup node ../node_modules/parse-server/bin/parse-server ../config.json \
        >"$RUN/logs/parse.out" 2>&1) &
    echo $! >"$RUN/parse.pid"
    for _ in $(seq 1 60); do
        curl -sf "$U/health" >/dev/null && return 0
        sleep 1
    done
    echo "Parse Server did not start; see $RUN/logs/parse.out" >&2
    exit 1
}

api() {
    curl -sf -H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER" "$@"
}

upload() {
    api -H "Content-Type: $2" --data-binary @"$1" "$U/files/$(basename "$1")" >/dev/null
}

# The first AppXML row with this refCode points at the JSON file; updated if it is there.
app_xml() {
    local body="{\"refCode\":$1,\"jsonChangeTag\":\"1\",\"jsonFile\":{\"__type\":\"File\",\"name\":\"$2\"}}"
    local id
    id=$(api -G "$U/classes/AppXML" --data-urlencode "where={\"refCode\":$1}" \
        | node -e 'const r = JSON.parse(require("fs").readFileSync(0)).results; console.log(r.length ? r[0].objectId : "")')
    if [ -n "$id" ]; then
        api -X PUT -H "Content-Type: application/json" -d "$body" "$U/classes/AppXML/$id" >/dev/null
    else
        api -X POST -H "Content-Type: application/json" -d "$body" "$U/classes/AppXML" >/dev/null
    fi
}

seed() {
    local zips=$RUN/zips fonts=(th03.ttf th07.otf th11.ttf th13.otf)
    mkdir -p "$zips"
    for n in 1 2 3 4; do
        # entries asset/<image> and asset/<font>, with no directory entries
        python3 - "$zips/tpl$n.zip" "seed/tpl$n.png" "../src/main/assets/${fonts[$((n - 1))]}" "tpl$n.ttf" <<'PY'
import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "w") as z:
    z.write(sys.argv[2], "asset/" + sys.argv[2].split("/")[-1])
    z.write(sys.argv[3], "asset/" + sys.argv[4])
PY
        upload "$zips/tpl$n.zip" application/zip
    done
    for f in seed/*.png; do upload "$f" image/png; done
    for f in seed/*.json; do upload "$f" application/json; done
    app_xml 1770 apps.json
    app_xml 1362 apps.json
    app_xml 1589 apps.json
    app_xml 1800 themes.json
    app_xml 101 package_101.json
    app_xml 102 package_102.json
    # clients may only read AppXML
    api -X PUT -H "Content-Type: application/json" "$U/schemas/AppXML" -d '{"classLevelPermissions":
        {"find":{"*":true},"get":{"*":true},"count":{"*":true},"create":{},"update":{},"delete":{},"addField":{}}}' >/dev/null
}

case "${1:-}" in
    start)
        install_missing
        stop
        start_postgres
        start_parse
        seed
        echo "Backend running at $U"
        ;;
    stop)
        stop
        ;;
    *)
        echo "usage: $0 start|stop" >&2
        exit 2
        ;;
esac
