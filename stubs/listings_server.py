#!/usr/bin/env python3
"""Replacement for the listings API, which can't be had here (see shared API.md of the project).

A small working server on the standard library: every reply is computed from the request and
listings_data.json beside this file. Users and orders live in memory. Its payment page stands in
for the ticketing gateway (a billing service, not rebuilt): it always answers unpaid.
Listens on localhost only; port from the first argument, 8765 by default.
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
FAILURE_URL = "http://www.ticketing.example/failure.php"

with open(os.path.join(HERE, "listings_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "poster.png"), "rb") as f:
    POSTER = f.read()

LOCK = threading.Lock()
USERS = {}   # user_id -> {name, email, password}
ORDERS = {}  # order_id -> order


def movie_by_id(movie_id):
    return next((m for m in DATA["movies"] + DATA["upcoming"] if m["movie_id"] == movie_id), None)


def playing(city_id):
    cinemas = [{k: v for k, v in c.items() if k != "city_id"} for c in DATA["cinemas"] if c["city_id"] == city_id]
    shown = {m["movie_id"] for c in cinemas for m in c["movies"]}
    return [{"cinemas": cinemas}, {"movies_list": [m for m in DATA["movies"] if m["movie_id"] in shown]}]


def find_show(show_id):
    for cinema in DATA["cinemas"]:
        for movie in cinema["movies"]:
            for date in movie["dates"]:
                for show in date["showtimes"]:
                    if show["show_id"] == show_id:
                        return cinema, movie, date, show
    return None


def signup(form):
    name, email, password = form.get("name", ""), form.get("email", ""), form.get("password", "")
    if not (name and email and password):
        return {"status": "failure", "error": "Name, email and password are required"}
    with LOCK:
        if any(u["email"].lower() == email.lower() for u in USERS.values()):
            return {"status": "failure", "error": "An account with %s already exists" % email}
        user_id = str(len(USERS) + 1)
        USERS[user_id] = {"name": name, "email": email, "password": password}
    return {"status": "success", "user_id": user_id, "name": name, "email": email}


def change_password(form):
    with LOCK:
        user = USERS.get(form.get("user_id", ""))
        if user is None or not form.get("password"):
            return {"status": "failure", "error": "Unknown user"}
        user["password"] = form["password"]
    return {"status": "success"}


def reset_password(form):
    email = form.get("email", "").lower()
    if any(u["email"].lower() == email for u in USERS.values()):
        return {"status": "success", "message": "A reset link was sent to %s" % form["email"]}
    return {"status": "failure", "error": "No account with %s" % form.get("email", "")}


def order(form, host):
    found = find_show(form.get("show_id", ""))
    try:
        tickets = int(form.get("tickets", "0"))
    except ValueError:
        tickets = 0
    if found is None or tickets < 1:
        return {"status": "failure", "title": "Order failed", "msg": "Unknown show or no tickets"}
    cinema, movie, date, show = found
    method = next((p for p in cinema["payment_methods"] if p["request_name"] == form.get("request")), None)
    if not cinema["booking_allowed"] or method is None:
        return {"status": "failure", "title": "Order failed", "msg": "%s takes no such order" % cinema["cinema_name"]}
    amount = tickets * show["ticket_price"] + method["handling"] - method["discount"]
    with LOCK:
        order_id = str(len(ORDERS) + 1)
        ORDERS[order_id] = dict(form, amount=amount, paid=False)
    if method["redirect"]:
        return {"status": "success", "order_id": order_id, "amount": amount,
                "redirect_url": "http://%s/pay?%s" % (host, urlencode({"order_id": order_id}))}
    return {"status": "success", "title": "Order confirmed",
            "msg": "%s at %s on %s %s: %d tickets, amount %s" % (
                movie["title"], cinema["cinema_name"], date["date"], show["time"], tickets, amount)}


class Handler(BaseHTTPRequestHandler):
    def host(self):
        return self.headers.get("Host") or "localhost:%d" % self.server.server_port

    def reply(self, status, body, content_type="application/json; charset=utf-8", headers=()):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).replace("{host}", self.host())
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path.strip("/")
        if path == "cities":
            self.reply(200, DATA["cities"])
        elif path == "playing":
            self.reply(200, playing(query.get("city_id", "")))
        elif path == "upcoming":
            self.reply(200, DATA["upcoming"])
        elif path == "poster.png":
            self.reply(200, POSTER, "image/png")
        elif path.split("/")[0] in ("trailer", "movie") and movie_by_id(path.split("/")[-1]):
            self.reply(200, "<html><body><h1>%s</h1></body></html>" % movie_by_id(path.split("/")[-1])["title"],
                       "text/html; charset=utf-8")
        elif path == "pay" and query.get("order_id") in ORDERS:
            location = FAILURE_URL + "?" + urlencode({"title": "Payment failed",
                                                      "msg": "Order %s was not paid" % query["order_id"]})
            self.reply(302, "", "text/plain", [("Location", location)])
        else:
            self.reply(404, {"status": "failure", "error": "Not found"})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        path = urlsplit(self.path).path.strip("/")
        calls = {"signup": signup, "change_password": change_password, "reset_password": reset_password,
                 "order": lambda f: order(f, self.host())}
        if path in calls:
            self.reply(200, calls[path](form))
        else:
            self.reply(404, {"status": "failure", "error": "Not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("listings: " + (fmt % args) + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
