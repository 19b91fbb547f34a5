#!/bin/sh
# stream.sh OUT.m2ts: make the 4 s test stream (1920x1080 testsrc, MPEG-2 intra only, m2ts packets, video PID
# 0x1011, PMT PID 0x100) with ffmpeg, unless OUT.m2ts exists already.
set -e
out=${1:?usage: stream.sh OUT.m2ts}
[ -s "$out" ] && exit 0
mkdir -p "$(dirname "$out")"
ffmpeg -hide_banner -loglevel error -nostdin -y -f lavfi -i testsrc=size=1920x1080:rate=25 -t 4 \
    -c:v mpeg2video -b:v 2M -g 1 -bf 0 -f mpegts -mpegts_m2ts_mode 1 \
    -mpegts_start_pid 0x1011 -mpegts_pmt_start_pid 0x100 "$out.tmp"
mv "$out.tmp" "$out"
