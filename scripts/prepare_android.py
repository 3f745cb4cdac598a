#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the Android libraries that
maven-dependency-plugin copied to target/android-libs into target/classes, rewrites a copy of each
library's resources into a form that Debian's aapt (v1, API 29 framework) compiles, and runs aapt
to write R classes (app and every library package) and the resource package Robolectric loads."""
import os, re, shutil, subprocess, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = "target"
LIBS = os.path.join(TARGET, "android-libs")
CLASSES = os.path.join(TARGET, "classes")
LIBRES = os.path.join(TARGET, "android-res")
ANDROID = "http://schemas.android.com/apk/res/android"
AAPT_NS = "http://schemas.android.com/aapt"
for prefix, uri in (("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("aapt", AAPT_NS), ("tools", "http://schemas.android.com/tools"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2")):
    ET.register_namespace(prefix, uri)


def public_framework():
    """type/name of every public resource of the API 29 framework."""
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return {name for name, flags in re.findall(r"spec resource 0x\w+ android:(\w+/\w+): flags=0x(\w+)", out)
            if int(flags, 16) & 0x40000000}


def unknown_android_ref(value, public):
    """True when a value names an android resource or attribute that API 29 does not make public."""
    for kind, name in re.findall(r"[@?](?:\*?android:)(\w+)/(\w+)", value or ""):
        if kind + "/" + name not in public:
            return True
    for name in re.findall(r"\?android:(\w+)$", value or ""):
        if "attr/" + name not in public:
            return True
    return False


def rewrite_values(root, public, macros):
    for element in root.iter():
        if element.text and "@macro/" in element.text:
            element.text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], element.text)
    for parent in list(root.iter()):
        for child in list(parent):
            tag, name = child.tag, child.get("name", "")
            if tag == "macro":
                parent.remove(child)
            elif tag == "id":
                child.tag = "item"
                child.set("type", "id")
            elif tag == "dimen" and (child.text or "").strip().endswith("%"):
                child.tag = "item"
                child.set("type", "dimen")
                child.set("format", "fraction")
            elif tag == "item" and parent.tag == "style" and (
                    (name.startswith("android:") and "attr/" + name[8:] not in public)
                    or unknown_android_ref(child.text, public)):
                parent.remove(child)
            elif tag == "item" and parent.tag != "style" and unknown_android_ref(child.text, public):
                parent.remove(child)
        if parent.tag == "declare-styleable":
            seen = set()
            for attr in list(parent):
                name = attr.get("name", "")
                if name in seen:
                    parent.remove(attr)
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    attr.attrib.pop("format", None)
                    if "attr/" + name[8:] not in public:
                        attr.set("name", "android_" + name[8:])
                        attr.set("format", "reference|string|integer|float|boolean|color|dimension")


def rewrite_file(root, public, macros, extra_files, base):
    for element in root.iter():
        for key, value in list(element.attrib.items()):
            value = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], value)
            element.set(key, value)
            if key.startswith("{%s}" % ANDROID) and "attr/" + key.split("}")[1] not in public:
                del element.attrib[key]
            elif unknown_android_ref(value, public):
                del element.attrib[key]
            elif value.startswith("@id/"):
                element.set(key, "@+id/" + value[4:])
        for index, child in enumerate(list(element)):
            if child.tag == "{%s}attr" % AAPT_NS:
                inner = list(child)[0]
                name = "%s_inline%d" % (base, len(extra_files))
                extra_files.append((name, inner))
                element.remove(child)
                element.set(child.get("name").replace("android:", "{%s}" % ANDROID), "@drawable/" + name)


def rewrite_res(src, dest, public):
    macros = {}
    for folder in os.listdir(src):
        if folder.startswith("values"):
            for f in os.listdir(os.path.join(src, folder)):
                for m in ET.parse(os.path.join(src, folder, f)).getroot().iter("macro"):
                    macros[m.get("name")] = m.text or ""
    for folder in os.listdir(src):
        version = re.search(r"-v(\d+)$", folder)
        if (version and int(version.group(1)) >= 30) or re.match(r"values-([a-z]{2,3}(-r[A-Z]{2})?|b\+.*)$", folder):
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dest, folder, f))
                continue
            tree = ET.parse(path)
            extra = []
            if folder.startswith("values"):
                rewrite_values(tree.getroot(), public, macros)
            else:
                rewrite_file(tree.getroot(), public, macros, extra, f[:-4])
            tree.write(os.path.join(dest, folder, f), encoding="utf-8", xml_declaration=True)
            for name, inner in extra:
                os.makedirs(os.path.join(dest, "drawable"), exist_ok=True)
                ET.ElementTree(inner).write(os.path.join(dest, "drawable", name + ".xml"), encoding="utf-8", xml_declaration=True)


def unpack_libraries():
    """Returns (res folders, manifest packages) of the libraries."""
    public = public_framework()
    res_dirs, packages = [], []
    shutil.rmtree(LIBRES, ignore_errors=True)
    for lib in sorted(os.listdir(LIBS)):
        with zipfile.ZipFile(os.path.join(LIBS, lib)) as archive:
            jars = [archive] if lib.endswith(".jar") else []
            for name in archive.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    jars.append(zipfile.ZipFile(archive.open(name)))
            for jar in jars:
                for name in jar.namelist():
                    if name.endswith(".class") and not name.endswith("module-info.class"):
                        jar.extract(name, CLASSES)
            if not lib.endswith(".aar"):
                continue
            manifest = archive.read("AndroidManifest.xml").decode()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
            if any(n.startswith("res/") and not n.endswith("/") for n in archive.namelist()):
                raw = os.path.join(LIBRES, "raw", lib)
                archive.extractall(raw, [n for n in archive.namelist() if n.startswith("res/")])
                dest = os.path.join(LIBRES, lib[:-4])
                rewrite_res(os.path.join(raw, "res"), dest, public)
                res_dirs.append(dest)
    return res_dirs, packages


def main():
    res_dirs, packages = unpack_libraries()
    generated = os.path.join(TARGET, "generated-sources", "r")
    os.makedirs(generated, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", generated,
                "--extra-packages", ":".join(sorted(set(packages))), "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(command, check=True)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        out.write("android_merged_assets=%s\n" % os.path.abspath("src/main/assets"))
        out.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(TARGET, "resources.ap_")))
        out.write("android_custom_package=com.fentevel.apptoapk\n")


if __name__ == "__main__":
    main()
