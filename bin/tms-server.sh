#!/bin/sh
# Starts the TMS analyzer server (com.syrovia.tms.server.ServerMain) from this folder, so that ../conf resolves.
# Needs the build's classes and libraries (mvn package): BUILD_DIR (default ../target) holds classes/ and lib/.
cd "$(dirname "$0")" || exit 1
BUILD_DIR=${BUILD_DIR:-../target}
exec java -DIN2_HOME="${IN2_HOME:-..}" -Djava.library.path="$BUILD_DIR/native" \
  -cp "$BUILD_DIR/classes:$BUILD_DIR/lib/*" com.syrovia.tms.server.ServerMain "$@"
