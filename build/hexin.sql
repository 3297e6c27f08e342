-- hexin.db, copied from assets on first start. build/make-pages.py builds it with sqlite3.
-- hx_* tables: android/db/DatabaseAdapter and middleware/database/DatabaseService.
-- stocklist, selfstock, searchlog, table_version: plat/android/database/EQDatabase.
-- The stock list below (one row per line) is also the replacement trading server's list.

CREATE TABLE hx_stocklist(_id INTEGER PRIMARY KEY, code TEXT, name TEXT, pinyin TEXT, market INTEGER,
    pinyin_key TEXT, code_key TEXT, frequency INTEGER DEFAULT 0, market_order INTEGER, star INTEGER DEFAULT 0);
CREATE TABLE hx_selfstock(_id INTEGER PRIMARY KEY, code TEXT, name TEXT);
CREATE TABLE hx_searchlog(_id INTEGER PRIMARY KEY, code TEXT, last_time INTEGER);
CREATE TABLE hx_version(name TEXT, version TEXT);
CREATE TABLE hx_newslog(seq INTEGER, part TEXT, time INTEGER, flag INTEGER);

CREATE TABLE stocklist(_id INTEGER PRIMARY KEY, code TEXT, name TEXT, pinyin TEXT, market INTEGER,
    star INTEGER, frequency INTEGER, market_order INTEGER, shortkey TEXT, code_skey TEXT);
CREATE TABLE selfstock(_id INTEGER PRIMARY KEY, code TEXT, name TEXT, price TEXT, rise TEXT, perrise TEXT);
CREATE TABLE searchlog(_id INTEGER PRIMARY KEY, code TEXT, lasttime INTEGER);
CREATE TABLE table_version(name TEXT, version TEXT, note TEXT);

-- market 17 = Shanghai A, 33 = Shenzhen A; pinyin = initials, one per character of the name
INSERT INTO hx_stocklist(code, name, pinyin, market) VALUES
('600000','浦发银行','PFYH',17),
('600028','中国石化','ZGSH',17),
('600036','招商银行','ZSYH',17),
('600519','贵州茅台','GZMT',17),
('601318','中国平安','ZGPA',17),
('601398','工商银行','GSYH',17),
('000001','平安银行','PAYH',33),
('000002','万科A','WKA',33),
('000333','美的集团','MDJT',33),
('000858','五粮液','WLY',33),
('002594','比亚迪','BYD',33),
('300750','宁德时代','NDSD',33);

-- The derived columns, as android/service/StockListSyncManager derives them for the rows it syncs
-- (its delete matches them): market_order = getMarketPriority(market) (17 -> 2, 33 -> 1, else 0);
-- pinyin_key, code_key = getEncodeNumber (lower case, each letter as its phone-keypad digit).
CREATE TEMP TABLE keypad AS WITH RECURSIVE k(src, i, key) AS (
    SELECT s, 0, '' FROM (SELECT lower(pinyin) AS s FROM hx_stocklist UNION SELECT lower(code) FROM hx_stocklist)
    UNION ALL SELECT src, i + 1, key || coalesce(substr('22233344455566677778889999',
        nullif(instr('abcdefghijklmnopqrstuvwxyz', substr(src, i + 1, 1)), 0), 1), substr(src, i + 1, 1))
    FROM k WHERE i < length(src))
  SELECT src, key FROM k WHERE i = length(src);
UPDATE hx_stocklist SET pinyin_key = (SELECT key FROM keypad WHERE src = lower(pinyin)),
    code_key = (SELECT key FROM keypad WHERE src = lower(code)),
    market_order = CASE market WHEN 17 THEN 2 WHEN 33 THEN 1 ELSE 0 END;
INSERT INTO stocklist SELECT _id, code, name, pinyin, market, star, frequency, market_order, pinyin_key, code_key
    FROM hx_stocklist;
INSERT INTO hx_version(name, version) VALUES ('17', '1'), ('33', '1');
