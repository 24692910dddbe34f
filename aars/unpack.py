#!/usr/bin/env python3
"""unpack.py <AAR files dir> <unpacked AARs dir> <classes dir>: unzips each AAR into a folder of its own (for its
res/ and manifest), and its classes.jar and libs/*.jar into the classes dir."""
import os, sys, zipfile

files, unpacked, classes = sys.argv[1:4]
for name in sorted(os.listdir(files)):
    if not name.endswith(".aar"):
        continue
    dest = os.path.join(unpacked, name[:-4])
    with zipfile.ZipFile(os.path.join(files, name)) as aar:
        aar.extractall(dest)
    jars = [os.path.join(dest, "classes.jar")]
    libs = os.path.join(dest, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
