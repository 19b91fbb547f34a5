#!/usr/bin/env python3
"""Build a BD-J disc folder for libbluray from a JSON layout (Python 3 standard library only).

  python3 player/mkdisc.py --layout LAYOUT.json [--layout MORE.json]... --out DIR --stream STREAM.m2ts
         [--jar ID=PATH]... [--data DATADIR]... [--png PATH=WxH:RRGGBB]...

LAYOUT.json:
  {"first_play": "00001", "title_count": 99, "titles": {"1": "00001", ...},
   "bdjos": {"00001": {"apps": [{"jar": "00000", "class": "a.B", "args": ["x"], "app_id": 16385}],
                       "playlists": ["00001"], "autostart": true}},
   "jars": {"00000": "x.jar"},             (path relative to the layout's folder, or a token such
                                           as "@xlet-jar" that --jar 00000=PATH replaces)
   "playlists": {"00001": [0, 1, 2]},         (playlist id -> mark times in seconds)
   "pngs": {"BDMV/JAR/x.png": "40x20:ff8000"},  (blank placeholder art, as --png)
   "font": {"id": "00000", "file": "F.ttf"}}    (default font of the BDJOs, copied to BDMV/AUXDATA)
Titles up to title_count that are not listed, and the top menu, use an empty BDJO (no apps).
Byte layouts follow libbluray 1.3.4's parsers (index, bdjo, mpls, clpi, bdid).
"""
import argparse, json, os, shutil, struct, zlib

ORG_ID = 0x7fff0001                                   # org id of all apps and of CERTIFICATE/id.bdmv
DISC_ID = bytes.fromhex('f0c5d15c0000000000000000000000a1')
EMPTY_BDJO = '99999'
VPID, PMT_PID = 0x1011, 0x100                         # as made by stream.sh


def u8(v): return struct.pack('>B', v)
def u16(v): return struct.pack('>H', v)
def u32(v): return struct.pack('>I', v)


def index_bdmv(first_play, top_menu, titles):
    def bdj_obj(name):   # playback_type(2)=3 (interactive), reserved(14), name[5], reserved(8)
        return u16(3 << 14) + name.encode() + b'\0'
    app_info = u32(34) + bytes(34)
    body = u32(2 << 30) + bdj_obj(first_play) + u32(2 << 30) + bdj_obj(top_menu)   # type 2 = BD-J
    body += u16(len(titles)) + b''.join(u32(2 << 30) + bdj_obj(t) for t in titles)
    return b'INDX0200' + u32(40 + len(app_info)) + u32(0) + bytes(24) + app_info + u32(len(body)) + body


def app_string(s):   # length byte + bytes, padded so that 1 + len is even
    b = s.encode()
    return u8(len(b)) + b + (b'' if len(b) & 1 else b'\0')


def bdjo(apps, playlists=(), autostart=False, font='*****'):
    term = u32(10) + font.encode() + u8(1 << 4) + bytes(4)               # HAVi config 1 = 1920x1080
    jars = sorted({a['jar'] for a in apps})
    cache = u8(len(jars)) + u8(0) + b''.join(u8(1) + j.encode() + b'eng' + bytes(3) for j in jars)
    pl = u32((len(playlists) << 21) | (1 << 20) | (int(bool(autostart)) << 19)) \
        + b''.join(p.encode() + b'\0' for p in playlists)                # access_to_all=1
    entries = b''
    for a in apps:
        pdata = b''.join(u8(len(s.encode())) + s.encode() for s in a.get('args', []))
        entries += (u8(1) + u8(1 << 4) + u32(ORG_ID) + u16(a['app_id'])   # AUTOSTART, BD-J app
                    + bytes(10)                                           # descriptor tag/length
                    + u16(1 << 12) + u16(1) + u8(1) + u8(0) + u8(0) + u8(0)   # profile 1, v1.0.0
                    + u8(1) + u8((3 << 6) | (3 << 4))                     # priority, binding, visibility
                    + u16(0) + app_string('') + u16(0)                    # no names, no icon
                    + app_string(a['jar']) + app_string('') + app_string(a['class'])
                    + u8(len(pdata)) + pdata + (b'' if len(pdata) & 1 else b'\0'))
    amt = u8(len(apps)) + u8(0) + entries
    return (b'BDJO0200' + bytes(40) + term + u32(len(cache)) + cache + u32(len(pl)) + pl
            + u32(len(amt)) + amt + u32(0xffe00000) + u16(0))           # key interest: all; no file access info


def scan(data):
    """[(spn, pts90)] of video PES packets that start a sequence header, and the last PTS."""
    eps, last = [], 0
    for spn in range(len(data) // 192):
        p = data[spn * 192 + 4: spn * 192 + 192]
        if ((p[1] & 0x1f) << 8 | p[2]) != VPID or not p[1] & 0x40:
            continue
        pes = p[4 + (1 + p[4] if p[3] & 0x20 else 0):]
        if pes[:3] != b'\0\0\1' or not pes[7] & 0x80:
            continue
        h = pes[9:14]
        pts = ((h[0] >> 1) & 7) << 30 | h[1] << 22 | (h[2] >> 1) << 15 | h[3] << 7 | h[4] >> 1
        last = max(last, pts)
        if b'\0\0\1\xb3' in pes[9 + pes[8]:]:
            eps.append((spn, pts))
    return eps, last


def clpi(nspn, start45, end45, eps):
    seq = u32(0) + u8(0) + u8(1) + u32(0) + u8(1) + u8(0) + u16(VPID) + u32(0) + u32(start45) + u32(end45)
    seq = u32(len(seq) - 4) + seq[4:]
    attr = u8(0x02) + u8(0x63) + u8(0x30) + bytes(2) + bytes(12)        # MPEG-2, 1080p, 25 Hz, 16:9
    prog = u32(0) + u8(0) + u8(1) + u32(0) + u16(PMT_PID) + u8(1) + u8(0) + u16(VPID) + u8(len(attr)) + attr
    prog = u32(len(prog) - 4) + prog[4:]
    n = len(eps)   # one coarse entry per fine entry
    coarse = b''.join(u32((i << 14) | ((pts >> 19) & 0x3fff)) + u32(spn) for i, (spn, pts) in enumerate(eps))
    fine = b''.join(u32((1 << 31) | (((pts >> 9) & 0x7ff) << 17) | (spn & 0x1ffff)) for spn, pts in eps)
    bits = (VPID << 80) | (1 << 66) | (n << 50) | (n << 32) | 14        # pid, type, coarse, fine, address
    epmap = u8(0) + u8(1) + bits.to_bytes(12, 'big') + u32(4 + len(coarse)) + coarse + fine
    cpi = u32(2 + len(epmap)) + u16(1) + epmap                           # CPI type 1 = EP map
    info = u32(0) + u16(0) + u8(1) + u8(1) + u32(0) + u32(48000000) + u32(nspn) + bytes(128) \
        + u16(30) + u8(0x80) + b'HDMV' + bytes(25)
    info = u32(len(info) - 4) + info[4:]
    seq_at = 40 + len(info); prog_at = seq_at + len(seq); cpi_at = prog_at + len(prog)
    return (b'HDMV0200' + u32(seq_at) + u32(prog_at) + u32(cpi_at) + u32(cpi_at + len(cpi)) + u32(0)
            + bytes(12) + info + seq + prog + cpi + u32(0))


def mpls(in45, out45, marks):
    appinfo = u32(14) + u8(0) + u8(1) + u16(0) + bytes(8) + u16(0)       # sequential playback
    stream = u8(9) + u8(1) + u16(VPID) + bytes(6) + u8(5) + u8(0x02) + u8(0x63) + bytes(3)
    stn = u16(0) + u8(1) + bytes(7) + bytes(4) + stream
    stn = u16(len(stn)) + stn
    item = b'00001M2TS' + u16(1) + u8(0) + u32(in45) + u32(out45) + bytes(8) + u8(0) + u8(0) + u16(0) + stn
    plist = u16(0) + u16(1) + u16(0) + u16(len(item)) + item
    plist = u32(len(plist)) + plist
    m = b''.join(u8(0) + u8(1) + u16(0) + u32(in45 + int(round(s * 45000))) + u16(0xffff) + u32(0) for s in marks)
    m = u32(2 + len(m)) + u16(len(marks)) + m                             # all entry marks on play item 0
    return (b'MPLS0200' + u32(40 + len(appinfo)) + u32(40 + len(appinfo) + len(plist)) + u32(0) + bytes(20)
            + appinfo + plist + m)


def png(w, h, rgb):
    def chunk(t, d): return u32(len(d)) + t + d + u32(zlib.crc32(t + d))
    raw = (b'\0' + bytes.fromhex(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'wb') as f:
        f.write(data)


def main():
    ap = argparse.ArgumentParser(description='Build a BD-J disc folder from a JSON layout.')
    ap.add_argument('--layout', required=True, action='append')
    ap.add_argument('--out', required=True)
    ap.add_argument('--stream', required=True)
    ap.add_argument('--jar', action='append', default=[], metavar='ID=PATH')
    ap.add_argument('--data', action='append', default=[], metavar='DATADIR')
    ap.add_argument('--png', action='append', default=[], metavar='PATH=WxH:RRGGBB')
    a = ap.parse_args()
    lay = {}
    for path in a.layout:                        # a later layout overrides keys of the earlier
        with open(path) as f:
            for k, v in json.load(f).items():
                lay[k] = dict(lay.get(k, {}), **v) if isinstance(v, dict) else v
    base = os.path.dirname(os.path.abspath(a.layout[0]))
    if os.path.isdir(a.out) and os.listdir(a.out) and not os.path.isdir(os.path.join(a.out, 'BDMV')):
        raise SystemExit('mkdisc: %s is not empty and not a disc folder; not replacing it' % a.out)
    shutil.rmtree(a.out, ignore_errors=True)
    bd = os.path.join(a.out, 'BDMV')

    bdjos = dict(lay['bdjos'])
    bdjos.setdefault(EMPTY_BDJO, {'apps': []})
    titles = {int(k): v for k, v in lay.get('titles', {}).items()}
    count = lay.get('title_count', max(titles, default=1))
    write(os.path.join(bd, 'index.bdmv'), index_bdmv(
        lay['first_play'], EMPTY_BDJO,
        [titles.get(t, EMPTY_BDJO) for t in range(1, count + 1)]))
    for name, o in bdjos.items():
        write(os.path.join(bd, 'BDJO', name + '.bdjo'),
              bdjo(o['apps'], o.get('playlists', []), o.get('autostart', False), lay.get('font', {}).get('id', '*****')))
    if 'font' in lay:                            # the default font of every BDJO, in BDMV/AUXDATA
        fid = lay['font']['id']
        write(os.path.join(bd, 'AUXDATA', fid + '.otf'), open(lay['font']['file'], 'rb').read())
        write(os.path.join(bd, 'AUXDATA', 'dvb.fontindex'), (
            '<?xml version="1.0" encoding="UTF-8"?>\n<fontdirectory><font><name>%s</name><fontformat>OTF'
            '</fontformat><filename>%s.otf</filename></font></fontdirectory>\n' % (fid, fid)).encode())

    jars = {k: os.path.join(base, v) for k, v in lay.get('jars', {}).items()}
    jars.update((k, os.path.abspath(v)) for k, v in (j.split('=', 1) for j in a.jar))
    for jid, path in jars.items():
        if not os.path.isfile(path):
            raise SystemExit('mkdisc: jar %s: %s is not a file; give it as --jar %s=PATH' % (jid, path, jid))
        write(os.path.join(bd, 'JAR', jid + '.jar'), open(path, 'rb').read())

    data = bytearray(open(a.stream, 'rb').read())
    while len(data) % 6144:                      # whole aligned units, padded with null packets
        data += data[-192:-188] + b'\x47\x1f\xff\x10' + b'\xff' * 184
    eps, last = scan(bytes(data))
    if not eps:
        raise SystemExit('mkdisc: no MPEG-2 video entry points on PID 0x1011 in %s' % a.stream)
    start45, end45 = eps[0][1] // 2, (last + 3600) // 2          # + one 25 fps frame
    write(os.path.join(bd, 'STREAM', '00001.m2ts'), bytes(data))
    write(os.path.join(bd, 'CLIPINF', '00001.clpi'), clpi(len(data) // 192, start45, end45, eps))
    for pid, marks in lay.get('playlists', {}).items():
        write(os.path.join(bd, 'PLAYLIST', pid + '.mpls'), mpls(start45, end45, marks))

    write(os.path.join(a.out, 'CERTIFICATE', 'id.bdmv'),
          b'BDID0200' + u32(40) + u32(0) + bytes(24) + u32(ORG_ID) + DISC_ID)
    for d in a.data:                             # files relative to the disc root, copied over it
        if not os.path.isdir(d):
            raise SystemExit('mkdisc: --data %s is not a folder' % d)
        shutil.copytree(d, a.out, dirs_exist_ok=True)
    for path, spec in list(lay.get('pngs', {}).items()) + [p.split('=', 1) for p in a.png]:
        size, rgb = spec.split(':')
        w, h = (int(v) for v in size.split('x'))
        write(os.path.join(a.out, path), png(w, h, rgb))
    print('mkdisc: %s: %d titles, %d BDJOs, %d playlists, stream %.2f s, org id %08x' % (
        a.out, count, len(bdjos), len(lay.get('playlists', {})), (end45 - start45) / 45000, ORG_ID))


if __name__ == '__main__':
    main()
