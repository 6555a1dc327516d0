-- Schema of assets/punchang.sqlite, the database DatabaseHelper copies on first run
-- (built with: sqlite3 punchang.sqlite < punchang.sql).

-- Panchang days (ArticleBean), filled by SupportUtil.fetchFirstTimeData; date is "yyyy-MM-dd".
CREATE TABLE main (
    id INTEGER PRIMARY KEY,
    date TEXT,
    desc TEXT
);
CREATE INDEX main_date ON main (date);

-- Category articles (CommonModel), filled from the content server.
CREATE TABLE common_data (
    id INTEGER PRIMARY KEY,
    category_id INTEGER,
    title TEXT,
    updated_at TEXT,
    small_description TEXT,
    description TEXT,
    option_question TEXT,
    option_type TEXT,
    option_A TEXT,
    option_B TEXT,
    option_C TEXT,
    option_D TEXT,
    option_ans TEXT,
    is_fav INTEGER NOT NULL DEFAULT 0
);
CREATE INDEX common_data_category ON common_data (category_id);

-- Word tables. eng.word is upper case (look-ups upper-case the text). other.ed and oten.en hold
-- encrypted blobs that this build does not decode; here they are empty (ed) or NULL (en).
CREATE TABLE other (
    serial INTEGER PRIMARY KEY,
    word TEXT,
    ed BLOB,
    ant TEXT,
    exm TEXT,
    tr TEXT
);
CREATE TABLE eng (
    serial INTEGER,
    word TEXT
);
CREATE INDEX eng_word ON eng (word);
CREATE TABLE oten (
    serial INTEGER PRIMARY KEY,
    ot TEXT,
    en BLOB
);
CREATE INDEX oten_ot ON oten (ot);

INSERT INTO other (serial, word, ed, ant, exm, tr) VALUES
    (1, 'पानी', X'', 'आग', 'मुझे पानी चाहिए।', 'paani'),
    (2, 'सूर्य', X'', 'चंद्रमा', 'सूर्य पूर्व में उगता है।', 'surya'),
    (3, 'दिन', X'', 'रात', 'आज शुभ दिन है।', 'din'),
    (4, 'तिथि', NULL, NULL, 'आज कौन सी तिथि है?', 'tithi');
INSERT INTO eng (serial, word) VALUES
    (1, 'WATER'),
    (2, 'SUN'),
    (3, 'DAY'),
    (4, 'DATE');
INSERT INTO oten (serial, ot, en) VALUES
    (1, 'पानी', NULL),
    (2, 'सूर्य', NULL),
    (3, 'दिन', NULL);
