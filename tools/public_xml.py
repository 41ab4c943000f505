#!/usr/bin/env python3
"""Copies the app's resources and writes values/public.xml into the copy, so that aapt gives each
resource that exists the id R.java holds for it. Every R.id name is also declared as an id item.
Usage: public_xml.py R.java res-dir out-dir"""
import os, re, shutil, sys

r_java, res, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"static final int (\w+) = (0x[0-9a-fA-F]+);", line)
    if m:
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)

defined = {}  # (type, R name) -> name as the resources write it
for folder in os.listdir(out):
    kind = folder.split("-")[0]
    for f in os.listdir(os.path.join(out, folder)):
        if kind != "values":
            defined[(kind, f.split(".")[0])] = f.split(".")[0]
            continue
        text = open(os.path.join(out, folder, f), encoding="utf-8").read()
        for tag, name in re.findall(r"<(string|color|dimen|style)\s+name=\"([\w.]+)\"", text):
            defined[(tag, name.replace(".", "_"))] = name

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
lines += ['    <item type="id" name="%s"/>' % n for n in ids.get("id", {})]
for kind, names in ids.items():
    for n, value in names.items():
        if kind == "id" or (kind, n) in defined:
            lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, defined.get((kind, n), n), value))
lines.append("</resources>")
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
