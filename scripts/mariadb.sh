#!/usr/bin/env bash
# A private MariaDB for the tests and the example: installs Debian's mariadb-server when it is
# missing, starts a server of its own on 127.0.0.1:3407 with its data in a temporary folder,
# creates the database async_export (user async, password async) and loads the schema.
#   scripts/mariadb.sh start | stop | run COMMAND...   (run: start, COMMAND, then stop, pass or fail)
set -e
PORT=3407
DIR="${TMPDIR:-/tmp}/async-export-mariadb"
SCHEMA="$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/async/schema.sql"
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo

stop() {
    if [ -f "$DIR/pid" ]; then
        kill "$(cat "$DIR/pid")" 2>/dev/null || true
        for _ in $(seq 60); do [ -e "$DIR/pid" ] || break; sleep 0.5; done
    fi
    rm -rf "$DIR"
}

start() {
    if [ ! -x /usr/sbin/mariadbd ]; then
        $SUDO apt-get update
        $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
    fi
    stop
    mkdir -p "$DIR"
    mariadb-install-db --no-defaults --datadir="$DIR/data" --user="$(id -un)" \
        --auth-root-authentication-method=normal > "$DIR/install.log" 2>&1
    /usr/sbin/mariadbd --no-defaults --datadir="$DIR/data" --user="$(id -un)" --socket="$DIR/sock" \
        --pid-file="$DIR/pid" --port=$PORT --bind-address=127.0.0.1 > "$DIR/server.log" 2>&1 &
    for _ in $(seq 60); do
        mariadb-admin --no-defaults --socket="$DIR/sock" -uroot ping > /dev/null 2>&1 && break
        sleep 0.5
    done
    mariadb --no-defaults --socket="$DIR/sock" -uroot <<SQL
CREATE DATABASE async_export CHARACTER SET utf8mb4;
CREATE USER 'async'@'127.0.0.1' IDENTIFIED BY 'async';
GRANT ALL ON async_export.* TO 'async'@'127.0.0.1';
SQL
    mariadb --no-defaults --socket="$DIR/sock" -uroot async_export < "$SCHEMA"
    echo "MariaDB on 127.0.0.1:$PORT, database async_export"
}

case "$1" in
    start) start ;;
    stop) stop ;;
    run) shift; start; trap stop EXIT; "$@" ;;
    *) echo "usage: $0 start | stop | run COMMAND..." >&2; exit 2 ;;
esac
