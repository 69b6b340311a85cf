#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unzips the AARs that Maven copied to
<build>/aars, rewrites their res/ so that Debian's aapt (v1) takes them, runs aapt once to make
the app's R, the R classes of the libraries and the resource apk Robolectric loads, and lays out
the main source set in <build>/src-main: all of src/main/java except the files of
build/left-out.txt.

usage: prepare.py BUILD_DIR FRAMEWORK_RES_APK
"""
import io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build, framework = sys.argv[1], sys.argv[2]
aars = os.path.join(build, "aars")
classes = os.path.join(build, "classes")
test_libs = os.path.join(build, "test-libs")
aar_res = os.path.join(build, "aar-res")
gen = os.path.join(build, "generated-sources", "r")
TEST_ONLY = ("monitor-",)          # AARs that go on the test class path only


def unzip_classes(jar_bytes, dest):
    """Unzips a jar's classes; gives the packages whose R classes they read."""
    packages = set()
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for n in z.namelist():
            if n.endswith("/") or n.upper().startswith("META-INF/") and not n.endswith(".kotlin_module"):
                continue
            data = z.read(n)
            if n.endswith(".class"):
                packages.update(m.decode().replace("/", ".") for m in re.findall(rb"([A-Za-z0-9_/]+)/R\$[a-z]+", data))
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
    return packages


def qualifier_api(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    # formats on android: attributes redefine them
    text = re.sub(r"(<attr\s+[^>]*name=\"android:[^\"]+\"[^>]*?)\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"(<attr\s+)format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"\1\2", text)
    # fractions in dimens
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">\s*([0-9.]+%p?)\s*</dimen>",
                  r'<item name="\1" type="dimen">\2</item>', text)
    # lStar is unknown to the framework-res that aapt reads
    text = text.replace('<attr name="android:lStar"', '<attr name="android_lStar"')
    return text


def rewrite_aar_res(res_dir):
    macros = {}
    for folder in os.listdir(res_dir):
        path = os.path.join(res_dir, folder)
        if qualifier_api(folder) > 29:
            shutil.rmtree(path)
            continue
        if folder.startswith("values"):
            for f in os.listdir(path):
                p = os.path.join(path, f)
                t = open(p, encoding="utf-8").read()
                for name, value in re.findall(r"<macro\s+name=\"([^\"]+)\">([^<]*)</macro>", t):
                    macros[name] = value.strip()
                t = re.sub(r"\s*<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", t)
                open(p, "w", encoding="utf-8").write(rewrite_values(t))
    for folder in os.listdir(res_dir):
        path = os.path.join(res_dir, folder)
        for f in os.listdir(path):
            p = os.path.join(path, f)
            if not f.endswith(".xml"):
                continue
            t = open(p, encoding="utf-8").read()
            rewritten = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
            if not folder.startswith("values"):
                rewritten = rewritten.replace('="@id/', '="@+id/')
            if rewritten != t:
                open(p, "w", encoding="utf-8").write(rewritten)


def prepare_aars():
    for d in (aar_res, test_libs):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)):
        if not name.endswith(".aar"):
            continue
        dest = test_libs if name.startswith(TEST_ONLY) else classes
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            names = z.namelist()
            read_r = set()
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    read_r |= unzip_classes(z.read(n), dest)
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in names)
            if has_res and dest is classes:
                out = os.path.join(aar_res, name[:-4])
                for n in names:
                    if n.startswith("res/") and not n.endswith("/"):
                        p = os.path.join(out, n)
                        os.makedirs(os.path.dirname(p), exist_ok=True)
                        with open(p, "wb") as f:
                            f.write(z.read(n))
                rewrite_aar_res(os.path.join(out, "res"))
                res_dirs.append(os.path.join(out, "res"))
            if package in read_r and dest is classes and package not in packages:
                packages.append(package)
    # core's ColorStateListItem reads android:lStar, which API 29's framework-res lacks
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith("values"):
                continue
            for f in os.listdir(os.path.join(res, folder)):
                p = os.path.join(res, folder, f)
                t = open(p, encoding="utf-8").read()
                if '<attr name="android_lStar"/>' in t:
                    t = re.sub(r"(<resources[^>]*>)", r'\1\n    <attr name="android_lStar" format="float"/>', t, 1)
                    open(p, "w", encoding="utf-8").write(t)
    return res_dirs, packages


def run_aapt(res_dirs, packages):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_res = os.path.join(ROOT, "src", "main", "res")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", framework, "-J", gen, "-F", os.path.join(build, "res.apk")]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for r in res_dirs:
        cmd += ["-S", r]
    assets = os.path.join(ROOT, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    subprocess.run(cmd, check=True)


def lay_out_sources():
    src = os.path.join(ROOT, "src", "main", "java")
    out = os.path.join(build, "src-main")
    shutil.rmtree(out, ignore_errors=True)
    left_out = set(read_list("left-out.txt"))
    files = [os.path.relpath(os.path.join(d, f), src)
             for d, _, fs in os.walk(src) for f in fs if f.endswith((".java", ".kt"))]
    files = [f for f in files if f not in left_out]
    for f in files:
        p = os.path.join(out, f)
        os.makedirs(os.path.dirname(p), exist_ok=True)
        shutil.copy2(os.path.join(src, f), p)


def read_list(name):
    with open(os.path.join(ROOT, "build", name), encoding="utf-8") as f:
        return [l.strip() for l in f if l.strip() and not l.startswith("#")]


res_dirs, packages = prepare_aars()
run_aapt(res_dirs, packages)
lay_out_sources()
