#!/usr/bin/env python3
"""Does for the Maven build what Maven can't do for an Android app.

It unpacks the androidx AARs that maven-dependency-plugin listed, puts their classes on the
class path (the main ones in target/classes, the tests' own in target/test-classes), runs
Debian's aapt over the app's and the libraries' resources (R classes for every package, and the
resource package with the assets that Robolectric reads), and writes Robolectric's
test_config.properties.

Usage: android.py TARGET_DIR FRAMEWORK_RES_APK
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(os.path.abspath(target))
manifest = os.path.join(base, "src/main/AndroidManifest.xml")


def listed(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack(aar, classes):
    folder = os.path.join(target, "aars", os.path.basename(aar)[:-len(".aar")])
    shutil.rmtree(folder, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(folder)
    jar = os.path.join(folder, "classes.jar")
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    return folder


def fix_values(res):
    # aapt v1 rejects the <id name="x"/> shorthand that some libraries' values use.
    for root, _, files in os.walk(res):
        for name in files:
            if root.split(os.sep)[-1].startswith("values") and name.endswith(".xml"):
                path = os.path.join(root, name)
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                fixed = re.sub(r"<id name=", '<item type="id" name=', text)
                if fixed != text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(fixed)


main = listed("aars-main.txt")
tests = [p for p in listed("aars-test.txt") if p not in main]
res_dirs, packages = [], []
for aar in main:
    folder = unpack(aar, os.path.join(target, "classes"))
    with open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8") as f:
        packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    res = os.path.join(folder, "res")
    if os.path.isdir(res) and os.listdir(res):
        fix_values(res)
        res_dirs.append(res)
for aar in tests:
    unpack(aar, os.path.join(target, "test-classes"))

r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-A", os.path.join(base, "src/main/assets"), "-I", framework, "-J", r_dir,
            "-F", apk, "--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
            "android_custom_package=com.zenteza.biblereminder\n" % (manifest, apk))
