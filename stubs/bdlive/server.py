#!/usr/bin/env python3
"""Stand-in for the disc's BD-Live service, which cannot be had here (Python 3 standard library).

  python3 stubs/bdlive/server.py --port PORT --config CONFIG.json [--analytics FILE]

It does the service's work from each request, over plain http (the xlets speak http only in their
simulator mode):
  POST /BDLiveServices/Service.asmx/BootLoader   form field xmlstring: the disc's <update> request.
       The disc is found by <Disc><DiscId>. No package for the disc: HTTP 401. <UpdateVersion> at or
       above the newest package held: status code 406. Else status code 100 and that package's
       description: sizes, the cards to show and their layout paths, and the package to download.
  GET  /BDLiveServices/packages/<disc>/<version>.zip   the package: a zip of its files.
  POST /BDLiveServices/service.asmx/FeatureData  form field xmlString: <api><feature type=...>.
       FeatureAvailability: the features configured for the disc of the Disc-Id header.
       Analytics: the post is appended to the analytics file as one JSON line.
CONFIG.json:
  {"packages": [{"disc": DISC_ID, "version": 2, "files": {NAME: TEXT, ...},
                 "manifest": NAME, "signature": NAME, "stage": -1,
                 "totalSize": BYTES (optional; the zip's size otherwise),
                 "cards": {"update": {"show": 1, "path": ""}, "download": {...}, "storageNotPresent": {...},
                           "storageFull": {...}, "tryAgain": {...}}}],
   "features": {DISC_ID: {"PreRoll": "1", "PocketBlu": "0"}}}
"""
import argparse, io, json, sys, urllib.parse, zipfile
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from xml.sax.saxutils import quoteattr

CARDS = ('update', 'download', 'storageNotPresent', 'storageFull', 'tryAgain')


def load(path):
    with open(path) as f:
        config = json.load(f)
    for p in config.get('packages', []):
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, 'w') as z:
            for name, text in sorted(p['files'].items()):
                z.writestr(name, text)
        p['zip'] = buf.getvalue()
    return config


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype='text/xml; charset=utf-8'):
        data = body if isinstance(body, bytes) else body.encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def form(self, field):
        length = int(self.headers.get('Content-Length', 0))
        fields = urllib.parse.parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True)
        return ET.fromstring(fields[field][0])

    def do_GET(self):
        parts = self.path.split('/')
        for p in self.server.config.get('packages', []):
            if parts[-2:] == [p['disc'], '%s.zip' % p['version']] and '/packages/' in self.path:
                return self.reply(200, p['zip'], 'application/zip')
        self.reply(404, 'not found', 'text/plain')

    def do_POST(self):
        path = self.path.lower()
        if path.endswith('/service.asmx/bootloader'):
            return self.bootloader(self.form('xmlstring'))
        if path.endswith('/service.asmx/featuredata'):
            return self.feature_data(self.form('xmlString'))
        self.reply(404, 'not found', 'text/plain')

    def bootloader(self, update):
        disc = update.findtext('Disc/DiscId')
        held = [p for p in self.server.config.get('packages', []) if p['disc'] == disc]
        if not held:
            return self.reply(401, 'no package for disc %s' % disc, 'text/plain')
        newest = max(held, key=lambda p: int(p['version']))
        if int(update.findtext('UpdateVersion') or 0) >= int(newest['version']):
            return self.reply(200, '<BootLoader><statusCode id="406" type="info">Already up to date'
                                   '</statusCode></BootLoader>')
        url = 'http://%s/BDLiveServices/packages/%s/%s.zip' % (self.headers['Host'], disc, newest['version'])
        out = ['<BootLoader>', '<statusCode id="100" type="success">Update %s available</statusCode>'
               % newest['version']]
        out.append('<package version="%s" totalSize="%d" downloadedSize="0" initialSize="0" stage="%d" '
                   'url=%s manifest=%s signature=%s/>' % (
                       newest['version'], newest.get('totalSize', len(newest['zip'])), newest.get('stage', -1),
                       quoteattr(url), quoteattr(newest['manifest']), quoteattr(newest['signature'])))
        for card in CARDS:
            c = newest.get('cards', {}).get(card, {})
            out.append('<card type="%s" show="%d" path=%s/>' % (card, int(c.get('show', 0)), quoteattr(c.get('path', ''))))
        out.append('</BootLoader>')
        self.reply(200, ''.join(out))

    def feature_data(self, api):
        feature = api.find('feature')
        kind = feature.get('type') if feature is not None else None
        if kind == 'FeatureAvailability':
            disc = (self.headers.get('Disc-Id') or '').replace('-', '')
            features = self.server.config.get('features', {}).get(disc, {})
            out = ['<api type="FeatureData" messageType="Response">',
                   '<statusCode id="100" type="success">OK</statusCode>']
            for fid, status in sorted(features.items()):
                out.append('<feature id=%s status=%s description=%s/>' % (quoteattr(fid), quoteattr(status), quoteattr(fid)))
            out.append('</api>')
            return self.reply(200, ''.join(out))
        if kind == 'Analytics':
            data = feature.find('dataXml/analyticData')
            record = {child.tag: child.text for child in (data if data is not None else [])}
            record['disc'] = self.headers.get('Disc-Id')
            with open(self.server.analytics, 'a') as f:
                f.write(json.dumps(record) + '\n')
            return self.reply(200, '<api type="FeatureData" messageType="Response"><statusCode id="100" '
                                   'type="success">Recorded</statusCode></api>')
        self.reply(400, 'unknown feature request %s' % kind, 'text/plain')

    def log_message(self, fmt, *args):
        sys.stderr.write('bdlive: %s\n' % (fmt % args))


def main():
    ap = argparse.ArgumentParser(description='Stand-in BD-Live service for the disc.')
    ap.add_argument('--port', type=int, required=True)
    ap.add_argument('--config', required=True)
    ap.add_argument('--analytics', default='analytics.jsonl')
    a = ap.parse_args()
    server = ThreadingHTTPServer(('localhost', a.port), Handler)
    server.config, server.analytics = load(a.config), a.analytics
    print('bdlive: serving on localhost:%d' % a.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
