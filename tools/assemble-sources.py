#!/usr/bin/env python3
"""Copies src/main/java less the paths that build-excludes.txt names into target/main-sources,
which both compilers read (kotlin-maven-plugin has no excludes).
build-excludes.txt: one path under src/main/java a line, a file or a folder; blank lines and lines
starting with # are skipped; text after whitespace is the reason."""
import os, shutil

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
os.chdir(root)
src, out = "src/main/java", "target/main-sources"
excludes = []
for line in open("build-excludes.txt", encoding="utf-8"):
    line = line.strip()
    if line and not line.startswith("#"):
        excludes.append(line.split()[0].strip("/"))

def excluded(rel):
    return any(rel == e or rel.startswith(e + "/") for e in excludes)

shutil.rmtree(out, ignore_errors=True)
count = 0
for folder, dirs, files in os.walk(src):
    rel_dir = os.path.relpath(folder, src)
    rel_dir = "" if rel_dir == "." else rel_dir + "/"
    dirs[:] = [d for d in dirs if not excluded(rel_dir + d)]
    for name in files:
        if excluded(rel_dir + name):
            continue
        os.makedirs(os.path.join(out, rel_dir), exist_ok=True)
        shutil.copy2(os.path.join(folder, name), os.path.join(out, rel_dir, name))
        count += 1
print(f"assemble-sources: {count} files into {out}, {len(excludes)} excludes")
