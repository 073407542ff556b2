#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt.

Every resource keeps the id that the first commit's R.java gives it: this writes a public.xml for
the resources that src/main/res defines (and declares every id of R.java), then runs aapt, which
writes R.java into <target>/generated-sources/r and the resource apk <target>/business.ap_.
"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
old_r = os.path.join(base, "src/main/java/com/mellalix/didi/business/R.java")
res = os.path.join(base, "src/main/res")
framework = "/usr/share/android-framework-res/framework-res.apk"

def pinned():
    ids, kind = {}, None
    for line in open(old_r, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+) = (\d+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))
    return ids

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "array": "array", "string-array": "array", "integer-array": "array",
              "attr": "attr", "bool": "bool", "integer": "integer", "drawable": "drawable"}

def defined():
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            for el in ET.parse(path).getroot().iter():
                kind_of = el.get("type") if el.tag == "item" else VALUE_TAGS.get(el.tag)
                if kind_of and el.get("name") and not el.get("name").startswith("android:"):
                    found.add((kind_of, el.get("name")))
    return found

def main():
    target = sys.argv[1] if len(sys.argv) > 1 else os.path.join(base, "target")
    out_res = os.path.join(target, "res")
    ids = pinned()
    shutil.rmtree(out_res, ignore_errors=True)
    shutil.copytree(res, out_res)
    os.makedirs(os.path.join(out_res, "values"), exist_ok=True)
    names = {(kind, name.replace(".", "_")): name for kind, name in defined()}
    with open(os.path.join(out_res, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n")
        for kind in sorted(ids):
            for name, value in sorted(ids[kind].items(), key=lambda item: item[1]):
                if kind == "id":
                    f.write('  <item type="id" name="%s"/>\n' % name)
                if kind == "id" or (kind, name) in names:
                    f.write('  <public type="%s" name="%s" id="0x%08x"/>\n'
                            % (kind, names.get((kind, name), name), value))
        f.write("</resources>\n")
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir,
                    "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-S", out_res,
                    "-I", framework, "-F", os.path.join(target, "business.ap_")], check=True)

if __name__ == "__main__":
    sys.exit(main())
