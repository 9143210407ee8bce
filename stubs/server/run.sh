#!/usr/bin/env bash
# Starts the server stand-in (stubs/server, see README) in the background on 127.0.0.1:18080, waits
# until it answers and writes its pid to target/server.pid; `run.sh stop` stops it.
# It builds the stand-in first (mvn process-classes) when its classes are missing or older than its sources.
set -e
cd "$(dirname "$0")/../.."
PORT=18080
PID=target/server.pid

if [ "$1" = "stop" ]; then
  if [ -f $PID ]; then
    kill "$(cat $PID)" 2>/dev/null || true
    rm -f $PID
  fi
  exit 0
fi

if [ -f $PID ] && kill -0 "$(cat $PID)" 2>/dev/null; then
  echo "stand-in already running (pid $(cat $PID))"
  exit 0
fi
if [ ! -f target/server.cp ] || [ ! -f target/server-classes/.built ] \
   || [ -n "$(find stubs/server/java -newer target/server-classes/.built)" ]; then
  mvn -B -q -Dstyle.color=never process-classes
fi
java -Djava.awt.headless=true -cp "target/server-classes:$(cat target/server.cp)" stub.Server $PORT stubs/server/data/app.json \
  > target/server.log 2>&1 &
echo $! > $PID
for _ in $(seq 1 100); do
  if curl -s -o /dev/null "http://127.0.0.1:$PORT/app/encryptionVersion"; then
    echo "stand-in up on 127.0.0.1:$PORT (pid $(cat $PID), log target/server.log)"
    exit 0
  fi
  kill -0 "$(cat $PID)" 2>/dev/null || break
  sleep 0.2
done
echo "stand-in did not start, see target/server.log" >&2
cat target/server.log >&2
exit 1
