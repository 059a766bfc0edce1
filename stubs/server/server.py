#!/usr/bin/env python3
"""Replacement of the servers the app talks to and that cannot be had here (the Drupal site of the
restaurant, the app platform API, ...). One process on loopback; each service lives in a module
routes_<name>.py of this folder that defines ROUTES = [(method, path_regex, handler), ...].
A handler gets a Request and returns (status, body) or (status, body, headers); a dict or list body is
sent as JSON. State is kept in memory, fresh at every start.

    python3 stubs/server/server.py [--port 8765]
"""
import argparse
import glob
import importlib
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


class Request:
    """One request: method, path, query and form (dicts of first values), headers, raw body, json."""

    def __init__(self, method, path, query, headers, body, match):
        self.method = method
        self.path = path
        self.query = query
        self.headers = headers
        self.body = body
        self.match = match
        self.form = {}
        self.json = None
        ctype = headers.get('Content-Type', '')
        if 'application/x-www-form-urlencoded' in ctype:
            self.form = {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}
        elif body:
            try:
                self.json = json.loads(body.decode('utf-8'))
            except ValueError:
                pass

    def param(self, name, default=None):
        """A value from the form, the JSON body or the query, in that order."""
        if name in self.form:
            return self.form[name]
        if isinstance(self.json, dict) and name in self.json:
            return self.json[name]
        return self.query.get(name, default)


def load_routes():
    routes = []
    sys.path.insert(0, HERE)
    for path in sorted(glob.glob(os.path.join(HERE, 'routes_*.py'))):
        # Imported by name: a routes module that imports another one shares its state.
        module = importlib.import_module(os.path.splitext(os.path.basename(path))[0])
        for method, pattern, handler in module.ROUTES:
            routes.append((method, re.compile(pattern + '$'), handler))
    return routes


ROUTES = load_routes()


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_any(self):
        url = urlparse(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        for method, pattern, handler in ROUTES:
            match = pattern.match(url.path)
            if match and method in (self.command, '*'):
                result = handler(Request(self.command, url.path, query, self.headers, body, match))
                return self.reply(*result)
        return self.reply(404, {'error': 'no route for %s %s' % (self.command, url.path)})

    def reply(self, status, body, headers=None):
        headers = dict(headers or {})
        if isinstance(body, (dict, list)):
            body = json.dumps(body)
            headers.setdefault('Content-Type', 'application/json')
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(status)
        for key, value in headers.items():
            for one in (value if isinstance(value, list) else [value]):
                self.send_header(key, one)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any

    def log_message(self, fmt, *args):
        sys.stderr.write('stub-server: ' + (fmt % args) + '\n')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8765)
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('stub server listening on %d' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
