#!/usr/bin/env python3
"""Builds the generated assets from their committed sources:
build/pages.txt -> src/main/assets/pages.dat (node table read by EQNodeManager/EQNodeFactory,
java.io.DataOutputStream format) and build/hexin.sql -> src/main/assets/hexin.db."""
import os
import sqlite3
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, '..', 'src', 'main', 'assets')

PAGE_KINDS = {'page': 0x01900000, 'navi': 0x01F00000, 'dialog': 0x01D00000}
MENU_KIND = 0x01800000
MENU_SUBTYPES = {'dropdown': 1, 'wheel': 2, 'button': 3, 'pop': 4, 'page': 5, 'softkey': 6,
                 'wheellist': 7, 'tabbar': 8, 'softleft': 0xA, 'context': 0xB, 'toolbar': 0xC,
                 'stack': 0xD, 'normal': 0xF}
COMMANDS = {'goto': 1, 'index': 2, 'common': 3, 'ctrl': 4, 'key': 5, 'stack': 6, 'stacklist': 7,
            'event': 8, 'rule': 9, 'submenu': 0xF}


def i8(v):
    return struct.pack('>b', v)


def i16(v):
    return struct.pack('>h', v)


def u16(v):
    return struct.pack('>H', v)


def i32(v):
    return struct.pack('>i', v - (1 << 32) if v >= 1 << 31 else v)


def utf(s):
    # modified UTF-8 as DataOutputStream.writeUTF writes it (no NUL or supplementary chars here)
    b = s.encode('utf-8')
    return u16(len(b)) + b


def options(words):
    return dict(w.split('=', 1) for w in words)


def page_node(words):
    node_id, kind, opt = int(words[0]), words[1], options(words[2:])
    body = (i32(0) + i16(int(opt.get('queue', 0))) + i16(int(opt['layout']))
            + i16(int(opt.get('menu', 0))) + i16(0) + i16(int(opt.get('style', 0))) + i16(0)
            + utf(opt.get('title', '')) + utf('') + i16(int(opt['level'])))
    ext = i8(0) + i8(0)  # no components, focus 0
    return i32(PAGE_KINDS[kind]) + i16(node_id) + body + i16(len(ext)) + ext


def menu_node(words, items):
    node_id, opt = int(words[0]), options(words[2:])
    ext = i8(len(items)) + i8(int(opt.get('focus', 0)))
    for w in items:
        item = options(w[3:])
        ext += (i16(int(w[0])) + i32(COMMANDS[w[1]] << 28 | int(w[2]))
                + i16(int(item.get('style', 0))) + i16(int(item.get('pagelist', 0)))
                + u16(int(item.get('data', 0))) + utf(item.get('text', ''))
                + utf(item.get('list', item.get('pic', ''))))
    return (i32(MENU_KIND | MENU_SUBTYPES[words[1]] << 16) + i16(node_id) + utf(opt.get('text', ''))
            + i16(int(opt.get('style', 0))) + i16(len(ext)) + ext)


def make_pages(src, dst):
    version, nodes, menu = '', [], None
    with open(src, encoding='utf-8') as f:
        for line in f:
            words = line.split('#', 1)[0].split()
            if not words:
                continue
            if words[0] != 'item' and menu:
                nodes.append(menu_node(*menu))
                menu = None
            if words[0] == 'version':
                version = words[1]
            elif words[0] == 'page':
                nodes.append(page_node(words[1:]))
            elif words[0] == 'menu':
                menu = (words[1:], [])
            elif words[0] == 'item':
                menu[1].append(words[1:])
            else:
                raise ValueError('unknown line: ' + line)
    if menu:
        nodes.append(menu_node(*menu))
    with open(dst, 'wb') as f:
        f.write(utf(version) + i16(0) + i16(len(nodes)) + b''.join(nodes))


def make_db(src, dst):
    if os.path.exists(dst):
        os.remove(dst)
    db = sqlite3.connect(dst)
    with open(src, encoding='utf-8') as f:
        db.executescript(f.read())
    db.commit()
    db.close()


if __name__ == '__main__':
    os.makedirs(ASSETS, exist_ok=True)
    make_pages(os.path.join(HERE, 'pages.txt'), os.path.join(ASSETS, 'pages.dat'))
    make_db(os.path.join(HERE, 'hexin.sql'), os.path.join(ASSETS, 'hexin.db'))
