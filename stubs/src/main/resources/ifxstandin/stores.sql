-- The sample database stores of the stand-in: tables with keys and references, a view and a
-- synonym (real H2 objects), two routines, a user, a role and grants (catalog rows only).
CREATE TABLE IF NOT EXISTS customer (customer_num INT NOT NULL PRIMARY KEY, fname CHAR(15), lname CHAR(15),
  company CHAR(20), city CHAR(15));
CREATE TABLE IF NOT EXISTS orders (order_num INT NOT NULL PRIMARY KEY, order_date DATE,
  customer_num INT REFERENCES customer (customer_num));
CREATE TABLE IF NOT EXISTS items (item_num SMALLINT NOT NULL, order_num INT NOT NULL REFERENCES orders (order_num),
  quantity SMALLINT, total_price DECIMAL(8,2), PRIMARY KEY (item_num, order_num));
CREATE OR REPLACE VIEW custview (customer_num, fname, lname) AS
  SELECT customer_num, fname, lname FROM customer WHERE company IS NOT NULL;
CREATE SYNONYM IF NOT EXISTS clients FOR customer;
MERGE INTO customer KEY(customer_num) VALUES (101, 'Ludwig', 'Pauli', 'All Sports Supplies', 'Sunnyvale'),
  (102, 'Carole', 'Sadler', 'Sports Spot', 'San Francisco'), (103, 'Philip', 'Currie', NULL, 'Palo Alto');
MERGE INTO orders KEY(order_num) VALUES (1001, DATE '2024-05-20', 101), (1002, DATE '2024-05-21', 102),
  (1003, DATE '2024-05-22', 101);
MERGE INTO items KEY(item_num, order_num) VALUES (1, 1001, 1, 250.00), (1, 1002, 2, 960.00), (2, 1002, 1, 240.00),
  (1, 1003, 1, 20.00);
MERGE INTO systables (tabname, owner, tabid, ncols, nindexes, nrows, created, tabtype, locklevel, fextsize, nextsize)
  KEY(tabid) VALUES
  ('customer', 'informix', 100, 5, 1, 3, DATE '2024-01-15', 'T', 'P', 16, 16),
  ('orders', 'informix', 101, 3, 2, 3, DATE '2024-01-15', 'T', 'P', 16, 16),
  ('items', 'informix', 102, 4, 2, 4, DATE '2024-01-15', 'T', 'P', 16, 16),
  ('custview', 'informix', 103, 3, 0, 0, DATE '2024-01-15', 'V', 'B', 0, 0),
  ('clients', 'informix', 104, 0, 0, 0, DATE '2024-01-15', 'S', 'B', 0, 0);
-- coltype: Informix type code (0 CHAR, 1 SMALLINT, 2 INTEGER, 5 DECIMAL, 6 SERIAL, 7 DATE), + 256 NOT NULL
MERGE INTO syscolumns KEY(tabid, colno) VALUES
  ('customer_num', 100, 1, 262, 4, 0), ('fname', 100, 2, 0, 15, 0), ('lname', 100, 3, 0, 15, 0),
  ('company', 100, 4, 0, 20, 0), ('city', 100, 5, 0, 15, 0),
  ('order_num', 101, 1, 262, 4, 0), ('order_date', 101, 2, 7, 4, 0), ('customer_num', 101, 3, 2, 4, 0),
  ('item_num', 102, 1, 257, 2, 0), ('order_num', 102, 2, 258, 4, 0), ('quantity', 102, 3, 1, 2, 0),
  ('total_price', 102, 4, 5, 2050, 0),
  ('customer_num', 103, 1, 262, 4, 0), ('fname', 103, 2, 0, 15, 0), ('lname', 103, 3, 0, 15, 0);
MERGE INTO sysindexes (idxname, owner, tabid, idxtype, clustered, part1, part2) KEY(tabid, idxname) VALUES
  (' 100_1', 'informix', 100, 'U', '-', 1, 0), (' 101_2', 'informix', 101, 'U', '-', 1, 0),
  (' 101_3', 'informix', 101, 'D', '-', 3, 0), (' 102_4', 'informix', 102, 'U', '-', 1, 2),
  (' 102_5', 'informix', 102, 'D', '-', 2, 0);
MERGE INTO sysconstraints KEY(constrid) VALUES (1, 'u100_1', 'informix', 100, 'P', ' 100_1'),
  (2, 'u101_2', 'informix', 101, 'P', ' 101_2'), (3, 'r101_3', 'informix', 101, 'R', ' 101_3'),
  (4, 'u102_4', 'informix', 102, 'P', ' 102_4'), (5, 'r102_5', 'informix', 102, 'R', ' 102_5');
MERGE INTO sysreferences KEY(constrid) VALUES (3, 1, 100, 'R', 'R', 'N', 'N'), (5, 2, 101, 'R', 'R', 'N', 'N');
-- defaults (type L literal, T TODAY) and a check constraint
MERGE INTO sysdefaults (tabid, colno, type, "default") KEY(tabid, colno) VALUES (101, 2, 'T', NULL),
  (102, 3, 'L', '1');
MERGE INTO sysconstraints KEY(constrid) VALUES (6, 'c102_6', 'informix', 102, 'C', NULL);
MERGE INTO syschecks KEY(constrid, type, seqno) VALUES (6, 'T', 0, '(quantity >= 1)');
MERGE INTO sysindexes (idxname, owner, tabid, idxtype, clustered, part1, part2) KEY(tabid, idxname) VALUES
  ('cust_name_ix', 'informix', 100, 'D', 'C', 3, -2);
MERGE INTO syssyntable (tabid, btabid) KEY(tabid) VALUES (104, 100);
MERGE INTO sysviews KEY(tabid, seqno) VALUES
  (103, 0, 'create view informix.custview (customer_num, fname, lname) as se'),
  (103, 1, 'lect customer_num, fname, lname from informix.customer where com'),
  (103, 2, 'pany is not null;');
MERGE INTO sysprocedures KEY(procid) VALUES ('add_customer', 'informix', 301, 'O', 2, 't', 'f'),
  ('order_count', 'informix', 302, 'O', 1, 'f', 'f');
MERGE INTO sysprocbody KEY(procid, datakey, seqno) VALUES
  (301, 'T', 0, 'create procedure informix.add_customer(first char(15), last char(15))
    insert into customer (customer_num, fname, lname) values (0, first, last);
end procedure;'),
  (302, 'T', 0, 'create function informix.order_count(cnum integer) returning integer;
    define n integer;
    select count(*) into n from orders where customer_num = cnum;
    return n;
end function;');
MERGE INTO sysusers (username, usertype, priority) KEY(username) VALUES ('informix', 'D', 9),
  ('mary', 'C', 5), ('clerk', 'G', 5);
MERGE INTO sysroleauth KEY(rolename, grantee) VALUES ('clerk', 'mary', 'n');
MERGE INTO systabauth KEY(grantee, tabid, grantor) VALUES ('informix', 'public', 100, 'su-idx---'),
  ('informix', 'clerk', 101, 's--------'), ('informix', 'mary', 102, 's--i-----');
