#!/bin/bash
# player/run.sh [bdjrun options] [--seconds N]      (run from anywhere; paths are the project's)
# Builds what is missing (xlet jar, bdjrun, test stream), lays out target/disc from player/disc.json
# plus src/main/disc (if present), and plays it headless in libbluray's BD-J runtime for N seconds
# (default 20). Writes OUT/events.txt (events), OUT/player.log (libbluray + xlet log),
# OUT/screen.png (overlay at the end), OUT/stderr.txt; player state stays in OUT/state.
# --simulator: simulator mode (-Dlormevio.running.simulator=YES, readable through simulator.policy),
#   in which the xlets speak plain http to the BD-Live host named by the disc's host.prf.
# Options other than --seconds and --simulator go to bdjrun: --parental N --country XX --region N --menu-lang xxx
#   --audio-lang xxx --subtitle-lang xxx --key T:NAME (repeatable).
# Environment: JAR (xlet jar instead of target/*.jar), DISC (play this disc folder, build none),
#   OUT (output folder, default target/run), EXTRA_JAVA_OPTS (added to JAVA_TOOL_OPTIONS),
#   BD_DEBUG_MASK (mask of player.log, default 0x2940).
# Needs (Debian): libbluray2 libbluray-bdj libbluray-dev gcc pkg-config ffmpeg python3 maven, a JDK.
set -e
secs=20 sim= args=()
while [ $# -gt 0 ]; do
    case $1 in
        --seconds) secs=$2; shift 2 ;;
        --simulator) sim=1; shift ;;
        *) args+=("$1"); shift ;;
    esac
done
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "${OUT:-$root/target/run}"
out=$(cd "${OUT:-$root/target/run}" && pwd)
[ -z "$DISC" ] || disc=$(cd "$DISC" && pwd)
cd "$root"

mkdir -p target/player
bin=target/player/bdjrun
if [ ! -x "$bin" ] || [ player/bdjrun.c -nt "$bin" ]; then
    gcc -O1 -Wall -o "$bin" player/bdjrun.c $(pkg-config --cflags --libs libbluray) -lpthread
fi

if [ -z "$disc" ]; then
    jar=$JAR
    if [ -z "$jar" ]; then
        jar=$(ls target/*.jar 2>/dev/null | head -n 1)
        [ -n "$jar" ] || { mvn -q -B -DskipTests package; jar=$(ls target/*.jar | head -n 1); }
    fi
    sh player/stream.sh target/player/test.m2ts
    data=()
    [ -d src/main/disc ] && data=(--data src/main/disc)
    python3 player/mkdisc.py --layout player/disc.json --out target/disc --stream target/player/test.m2ts \
        --jar "00000=$jar" "${data[@]}"
    disc=$root/target/disc
fi

javac=$(readlink -f "$(command -v javac)") || { echo "run.sh: no javac found" >&2; exit 1; }
export JAVA_HOME=${javac%/bin/javac}
state=$out/state
mkdir -p "$state/tmp" "$state/cache" "$state/data"
[ -z "$sim" ] || EXTRA_JAVA_OPTS="-Dlormevio.running.simulator=YES -Djava.security.policy=$root/player/simulator.policy $EXTRA_JAVA_OPTS"
export JAVA_TOOL_OPTIONS="-Xlog:jni+resolve=off -Djava.io.tmpdir=$state/tmp $EXTRA_JAVA_OPTS"
export XDG_CACHE_HOME=$state/cache XDG_DATA_HOME=$state/data

id=$disc/CERTIFICATE/id.bdmv
org=$(od -An -tx1 -j40 -N4 "$id" 2>/dev/null | tr -d ' \n')
did=$(od -An -tx1 -j44 -N16 "$id" 2>/dev/null | tr -d ' \n')
echo "disc: $disc"
echo "dvb.persistent.root = $XDG_DATA_HOME/bluray/dvb.persistent.root (apps: .../${org:-ORGID}/APPID)"
echo "bluray.bindingunit.root = $XDG_CACHE_HOME/bluray/bluray.bindingunit.root (disc: .../${org:-ORGID}/${did:-DISCID})"
echo "playing $secs s ..."
rc=0
"$bin" --log "$out/player.log" "${args[@]}" "$disc" "$secs" "$out/screen.png" \
    > "$out/events.txt" 2> "$out/stderr.txt" || rc=$?
[ $rc = 0 ] || tail -n 5 "$out/stderr.txt" >&2
echo "bdjrun exit $rc: $out/events.txt ($(grep -c '^\[' "$out/events.txt") events), $out/player.log, $out/screen.png"
exit $rc
