#!/usr/bin/env python3
"""AAR support for a plain Maven + Robolectric build, using Debian's aapt (v1).

Run by exec-maven-plugin (generate-sources), after maven-dependency-plugin has
copied the AAR dependencies to target/aars/<scope>/ (useSubDirectoryPerScope):
  1. unzips every AAR to target/aar/<file>/ and extracts its classes.jar (and
     libs/*.jar) into target/classes (test-scope AARs: target/test-classes), so
     javac and surefire see the library classes with no class-path plumbing;
  2. rewrites what aapt v1 + the API 29 framework-res.apk cannot read:
     <macro> (inlined), <id name=".."/>, <dimen>N%</dimen>, format= on <attr name="android:..">,
     framework attributes/resources newer than API 29 (dropped, e.g. android:lStar;
     @android:color/system_* become fixed greys),
     forward @id/ references in layouts (made @+id/),
     inline <aapt:attr> (extracted to their own files, as aapt2 does);
  3. runs aapt: target/resources.ap_ (for Robolectric's binary resources) and
     R.java for the app package; each library package gets an R.java with the
     symbols of its own R.txt, numbered like the app's R.
Usage: python3 aars.py            (from the project directory)
       python3 aars.py resolve g:a:v ...   (one-off: print a flat <dependency>
       list with Gradle's highest-version-wins, for pasting into pom.xml)"""
import glob, json, os, re, shutil, subprocess, sys, zipfile

FW = '/usr/share/android-framework-res/framework-res.apk'
T = 'target'
APP_RES, MANIFEST, GEN, APK = 'src/main/res', 'src/main/AndroidManifest.xml', T + '/generated-sources/r', T + '/resources.ap_'
ASSETS = T + '/assets'
WEBJARS = [('jquery-3.4.1.jar', 'META-INF/resources/webjars/jquery/3.4.1/jquery.slim.min.js', 'jquery-3.4.1.slim.min.js'),
           ('mark.js-8.11.1.jar', 'META-INF/resources/webjars/mark.js/8.11.1/dist/mark.min.js', 'mark.min.js')]
REF = re.compile(r'([@?])\*?android:(?:(\w+)/)?([\w.]+)')


def framework_public():
    out = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout
    return {(t, n) for t, n, f in re.findall(r'spec resource 0x\w+ android:(\w+)/([\w.]+): flags=0x(\w+)', out)
            if int(f, 16) & 0x40000000}  # public only


def known_ref(m, fw):
    kind, typ, name = m.group(1), m.group(2), m.group(3)
    return (typ or 'attr', name) in fw if kind == '?' or typ else True


def unknown_refs(text, fw):
    return [m.group(0) for m in REF.finditer(text) if not known_ref(m, fw)]


def system_colors(text, fw, log):
    """@android:color/system_* (API 31+ dynamic palette) -> a fixed grey of the same tone."""
    def grey(m):
        if ('color', m.group(1)) in fw:
            return m.group(0)
        log.append('@android:color/' + m.group(1) + ' (grey)')
        tone = re.search(r'_(\d+)$', m.group(1))
        v = 255 - round(255 * int(tone.group(1)) / 1000) if tone else (32 if 'dark' in m.group(1) else 224)
        return '#ff%02x%02x%02x' % (v, v, v)
    return re.sub(r'@android:color/(\w+)', grey, text)


def fix_values(text, fw, log):
    text = system_colors(text, fw, log)
    text = re.sub(r'<macro\b[^>]*>.*?</macro>\s*', '', text, flags=re.S)
    text = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item name="\1" type="id"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

    def attr(m):  # <attr name="android:x" format=".."/> inside declare-styleable
        tag, name = m.group(0), m.group(1)
        if ('attr', name) not in fw:
            log.append('attr android:' + name)
            return ''
        return re.sub(r'\s+format="[^"]*"', '', tag)
    text = re.sub(r'<attr\b[^>]*\bname="android:(\w+)"[^>]*/>', attr, text)

    def item(m):  # <item name="android:x">, or any leaf element whose value is a missing framework resource
        tag = m.group(0)
        n = re.match(r'<item\b[^>]*\bname="android:(\w+)"', tag)
        bad = ([] if not n or ('attr', n.group(1)) in fw else ['android:' + n.group(1)]) + unknown_refs(m.group(3) or '', fw)
        if bad:
            log.append(' '.join(bad))
            return ''
        return tag
    text = re.sub(r'<(\w+)\b([^>]*?)(?:/>|>([^<]*)</\1>)', item, text)
    for m in re.finditer(r'parent="([^"]*)"', text):
        if unknown_refs(m.group(1) if m.group(1).startswith('@') else '@' + m.group(1).replace('android:', 'android:style/'), fw):
            sys.exit('unsupported style parent ' + m.group(1))
    return text


def fix_xml(text, fw, log):
    text = system_colors(text, fw, log)
    def attr(m):
        name, val = m.group(1), m.group(2)
        bad = ([] if ('attr', name) in fw else ['android:' + name]) + unknown_refs(val, fw)
        if bad:
            log.append(' '.join(bad))
            return ''
        return m.group(0)
    text = re.sub(r'\s+android:(\w+)\s*=\s*"([^"]*)"', attr, text)
    return text.replace('="@id/', '="@+id/')  # aapt v1 rejects forward references to ids


def extract_inline(path):
    """<aapt:attr name="X"><child/></aapt:attr> -> X="@type/<file>__<n>" + a new file holding <child/>."""
    import xml.dom.minidom as md
    doc = md.parse(path)
    root, base, rdir = doc.documentElement, os.path.basename(path)[:-4], os.path.dirname(path)
    rtype, made = os.path.basename(rdir).split('-')[0], []

    def walk(el):
        for ch in list(el.childNodes):
            if ch.nodeType != ch.ELEMENT_NODE:
                continue
            if ch.namespaceURI == 'http://schemas.android.com/aapt' and ch.localName == 'attr':
                inner = [c for c in ch.childNodes if c.nodeType == c.ELEMENT_NODE][0]
                name = '%s__%d' % (base, len(made))
                for k, v in root.attributes.items():
                    if k.startswith('xmlns:') and not inner.hasAttribute(k):
                        inner.setAttribute(k, v)
                el.removeChild(ch)
                el.setAttribute(ch.getAttribute('name'), '@%s/%s' % (rtype, name))
                new = os.path.join(rdir, name + '.xml')
                with open(new, 'w', encoding='utf-8') as f:
                    f.write('<?xml version="1.0" encoding="utf-8"?>\n' + inner.toxml())
                made.append(new)
            else:
                walk(ch)
    walk(root)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(doc.toxml())
    for new in made:
        if 'aapt:attr' in open(new, encoding='utf-8').read():
            extract_inline(new)


def extract_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for e in z.infolist():
            n = e.filename
            if e.is_dir() or n.endswith('module-info.class') or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|MF)$', n):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if n.startswith('META-INF/services/') and os.path.exists(out):  # merge service files
                with open(out, 'ab') as f:
                    f.write(b'\n' + z.read(e))
            else:
                with open(out, 'wb') as f:
                    f.write(z.read(e))


# framework attributes newer than API 29 that library styleables name (R.styleable.X_android_Y must exist
# and index a sorted array holding the attribute's id); ids from android-all's android.R$attr
NEW_ATTRS = {'lStar': 0x01010647}


def write_library_r(packages):
    """R.java for each library package, holding the symbols of its own R.txt with the app's ids
    (what AGP does; aapt's --extra-packages would copy the whole app R into every package)."""
    app, arrays = {}, {}
    for line in open(T + '/aar/R.txt'):
        jtype, typ, name, value = line.rstrip('\n').split(' ', 3)
        app[(typ, name)] = value
        if jtype == 'int[]':
            arrays[name] = [int(x, 16) for x in re.findall(r'0x\w+', value)]
    for pkg, symbols in packages.items():
        classes, styleables, children = {}, {}, {}
        for typ, name in symbols:  # R.txt order: an int[] styleable comes before its children
            if typ == 'styleable' and name in arrays:
                styleables[name] = list(arrays[name])
                parent = name
            elif typ == 'styleable':
                if (typ, name) in app:
                    attr = arrays[parent][int(app[(typ, name)])]
                else:
                    new = re.fullmatch(re.escape(parent) + r'_android_(\w+)', name)
                    if not new or new.group(1) not in NEW_ATTRS:
                        sys.exit('%s: R.styleable.%s has no id: add it to NEW_ATTRS' % (pkg, name))
                    attr = NEW_ATTRS[new.group(1)]
                    if attr not in styleables[parent]:
                        styleables[parent] = sorted(styleables[parent] + [attr])
                children[name] = (parent, attr)
            elif (typ, name) in app:  # other symbols of dropped constructs are left out
                classes.setdefault(typ, []).append('    public static int %s = %s;' % (name, app[(typ, name)]))
        for name, ids in styleables.items():
            classes.setdefault('styleable', []).append(
                '    public static int[] %s = { %s };' % (name, ', '.join('0x%08x' % i for i in ids)))
        for name, (parent, attr) in children.items():
            classes['styleable'].append('    public static int %s = %d;' % (name, styleables[parent].index(attr)))
        out = os.path.join(GEN, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % pkg)
            for typ, fields in sorted(classes.items()):
                f.write('  public static final class %s {\n%s\n  }\n' % (typ, '\n'.join(fields)))
            f.write('}\n')


def merge_assets():
    """target/assets = src/main/assets, the page scripts from the webjars (copied by maven-dependency-plugin)
    and the databases."""
    shutil.rmtree(ASSETS, ignore_errors=True)
    shutil.copytree('src/main/assets', ASSETS) if os.path.isdir('src/main/assets') else os.makedirs(ASSETS)
    os.makedirs(ASSETS + '/js', exist_ok=True)
    for jar, inner, name in WEBJARS:
        with zipfile.ZipFile(glob.glob(T + '/webjars/' + jar)[0]) as z, open(ASSETS + '/js/' + name, 'wb') as f:
            f.write(z.read(inner))
    # The database assets are made from their text sources (src/main/db) and the sample texts.
    subprocess.run([sys.executable, 'src/main/db/build_dbs.py', ASSETS], check=True)


def main():
    aars = sorted(glob.glob(T + '/aars/*/*.aar'))
    inputs = aars + [MANIFEST, __file__] + [p for d in (APP_RES, 'src/main/assets', 'src/main/db') for p in glob.glob(d + '/**', recursive=True)]
    if os.path.exists(APK) and os.path.getmtime(APK) > max(os.path.getmtime(p) for p in inputs) \
            and os.path.isdir(T + '/classes') and os.path.isdir(GEN):
        print('aars.py: up to date')
        return
    fw, log, macros, res_dirs, packages = framework_public(), [], {}, [], {}
    shutil.rmtree(T + '/aar', ignore_errors=True)
    for aar in aars:
        scope = os.path.basename(os.path.dirname(aar))
        d = os.path.join(T, 'aar', os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [d + '/classes.jar'] + glob.glob(d + '/libs/*.jar'):
            if os.path.exists(jar):
                extract_classes(jar, T + ('/test-classes' if scope == 'test' else '/classes'))
        if scope == 'test':
            continue
        if os.path.isdir(d + '/res') and glob.glob(d + '/res/*/*'):
            res_dirs.append(d + '/res')
        if os.path.exists(d + '/R.txt') and os.path.getsize(d + '/R.txt'):
            pkg = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
            syms = packages.setdefault(pkg, {})  # dict: keeps R.txt order
            syms.update((tuple(l.split()[1:3]), 1) for l in open(d + '/R.txt') if l.strip())
    files = [f for r in res_dirs for f in glob.glob(r + '/*/*.xml')]
    for f in files:
        if '/values' in f:
            for m in re.finditer(r'<macro\s+name="([^"]+)"[^>]*>(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
                macros[m.group(1)] = m.group(2).strip()

    def expand(t):
        for _ in range(10):
            t = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], t)
        return t
    for f in files:
        old = open(f, encoding='utf-8').read()
        new = expand(fix_values(old, fw, log) if '/values' in f else fix_xml(old, fw, log))
        if new != old:
            with open(f, 'w', encoding='utf-8') as o:
                o.write(new)
        if 'aapt:attr' in new:
            extract_inline(f)
    with open(T + '/aar/dropped.txt', 'w') as o:
        o.write('\n'.join(sorted(set(log))) + '\n')
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FW, '-J', GEN, '-F', APK,
           '-S', APP_RES] + [x for r in res_dirs for x in ('-S', r)]
    merge_assets()
    cmd += ['-A', ASSETS]
    r = subprocess.run(cmd + ['--output-text-symbols', T + '/aar'], capture_output=True, text=True)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stdout + r.stderr)
    write_library_r(packages)
    print('aars.py: %d AARs, %d resource dirs, %d R packages, %d constructs dropped (target/aar/dropped.txt)'
          % (len(aars), len(res_dirs), len(packages), len(set(log))))


# ---- one-off: `python3 aars.py resolve g:a:v ...` prints the flat <dependency> list for pom.xml ----
def resolve(roots):
    """Closure of the roots with Gradle's rules as far as POMs tell them: highest version wins, and the
    <dependencyManagement> of a selected POM constrains modules already in the graph (androidx uses it to
    keep e.g. all lifecycle-* in step). KMP roots whose artifact holds no classes are left out."""
    import tempfile
    import xml.etree.ElementTree as ET
    repo, ns = os.path.expanduser('~/.m2/repository'), '{http://maven.apache.org/POM/4.0.0}'
    path = lambda g, a, v, ext: os.path.join(repo, g.replace('.', '/'), a, v, '%s-%s.%s' % (a, v, ext))
    excl = '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'

    def mvn_get(gavts, check=True):  # let Maven download these artifacts (type pom/aar/jar/module), no transitives
        deps = ''.join('<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>'
                       '<type>%s</type>%s</dependency>' % (g, a, v, t, excl) for g, a, v, t in gavts)
        d = tempfile.mkdtemp()
        with open(d + '/pom.xml', 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>t'
                    '</groupId><artifactId>t</artifactId><version>1</version><dependencies>%s</dependencies></project>' % deps)
        subprocess.run(['mvn', '-q', '-B', '-f', d + '/pom.xml', 'dependency:resolve'], check=check, stdout=sys.stderr)

    def vkey(v):  # 1.2.0 > 1.2.0-rc01 > 1.2.0-beta02; 1.10 > 1.9
        return [(1, int(p), '') if p.isdigit() else (0, 0, p) for p in re.split(r'[.-]', v)] + [(0, 1, '')]

    def parse(g, a, v):
        t = ET.parse(path(g, a, v, 'pom')).getroot()
        text = lambda e, k: (e.findtext(ns + k) or '').strip().replace('${project.version}', v).strip('[]')
        deps = [(text(d, 'groupId'), text(d, 'artifactId'), text(d, 'version'))
                for d in t.findall('%sdependencies/%sdependency' % (ns, ns))
                if text(d, 'scope') in ('', 'compile', 'runtime') and text(d, 'optional') != 'true' and text(d, 'version')]
        cons = [(text(d, 'groupId'), text(d, 'artifactId'), text(d, 'version'))
                for d in t.findall('%sdependencyManagement/%sdependencies/%sdependency' % (ns, ns, ns))
                if text(d, 'scope') != 'import' and text(d, 'version')]
        return text(t, 'packaging') or 'jar', deps, cons

    def closure(roots):
        sel = {tuple(r.split(':')[:2]): r.split(':')[2] for r in roots}
        while True:
            mvn_get([(g, a, v, 'pom') for (g, a), v in sel.items() if not os.path.exists(path(g, a, v, 'pom'))])
            changed, seen, stack = False, set(), list(sel)[:len(roots)]
            while stack:
                ga = stack.pop()
                if ga in seen:
                    continue
                if not os.path.exists(path(*ga, sel[ga], 'pom')):
                    changed = True
                    continue
                seen.add(ga)
                info.setdefault((ga, sel[ga]), parse(*ga, sel[ga]))
                for g, a, v in info[(ga, sel[ga])][1]:
                    if (g, a) not in sel or vkey(v) > vkey(sel[(g, a)]):
                        sel[(g, a)], changed = v, True
                    stack.append((g, a))
            for ga in list(seen):
                for g, a, v in info.get((ga, sel[ga]), (0, 0, []))[2]:
                    if (g, a) in seen and vkey(v) > vkey(sel[(g, a)]):
                        sel[(g, a)], changed = v, True
            if not changed:
                return [(g, a, sel[(g, a)], info[((g, a), sel[(g, a)])][0]) for g, a in sorted(seen)]

    def has_classes(g, a, v, t):
        names = zipfile.ZipFile(path(g, a, v, t)).namelist()
        return any(n == 'classes.jar' or n.endswith('.class') for n in names)

    info, roots = {}, list(roots)
    while True:  # a KMP root whose POM does not name its JVM/Android artifact: follow Gradle's .module
        arts = [(g, a, v, 'aar' if p == 'aar' else 'jar') for g, a, v, p in closure(roots) if p != 'pom']
        mvn_get(arts)
        extra = []
        for g, a, v, t in arts:
            if not has_classes(g, a, v, t) and not os.path.exists(path(g, a, v, 'module')):
                mvn_get([(g, a, v, 'module')], check=False)
            if not has_classes(g, a, v, t) and os.path.exists(path(g, a, v, 'module')):
                variants = json.load(open(path(g, a, v, 'module')))['variants']
                for platform in ('androidJvm', 'jvm'):
                    at = [x['available-at'] for x in variants if 'available-at' in x
                          and x['attributes'].get('org.jetbrains.kotlin.platform.type') == platform]
                    if at:
                        extra.append('%s:%s:%s' % (at[0]['group'], at[0]['module'], at[0]['version']))
                        break
        extra = [x for x in extra if not any(x.rsplit(':', 1)[0] == '%s:%s' % (g, a) for g, a, v, t in arts)]
        if not extra:
            break
        roots += extra
    for g, a, v, t in arts:
        if not has_classes(g, a, v, t):
            print('    <!-- %s:%s:%s has no classes (Kotlin multiplatform root): left out -->' % (g, a, v))
            continue
        print('    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s%s</dependency>'
              % (g, a, v, '<type>aar</type>' if t == 'aar' else '', excl))


if __name__ == '__main__':
    resolve(sys.argv[2:]) if sys.argv[1:2] == ['resolve'] else main()
