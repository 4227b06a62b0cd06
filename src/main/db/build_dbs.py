#!/usr/bin/env python3
"""Builds the two database assets, db.db (full-text search) and lexicon.db (glossary), into
the directory given as the first argument (target/assets by default). aars.py runs it when it merges
the assets, before they are packaged.

db.db: the schema and the similar-word tables come from search.sql; the documents and the FTS4
contents rows are made here from the sample texts in src/main/assets (plays/*.xml,
plays/sonnets.xml, poems/*.xml), one row per scene, sonnet or poem, so they always match the texts
the app re-scans. lexicon.db is lexicon.sql as it stands."""
import glob
import os
import sqlite3
import sys
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(HERE)))
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')


def text_of(lines):
    # The SQL sees the lines of a part one per row, lower-cased, with apostrophes stored as 0
    # (the searches send them so).
    return '\n'.join(''.join(l.itertext()).strip().lower().replace("'", '0').replace('\u2019', '0')
                     for l in lines)


def play_rows(path):
    root = ET.parse(path).getroot()
    rows = []
    for a, act in enumerate(root.findall('act')):
        # The part names the act by its place in the play and each scene as the code reads it:
        # "act0_scene0" is the first act's "Scene 1", a prologue "act0_prologue0", and an epilogue
        # carries its place among the act's scenes.
        for place, part in enumerate(p for p in act if p.tag in ('prologue', 'scene', 'epilogue')):
            if part.tag == 'prologue':
                name = 'act%d_prologue0' % a
            elif part.tag == 'epilogue':
                name = 'act%d_epilogue%d' % (a, place)
            else:
                name = 'act%d_scene%d' % (a, int(part.get('num', place + 1)) - 1)
            rows.append((name, text_of(part.iter('line'))))
    return root.findtext('title').strip(), rows


def build_search(out):
    con = sqlite3.connect(out)
    con.executescript(open(os.path.join(HERE, 'search.sql'), encoding='utf-8').read())
    works = []
    for path in sorted(glob.glob(os.path.join(ASSETS, 'plays', '*.xml'))):
        if os.path.basename(path) != 'sonnets.xml':
            works.append(play_rows(path))
    sonnets = os.path.join(ASSETS, 'plays', 'sonnets.xml')
    if os.path.exists(sonnets):
        works.append(('The Sonnets', [('sonnet%d' % (int(s.findtext('sonnetnum').strip()) - 1), text_of(s.iter('line')))
                                  for s in ET.parse(sonnets).getroot().findall('sonnet')]))
    for path in sorted(glob.glob(os.path.join(ASSETS, 'poems', '*.xml'))):
        for poem in ET.parse(path).getroot().iter('poem'):
            works.append((poem.findtext('title').strip(), [('poem', text_of(poem.iter('line')))]))
    for doc_id, (name, rows) in enumerate(works, 1):
        con.execute('INSERT INTO documents(id, name) VALUES (?, ?)', (doc_id, name))
        con.executemany('INSERT INTO contents(document_id, part, text) VALUES (?, ?, ?)',
                        [(doc_id, part, text) for part, text in rows])
    con.commit()
    con.close()


def build_lexicon(out):
    con = sqlite3.connect(out)
    con.executescript(open(os.path.join(HERE, 'lexicon.sql'), encoding='utf-8').read())
    con.commit()
    con.close()


def main():
    out_dir = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target', 'assets')
    os.makedirs(out_dir, exist_ok=True)
    for name, build in (('db.db', build_search), ('lexicon.db', build_lexicon)):
        out = os.path.join(out_dir, name)
        if os.path.exists(out):
            os.remove(out)
        build(out)
    print('build_dbs.py: db.db and lexicon.db in ' + out_dir)


if __name__ == '__main__':
    main()
