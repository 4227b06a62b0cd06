-- db.db, the full-text search database (app.billing.TextDatabase). build_dbs.py runs this and
-- then fills documents and contents from the sample texts.
CREATE TABLE documents(id INTEGER PRIMARY KEY, name TEXT);
CREATE VIRTUAL TABLE contents USING fts4(document_id, part, text);
-- Words a search also looks for: a row (id1, id2) makes word id2 similar to word id1.
CREATE TABLE stemming_words(id INTEGER PRIMARY KEY, word TEXT);
CREATE TABLE stemming_words_similar(id1 INTEGER, id2 INTEGER);

INSERT INTO stemming_words VALUES
  (1, 'love'), (2, 'loves'), (3, 'loved'), (4, 'lover'), (5, 'lovers'),
  (6, 'die'), (7, 'dies'), (8, 'died'),
  (9, 'beauty'), (10, 'beauty0s'),
  (11, 'sweet'), (12, 'sweets'), (13, 'sweetly');
INSERT INTO stemming_words_similar VALUES
  (1, 2), (1, 3), (1, 4), (1, 5), (2, 1), (2, 3), (3, 1), (3, 2), (4, 1), (4, 5), (5, 1), (5, 4),
  (6, 7), (6, 8), (7, 6), (7, 8), (8, 6), (8, 7),
  (9, 10), (10, 9),
  (11, 12), (11, 13), (12, 11), (13, 11);
