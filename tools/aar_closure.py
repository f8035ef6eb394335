#!/usr/bin/env python3
"""Compute a Gradle-like (highest version wins) transitive closure of Maven
artifacts from their POMs, fetching missing POMs with mvn.  Prints
<dependency> XML (with type aar/jar and exclusions *) for a flat pom.

usage: aar_closure.py g:a:v [g:a:v ...] [--scope test] [skip=g:a ...]
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'

def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs:
        return
    d = tempfile.mkdtemp()
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v in gavs)
    open(os.path.join(d, 'pom.xml'), 'w').write(
        '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        '<groupId>x</groupId><artifactId>x</artifactId><version>1</version>'
        f'<dependencies>{deps}</dependencies></project>')
    r = subprocess.run(['mvn', '-q', '-B', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve', '-Dmdep.failOnMissingDependency=false'],
                       capture_output=True, text=True)
    for g, a, v in gavs:
        if not os.path.exists(pom_path(g, a, v)):
            # one by one to tolerate missing ones
            subprocess.run(['mvn', '-q', '-B', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                           capture_output=True, text=True, cwd=d)

def ver_key(v):
    parts = re.split(r'[.\-]', v)
    key = []
    for p in parts:
        if p.isdigit():
            key.append((2, int(p), ''))
        else:
            # pre-release qualifiers sort before release
            m = re.match(r'(alpha|beta|rc)(\d*)', p)
            if m:
                key.append((1, {'alpha': 0, 'beta': 1, 'rc': 2}[m.group(1)] * 1000 + int(m.group(2) or 0), ''))
            else:
                key.append((1, 5000, p))
    return key + [(2, -1, '')]  # release > prerelease

def clean(v):
    v = v.strip()
    m = re.match(r'^[\[(]([^,\])]*)(,([^\])]*))?[\])]$', v)
    if m:
        lo, hi = m.group(1).strip(), (m.group(3) or '').strip()
        return hi or lo if (hi and v.endswith(']')) else lo
    return v

_cache = {}
def read_pom(g, a, v):
    k = (g, a, v)
    if k in _cache:
        return _cache[k]
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        _cache[k] = None
        return None
    root = ET.parse(p).getroot()
    def t(el, name):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else None
    packaging = t(root, 'packaging') or 'jar'
    props = {}
    pr = root.find(NS + 'properties')
    if pr is not None:
        for e in pr:
            props[e.tag.replace(NS, '')] = (e.text or '').strip()
    props['project.version'] = v
    def sub(s):
        return re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
    deps, mgmt = [], []
    ds = root.find(NS + 'dependencies')
    if ds is not None:
        for d in ds.findall(NS + 'dependency'):
            scope = t(d, 'scope') or 'compile'
            if scope in ('test', 'provided', 'system', 'import'):
                continue
            if (t(d, 'optional') or '') == 'true':
                continue
            deps.append((sub(t(d, 'groupId')), sub(t(d, 'artifactId')), clean(sub(t(d, 'version') or '')), scope))
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        dd = dm.find(NS + 'dependencies')
        for d in (dd.findall(NS + 'dependency') if dd is not None else []):
            if (t(d, 'scope') or '') == 'import':
                continue
            mgmt.append((sub(t(d, 'groupId')), sub(t(d, 'artifactId')), clean(sub(t(d, 'version') or ''))))
    res = (packaging, deps, mgmt)
    _cache[k] = res
    return res

def closure(roots, skip):
    sel = {}
    for g, a, v in roots:
        sel[(g, a)] = v
    forced = {(g, a): v for g, a, v in roots if v.startswith('!')}
    for _ in range(50):
        reach, req, cons = set(), {}, {}
        stack = [(g, a) for g, a, _ in roots]
        fetch([(g, a, sel[(g, a)].lstrip('!')) for g, a in stack])
        while stack:
            wave = []
            for ga in stack:
                if ga in reach or ga in skip:
                    continue
                reach.add(ga)
                pom = read_pom(ga[0], ga[1], sel[ga].lstrip('!'))
                if pom is None:
                    print(f'!! missing pom {ga[0]}:{ga[1]}:{sel[ga]}', file=sys.stderr)
                    continue
                for g, a, v, scope in pom[1]:
                    if not v:
                        continue
                    req.setdefault((g, a), set()).add(v)
                    if (g, a) not in sel:
                        sel[(g, a)] = v
                    wave.append((g, a))
                for g, a, v in pom[2]:
                    if v:
                        cons.setdefault((g, a), set()).add(v)
            fetch([(g, a, sel[(g, a)].lstrip('!')) for g, a in wave if (g, a) not in reach])
            stack = wave
        new = dict(sel)
        for ga in reach:
            if ga in forced:
                continue
            cand = set(req.get(ga, set())) | set(cons.get(ga, set()))
            if ga in dict(((g, a), v) for g, a, v in roots):
                cand.add(dict(((g, a), v) for g, a, v in roots)[ga])
            new[ga] = max(cand, key=ver_key)
        if all(new[ga] == sel.get(ga) for ga in reach):
            return {ga: sel[ga].lstrip('!') for ga in reach}
        sel = new
    raise SystemExit('no fixpoint')

def main():
    args = sys.argv[1:]
    scope = None
    skip = set()
    roots = []
    i = 0
    while i < len(args):
        if args[i] == '--scope':
            scope = args[i + 1]; i += 2; continue
        if args[i] == '--skip':
            g, a = args[i + 1].split(':'); skip.add((g, a)); i += 2; continue
        if args[i].startswith('skip='):
            g, a = args[i][5:].split(':'); skip.add((g, a)); i += 1; continue
        g, a, v = args[i].split(':'); roots.append((g, a, v)); i += 1
    res = closure(roots, skip)
    for (g, a), v in sorted(res.items()):
        pom = read_pom(g, a, v)
        pk = pom[0] if pom else '??'
        typ = 'aar' if pk == 'aar' else 'jar'
        if pk not in ('aar', 'jar', 'bundle'):
            typ = pk
        sc = f'<scope>{scope}</scope>' if scope else ''
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{typ}</type>{sc}'
              f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')

if __name__ == '__main__':
    main()
