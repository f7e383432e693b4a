#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource under src/main/res pinned to its id in
the committed theme R.java, so aapt's ids match the R classes the code is compiled with."""
import os, re, sys

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(root, 'src/main/res')
rjava = os.path.join(root, 'src/main/java/com/melleren/app/theme/pocketenetwork/R.java')

ids, cls = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if m:
        ids[(cls, m.group(1))] = int(m.group(2), 0)

found = set()
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f == 'public.xml':
                continue
            for tag, name in re.findall(r'<(string|color|dimen|style|integer|string-array|array|attr|declare-styleable|item type="id")\s+name="([^"]+)"', text):
                t = {'string-array': 'array', 'item type="id"': 'id'}.get(tag, tag)
                if t != 'declare-styleable':
                    found.add((t, name.replace('.', '_')))
            for name in re.findall(r'<item\s+name="([^"]+)"\s+type="id"', text):
                found.add(('id', name))
        else:
            found.add((kind, os.path.splitext(f.replace('.9.png', '.png'))[0]))
        found.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))

missing = sorted(k for k in found if k not in ids)
if missing:
    sys.exit('not in R.java: %s' % missing)
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by .ci/public-xml.py from R.java. -->', '<resources>']
# aapt wants pinned ids defined in values, not only by @+id in layouts
out += ['    <item type="id" name="%s" />' % n for t, n in sorted(found) if t == 'id']
for t, n in sorted(found, key=lambda k: ids[k]):
    out.append('    <public type="%s" name="%s" id="0x%08x" />' % (t, n, ids[(t, n)]))
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
