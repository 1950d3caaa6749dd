#!/usr/bin/env python3
"""Keeps the ids of the given R.java for the resources that src/main/res defines.

  public_xml.py BASEDIR          writes target/res-public/values/public.xml (and the ids res/ uses) for aapt
  public_xml.py BASEDIR --check  fails when aapt's R (target/gen) gives a name of R.java another id
"""
import os, re, sys

base = sys.argv[1]
res = os.path.join(base, "src/main/res")

def read_r(path):
    r, cur = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            cur = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m:
            r[(cur, m.group(1))] = int(m.group(2), 0)
    return r

given = read_r(os.path.join(base, "src/main/java/wz/hospital/R.java"))

if "--check" in sys.argv:
    made = read_r(os.path.join(base, "target/gen/R.java"))
    # names R.java lacks (art looked up by name) may take any free id
    bad = ["%s.%s: aapt %s, R.java %s" % (t, n, v, given[(t, n)])
           for (t, n), v in sorted(made.items()) if (t, n) in given and given[(t, n)] != v]
    for b in bad:
        print("R mismatch:", b)
    sys.exit(1 if bad else 0)

defined, ids, resnames = set(), set(), {}
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
               "array": "array", "string-array": "array", "integer-array": "array"}
for d in sorted(os.listdir(res)):
    kind = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        ids.update(re.findall(r'"@\+id/(\w+)"', text))
        if kind != "values":
            defined.add((kind, f.split(".")[0]))
            continue
        for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
            if tag in VALUE_TYPES:
                defined.add((VALUE_TYPES[tag], name.replace(".", "_")))
                resnames[name.replace(".", "_")] = name
            elif tag == "item":
                m = re.search(r'<item\s[^>]*?type="(\w+)"[^>]*?name="%s"|<item\s[^>]*?name="%s"[^>]*?type="(\w+)"'
                              % (re.escape(name), re.escape(name)), text)
                if m:
                    defined.add((m.group(1) or m.group(2), name))
        for name in re.findall(r'<attr\s+name="(\w+)"\s+format=', text):
            defined.add(("attr", name))
        for name in re.findall(r'<(?:enum|flag)\s+name="(\w+)"', text):
            defined.add(("id", name))

for name in ids:
    defined.add(("id", name))
out = os.path.join(base, "target/res-public/values")
os.makedirs(out, exist_ok=True)
lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for t, n in sorted(defined):
    if (t, n) not in given:
        continue
    if t == "id":
        lines.append('  <item type="id" name="%s"/>' % n)
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, resnames.get(n, n), given[(t, n)]))
lines.append("</resources>")
open(os.path.join(out, "public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
