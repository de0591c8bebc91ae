#!/bin/bash
# Starts the stand-in WuTong server in the background unless one already answers on its navigator
# port, then waits for it. Arguments go to the server (see stubs/README.md, Server).
#   stubs/server/start.sh [--http=8480] [--im=8481] ...
cd "$(dirname "$0")/../.."
port=8480
for a in "$@"; do [[ $a == --http=* ]] && port=${a#--http=}; done
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if answers; then
  echo "server already running: http://127.0.0.1:$port/"
  exit 0
fi
goal="exec:java"
[ -f target/classes/com/mivato/stub/server/Main.class ] || goal="compile exec:java"
mkdir -p target
nohup mvn -B -q $goal -Dexec.args="$*" > target/stub-server.log 2>&1 &
for _ in $(seq 1 180); do
  if answers; then
    echo "server started: http://127.0.0.1:$port/ (log: target/stub-server.log)"
    exit 0
  fi
  sleep 1
done
echo "server did not start, see target/stub-server.log" >&2
exit 1
