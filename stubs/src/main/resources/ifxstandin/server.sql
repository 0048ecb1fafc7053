-- Stand-in for an Informix database server (used as the INIT script of an H2 URL, see README).
-- The server is one H2 database; each Informix database is a schema holding its own system
-- catalog tables; sysmaster.sysdatabases lists the databases. Safe to run on every connection.
CREATE USER IF NOT EXISTS informix PASSWORD 'informix' ADMIN;
ALTER USER informix SET PASSWORD 'informix';
CREATE SCHEMA IF NOT EXISTS sysmaster;
CREATE TABLE IF NOT EXISTS sysmaster.sysdatabases (name VARCHAR(128) PRIMARY KEY, owner CHAR(32),
  created DATE, is_logging INT);
MERGE INTO sysmaster.sysdatabases KEY(name) VALUES ('stores', 'informix', DATE '2024-01-15', 1);
CREATE SCHEMA IF NOT EXISTS stores;
SET SCHEMA stores;
RUNSCRIPT FROM 'classpath:/ifxstandin/catalog.sql';
RUNSCRIPT FROM 'classpath:/ifxstandin/stores.sql';
