#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (aapt 1), over the served AARs' res/.

aapt.py <repo root> <unpacked AARs dir> <target dir>
Writes <target>/resources.ap_ (with the app's assets) and the R classes under <target>/generated-sources/r: the manifest's package, the
common and core.ui modules', and each AAR's package (AARs ship no R class). androidx.recyclerview keeps its checked-in R.java.
Each AAR's res/ is first rewritten into the form aapt 1 reads (aapt 2 wrote it).
"""
import os, re, shutil, subprocess, sys, xml.etree.ElementTree as ET

root, aars, target = sys.argv[1:4]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_API = 29
OWN_PACKAGES = ["com.braradex.cn.core.common", "com.braradex.core.ui"]
CHECKED_IN_R = {"androidx.recyclerview"}
ANDROID_NS = "{http://schemas.android.com/apk/res/android}"


def rewrite_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"(?: format="[^"]*")?', r'<attr name="\2"', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '', text)
    # a percentage is a fraction to aapt 1, not a dimension
    text = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    # aapt 2 macros: a plain reference in aapt 1
    text = re.sub(r'<macro name="([^"]+)">([^<]*)</macro>', '', text)
    return text


def rewrite_res(src, dst, macros, fractions):
    for folder in sorted(os.listdir(src)):
        m = re.search(r"-v(\d+)$", folder)
        if m and int(m.group(1)) > FRAMEWORK_API:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding="utf-8").read()
            text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            for fraction in fractions:
                text = text.replace("@dimen/%s<" % fraction, "@fraction/%s<" % fraction)
            for macro, value in macros.items():
                text = text.replace('"@macro/%s"' % macro, '"%s"' % value).replace('>@macro/%s<' % macro, '>%s<' % value)
            if folder.startswith("values"):
                text = rewrite_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(d, "w", encoding="utf-8").write(text)


def macros_of(res, fractions):
    found = {}
    for folder in os.listdir(res):
        if folder.startswith("values"):
            for name in os.listdir(os.path.join(res, folder)):
                text = open(os.path.join(res, folder, name), encoding="utf-8").read()
                found.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
                fractions.update(re.findall(r'<dimen name="([^"]+)">-?[0-9.]+%</dimen>', text))
    return found


def alias_lstar(gen):
    """android:lStar (API 31) is unknown to aapt's API 29 framework, so it is dropped from the AARs' res; androidx.core
    still reads ColorStateListItem_android_lStar: it names the slot of the AAR's own lStar attribute."""
    for folder, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(folder, name)
            text = open(path, encoding="utf-8").read()
            m = re.search(r"public static final int ColorStateListItem_lStar = (\d+);", text)
            if m and "ColorStateListItem_android_lStar" not in text:
                text = text.replace(m.group(0), m.group(0) + " public static final int ColorStateListItem_android_lStar = %s;" % m.group(1))
                open(path, "w", encoding="utf-8").write(text)


def main():
    out_res = os.path.join(target, "aar-res")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(out_res, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages = [], []
    macros, fractions = {}, set()
    for aar in sorted(os.listdir(aars)):
        res = os.path.join(aars, aar, "res")
        if os.path.isdir(res):
            macros.update(macros_of(res, fractions))
    for aar in sorted(os.listdir(aars)):
        manifest = os.path.join(aars, aar, "AndroidManifest.xml")
        package = ET.parse(manifest).getroot().get("package") if os.path.exists(manifest) else None
        res = os.path.join(aars, aar, "res")
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        rewrite_res(res, os.path.join(out_res, aar), macros, fractions)
        res_dirs.append(os.path.join(out_res, aar))
        if package and package not in CHECKED_IN_R and package not in packages:
            packages.append(package)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(root, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(root, "src", "main", "res"), "-A", os.path.join(root, "src", "main", "assets")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-J", gen, "-F", os.path.join(target, "resources.ap_"),
            "--extra-packages", ":".join(OWN_PACKAGES + packages)]
    rc = subprocess.call(cmd)
    if rc == 0:
        alias_lstar(gen)
    sys.exit(rc)


main()
