#!/usr/bin/env python3
"""Stand-in for the outside web sites the client opens in its tabs (NCBI UniGene, TIGR TGI,
AmiGO, ExPASy), which can't be reached from here. It is an HTTP proxy: start it with
    python3 stubs/web_sites.py [port]        (port 8089 by default)
and start the client with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>. Every request is
answered with a page that names the site and the page asked for and lists the query's fields
and values; nothing is fetched from the real sites."""
import html
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

SITES = {
    "www.ncbi.nlm.nih.gov": "NCBI UniGene",
    "www.tigr.org": "TIGR Gene Indices",
    "www.godatabase.org": "AmiGO",
    "au.expasy.org": "ExPASy",
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        host = url.hostname or self.headers.get("Host", "").split(":")[0]
        site = SITES.get(host, host)
        fields = parse_qsl(url.query, keep_blank_values=True)
        rows = "".join("<tr><td>%s</td><td>%s</td></tr>" % (html.escape(k), html.escape(v)) for k, v in fields)
        page = ("<html><head><title>%s</title></head><body><h2>%s (stand-in)</h2>"
                "<p>Page: <b>%s</b> on %s</p><table border=\"1\"><tr><th>field</th><th>value</th></tr>%s</table>"
                "</body></html>") % (html.escape(site), html.escape(site), html.escape(url.path),
                                     html.escape(host), rows)
        body = page.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("web sites stand-in listening on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
