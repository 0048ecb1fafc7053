-- The Informix system catalog tables the studio reads, with Informix column names and types,
-- created in the current schema (one Informix database).
CREATE TABLE IF NOT EXISTS systables (tabname VARCHAR(128), owner CHAR(32), tabid INT PRIMARY KEY,
  rowsize SMALLINT, ncols SMALLINT, nindexes SMALLINT, nrows FLOAT, created DATE, tabtype CHAR(1),
  locklevel CHAR(1), fextsize INT, nextsize INT);
CREATE TABLE IF NOT EXISTS syscolumns (colname VARCHAR(128), tabid INT, colno SMALLINT, coltype SMALLINT,
  collength SMALLINT, extended_id INT, PRIMARY KEY (tabid, colno));
CREATE TABLE IF NOT EXISTS sysindexes (idxname VARCHAR(128), owner CHAR(32), tabid INT, idxtype CHAR(1),
  clustered CHAR(1), part1 SMALLINT, part2 SMALLINT, part3 SMALLINT, part4 SMALLINT, part5 SMALLINT,
  part6 SMALLINT, part7 SMALLINT, part8 SMALLINT, part9 SMALLINT, part10 SMALLINT, part11 SMALLINT,
  part12 SMALLINT, part13 SMALLINT, part14 SMALLINT, part15 SMALLINT, part16 SMALLINT,
  PRIMARY KEY (tabid, idxname));
CREATE TABLE IF NOT EXISTS sysconstraints (constrid INT PRIMARY KEY, constrname VARCHAR(128), owner CHAR(32),
  tabid INT, constrtype CHAR(1), idxname VARCHAR(128));
CREATE TABLE IF NOT EXISTS sysreferences (constrid INT PRIMARY KEY, "primary" INT, ptabid INT, updrule CHAR(1),
  delrule CHAR(1), matchtype CHAR(1), pendant CHAR(1));
CREATE TABLE IF NOT EXISTS sysviews (tabid INT, seqno SMALLINT, viewtext CHAR(64), PRIMARY KEY (tabid, seqno));
CREATE TABLE IF NOT EXISTS syssyntable (tabid INT PRIMARY KEY, servername VARCHAR(128), dbname VARCHAR(128),
  owner CHAR(32), tabname VARCHAR(128), btabid INT);
CREATE TABLE IF NOT EXISTS sysprocedures (procname VARCHAR(128), owner CHAR(32), procid INT PRIMARY KEY,
  mode CHAR(1), numargs SMALLINT, isproc CHAR(1), internal CHAR(1));
CREATE TABLE IF NOT EXISTS sysprocbody (procid INT, datakey CHAR(1), seqno INT, data CHAR(256),
  PRIMARY KEY (procid, datakey, seqno));
CREATE TABLE IF NOT EXISTS systriggers (trigid INT PRIMARY KEY, trigname VARCHAR(128), owner CHAR(32), tabid INT,
  event CHAR(1), mode CHAR(1));
CREATE TABLE IF NOT EXISTS systrigbody (trigid INT, datakey CHAR(1), seqno INT, data CHAR(256),
  PRIMARY KEY (trigid, datakey, seqno));
CREATE TABLE IF NOT EXISTS systabauth (grantor CHAR(32), grantee CHAR(32), tabid INT, tabauth CHAR(9),
  PRIMARY KEY (grantee, tabid, grantor));
CREATE TABLE IF NOT EXISTS sysprocauth (grantor CHAR(32), grantee CHAR(32), procid INT, procauth CHAR(1),
  PRIMARY KEY (grantee, procid, grantor));
CREATE TABLE IF NOT EXISTS sysusers (username CHAR(32) PRIMARY KEY, usertype CHAR(1), priority SMALLINT,
  password CHAR(16), defrole CHAR(32));
CREATE TABLE IF NOT EXISTS sysroleauth (rolename CHAR(32), grantee CHAR(32), is_grantable CHAR(1),
  PRIMARY KEY (rolename, grantee));
CREATE TABLE IF NOT EXISTS syschecks (constrid INT, type CHAR(1), seqno SMALLINT, checktext CHAR(32),
  PRIMARY KEY (constrid, type, seqno));
CREATE TABLE IF NOT EXISTS sysdefaults (tabid INT, colno SMALLINT, type CHAR(1), "default" CHAR(256), class CHAR(1),
  PRIMARY KEY (tabid, colno));
MERGE INTO systables (tabname, owner, tabid, tabtype) KEY(tabid) VALUES
  ('systables', 'informix', 1, 'T'), ('syscolumns', 'informix', 2, 'T'), ('sysindexes', 'informix', 3, 'T'),
  ('systabauth', 'informix', 4, 'T'), ('sysviews', 'informix', 6, 'T'), ('sysusers', 'informix', 7, 'T'),
  ('syssyntable', 'informix', 10, 'T'), ('sysconstraints', 'informix', 11, 'T'),
  ('sysreferences', 'informix', 12, 'T'), ('syschecks', 'informix', 13, 'T'),
  ('sysdefaults', 'informix', 14, 'T'), ('sysprocedures', 'informix', 16, 'T'),
  ('sysprocbody', 'informix', 17, 'T'), ('systriggers', 'informix', 22, 'T'), ('systrigbody', 'informix', 23, 'T'),
  ('sysroleauth', 'informix', 29, 'T');
-- Mapped users (the server's sysuser database holds this table; here each database has it).
CREATE TABLE IF NOT EXISTS sysusermap (username VARCHAR(128) PRIMARY KEY, uid INT, gid INT,
  homedir VARCHAR(255), userauth CHAR(16));
