#!/usr/bin/env python3
# Writes src/main/res/values/public.xml: every resource that res/ defines, pinned to its id in the
# committed R.java (which stays the R class), and res/values/ids.xml declaring the ids that layouts
# use with @+id. Run by the build before aapt.
import os, re, sys
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
res = os.path.join(root, 'res')
ids = {}
cls = None
for line in open(os.path.join(root, 'java/com/evtanix/weituo/android/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: cls = m.group(1); continue
    m = re.match(r'\s*public static final int (\w+) = (-?\d+);', line)
    if m and cls != 'styleable': ids[(cls, m.group(1))] = int(m.group(2))
found, used_ids = set(), set()
tags = {'string': 'string', 'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'color': 'color',
        'dimen': 'dimen', 'style': 'style', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}
for d in sorted(os.listdir(res)):
    kind = d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if kind == 'values':
            if f in ('public.xml', 'ids.xml'): continue
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag == 'item' and 'type="id"' in text: found.add(('id', name))
                elif tag in tags and not (tag == 'attr' and name.startswith('android:')):
                    found.add((tags[tag], name.replace('.', '_')))
        else:
            found.add((kind, f.split('.')[0]))
        used_ids.update(re.findall(r'@\+id/(\w+)', text))
found |= {('id', n) for n in used_ids}
missing = sorted(k for k in found if k not in ids)
if missing: sys.exit('not in R.java: %s' % missing)
with open(os.path.join(res, 'values', 'public.xml'), 'w') as out:
    out.write('<resources>\n')
    for t, n in sorted(found, key=lambda k: ids[k]):
        out.write('<public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n)]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values', 'ids.xml'), 'w') as out:
    out.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % n for n in sorted(used_ids)) + '</resources>\n')
