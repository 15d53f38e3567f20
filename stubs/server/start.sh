#!/bin/bash
# Starts the stand-in backend (StubServer.java: app API, Qiniu-style uploads, CDN) for tests and local runs.
# Makes its TLS stores in build/ if absent (self-signed, SAN: every name in ../hosts and ip:127.0.0.1;
# build/truststore.jks is for the app's JVM), stops a server this script started before, starts a fresh one
# in the background on 127.0.0.1 and waits until it listens. Usage: start.sh [port] (default $STUB_PORT or 443)
set -e
cd "$(dirname "$0")"
PORT=${1:-${STUB_PORT:-443}}
mkdir -p build
if [ ! -f build/server.p12 ] || [ ! -f build/truststore.jks ]; then
  rm -f build/server.p12 build/truststore.jks build/server.cer
  SAN=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF && $i !~ /^#/; i++) printf "dns:%s,", $i }' ../hosts)ip:127.0.0.1
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example -ext "SAN=$SAN" \
    -keystore build/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore build/server.p12 -storepass changeit -rfc -file build/server.cer
  keytool -importcert -noprompt -alias stub -file build/server.cer -keystore build/truststore.jks -storetype JKS -storepass changeit
fi
if [ -f build/server.pid ] && kill "$(cat build/server.pid)" 2>/dev/null; then
  while kill -0 "$(cat build/server.pid)" 2>/dev/null; do sleep 0.2; done
fi
if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then echo "port $PORT is already in use" >&2; exit 1; fi
nohup java StubServer.java "$PORT" > build/server.log 2>&1 &
echo $! > build/server.pid
for i in $(seq 1 120); do
  if grep -q "listening" build/server.log; then
    echo "stand-in server up on https://127.0.0.1:$PORT (pid $(cat build/server.pid)); log: $PWD/build/server.log"
    exit 0
  fi
  kill -0 "$(cat build/server.pid)" 2>/dev/null || break
  sleep 0.5
done
echo "stand-in server did not start; log:" >&2
cat build/server.log >&2
exit 1
