#!/usr/bin/env bash
# Runs the command it is given with stubs/ShopServer.java, the stand-in for the shop's web API, up
# on 127.0.0.1 ports 80 and 443, and stops the stand-in afterwards. Orders go to target/pedidos.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/ShopServer.java target/pedidos.txt > target/shop-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true; wait $server 2>/dev/null || true' EXIT
until grep -q listening target/shop-server.log; do
    if ! kill -0 $server 2>/dev/null; then
        cat target/shop-server.log >&2
        exit 1
    fi
    sleep 0.2
done
"$@"
