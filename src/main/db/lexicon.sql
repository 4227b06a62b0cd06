-- lexicon.db, the glossary (app.billing.LexiconDatabase). build_dbs.py runs this as it stands.
-- lexicon_words holds one row per meaning and place: rows with the same word, type and body are
-- one meaning, and each row's id is the dictID of its place in glossary. glossary.play_index is
-- the kind of text ('1' play, '2' sonnet, '3' poem), act_index the sonnet number, and
-- lineGlobalnumber the text shown after a poem's title. The places are lines of the sample texts;
-- a word the texts mark as <dict id="N"> has the id N here (the readers send it when it is tapped).
CREATE TABLE lexicon_words(id INTEGER PRIMARY KEY, word TEXT NOT NULL, type TEXT NOT NULL, body TEXT NOT NULL,
  play TEXT, act TEXT, scene TEXT);
CREATE TABLE glossary(act_index INTEGER, scene_index TEXT, play_index TEXT, dictWord TEXT, dictID TEXT,
  dictContent TEXT, speakerLong TEXT, speakerContent TEXT, linenumber TEXT, lineForm TEXT, lineGlobalnumber TEXT,
  sceneTitle TEXT, sceneLocation TEXT, acttitle TEXT, play_name TEXT);

INSERT INTO lexicon_words VALUES
  (1, 'art', 'n.', 'magic, magical power', 'The Tempest', '1', '2'),
  (2, 'art', 'v.', 'are (with thou)', 'Romeo and Juliet', '2', '2'),
  (3, 'art', 'v.', 'are (with thou)', 'The Sonnets', '', ''),
  (201, 'beguile', 'v.', 'cheat, deceive', 'The Sonnets', '', ''),
  (4, 'bestir', 'v.', 'stir up, rouse to action', 'The Tempest', '1', '1'),
  (5, 'churl', 'n.', 'miser, niggard', 'The Sonnets', '', ''),
  (6, 'harbinger', 'n.', 'forerunner, one who goes before', 'The Phoenix and the Turtle', '', ''),
  (7, 'herald', 'n.', 'messenger, forerunner', 'The Sonnets', '', ''),
  (8, 'herald', 'n.', 'messenger, forerunner', 'The Phoenix and the Turtle', '', ''),
  (103, 'indulgence', 'n.', 'favour, gracious leniency', 'The Tempest', '5', 'Epilogue'),
  (9, 'mutiny', 'n.', 'strife, discord', 'Romeo and Juliet', '1', 'Prologue'),
  (10, 'niggarding', 'n.', 'hoarding, miserliness', 'The Sonnets', '', ''),
  (11, 'o''erthrown', 'v. (pp.)', 'overthrown, given up', 'The Tempest', '5', 'Epilogue'),
  (101, 'quarrel', 'v.', 'pick a fight, dispute', 'Romeo and Juliet', '1', '1'),
  (12, 'twain', 'n.', 'two, a pair', 'The Phoenix and the Turtle', '', ''),
  (102, 'wherefore', 'adv.', 'why, for what reason', 'Romeo and Juliet', '2', '2'),
  (14, 'yarely', 'adv.', 'briskly, nimbly', 'The Tempest', '1', '1'),
  (15, 'yonder', 'adj.', 'that over there', 'Romeo and Juliet', '2', '2');

INSERT INTO glossary VALUES
  (1, '1', '1', 'art', '1', '', 'MIRANDA', '', '1', 'verse', '5', 'Scene 2', '', 'Act 1', 'The Tempest'),
  (2, '1', '1', 'art', '2', '', 'JULIET', '', '4', 'verse', '24', 'Scene 2', '', 'Act 2', 'Romeo and Juliet'),
  (1, '', '2', 'art', '3', '', '', '', '9', '', '9', '', '', '1', 'The Sonnets'),
  (3, '', '2', 'beguile', '201', '', '', '', '4', '', '32', '', '', '3', 'The Sonnets'),
  (1, '0', '1', 'bestir', '4', '', 'MASTER', '', '4', 'prose', '4', 'Scene 1', '', 'Act 1', 'The Tempest'),
  (1, '', '2', 'churl', '5', '', '', '', '12', '', '12', '', '', '1', 'The Sonnets'),
  (0, '', '3', 'harbinger', '6', '', '', '', '5', '', 'line 5', '', '', '', 'The Phoenix and the Turtle'),
  (1, '', '2', 'herald', '7', '', '', '', '10', '', '10', '', '', '1', 'The Sonnets'),
  (0, '', '3', 'herald', '8', '', '', '', '3', '', 'line 3', '', '', '', 'The Phoenix and the Turtle'),
  (5, '2', '1', 'indulgence', '103', '', 'PROSPERO', '', '6', 'verse', '19', 'Epilogue', '', 'Act 5', 'The Tempest'),
  (1, '0', '1', 'mutiny', '9', '', 'CHORUS', '', '3', 'verse', '3', 'Prologue', '', 'Act 1', 'Romeo and Juliet'),
  (1, '', '2', 'niggarding', '10', '', '', '', '12', '', '12', '', '', '1', 'The Sonnets'),
  (5, '2', '1', 'o''erthrown', '11', '', 'PROSPERO', '', '1', 'verse', '14', 'Epilogue', '', 'Act 5', 'The Tempest'),
  (1, '1', '1', 'quarrel', '101', '', 'ABRAHAM', '', '4', 'prose', '12', 'Scene 1', '', 'Act 1', 'Romeo and Juliet'),
  (0, '', '3', 'twain', '12', '', '', '', '9', '', 'line 9', '', '', '', 'The Phoenix and the Turtle'),
  (2, '1', '1', 'wherefore', '102', '', 'JULIET', '', '4', 'verse', '24', 'Scene 2', '', 'Act 2', 'Romeo and Juliet'),
  (1, '0', '1', 'yarely', '14', '', 'MASTER', '', '3', 'prose', '3', 'Scene 1', '', 'Act 1', 'The Tempest'),
  (2, '1', '1', 'yonder', '15', '', 'ROMEO', '', '2', 'verse', '22', 'Scene 2', '', 'Act 2', 'Romeo and Juliet');
