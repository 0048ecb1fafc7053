/*
 * Runs a monitoring service in two threads that share one object. The main thread calls start() to
 * set up logging, keys, the database connections, the stores, the rule groups and the listening
 * socket, and then stays in run(), which collects every interval. A daemon listener thread takes
 * one connection at a time, parses one XML request, answers it and closes the socket. collect,
 * send and answer are synchronized on the service, so a console request never overlaps a
 * collection run or a status update. Everything the console sets (session, records, items,
 * settings, binding) is held only in fields of this object.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * The start of the monitoring service. It reads its settings (the file named as the first
 * argument, else the resource service.properties), loads its keys, connects to the monitored
 * database and the history database, creates the collectors, reports its status and collects
 * every interval seconds; after each run the rule groups are applied to the collected rows.
 * On host:port (loopback by default) it answers one request per connection: an XML document
 * whose root names the request (status, run, stop; the console's login, then its requests with
 * the session key); the answer is one XML document, "error" with its text when it fails.
 */
public class MonitorService implements StatusReporter, Runnable {
	Properties settings;
	/**
	 * The stores that were built, in the order start() added them, which is also the order
	 * collect() runs them; collect() picks a row view by class, so only PersistentCache,
	 * DbRecordWriter and StatementManager may be added.
	 */
	Vector stores = new Vector();
	/**
	 * Groups parsed from the rules file; each enabled one sees the rows of every store after every
	 * run.
	 */
	Vector groups = new Vector();
	ThreadRegistry registry = new ThreadRegistry();
	/**
	 * Stays null when the key files could neither be loaded nor created; the status reply reports
	 * this as keys="false".
	 */
	BigInteger[] keys;
	/**
	 * code, text and level hold the last status given to send(), and status replies echo them.
	 */
	int code;
	String text = "";
	int level;
	/**
	 * Counts finished collect() calls, including those where a store failed.
	 */
	int runs;
	ServerSocket server;
	/**
	 * Volatile because stop() can run on the listener thread while run() reads the flag on the
	 * main thread.
	 */
	volatile boolean stopped;
	/**
	 * The thread inside run(); stop() interrupts it so its sleep ends at once.
	 */
	Thread loop;
	/** The monitors the console registered, by name; the session key of its login. */
	LinkedHashMap records = new LinkedHashMap();
	/** The console's config items (folders) by name, as it sent them. */
	LinkedHashMap items = new LinkedHashMap();
	/**
	 * Names of the items flagged shared; rename, drop and removeItems update it along with items.
	 */
	java.util.HashSet shared = new java.util.HashSet();
	/** The monitored items the console sent (addItems, updateItems, startItem), by name. */
	LinkedHashMap monitorItems = new LinkedHashMap();
	/**
	 * Hex form of a random long, made at the first login and kept until logout; every request
	 * except run, stop, status and the logins must carry it.
	 */
	String session;
	/** The settings the console applied (applySettings), by key; the id its session is bound to. */
	java.util.HashMap consoleSettings = new java.util.HashMap();
	String bound;
	/** The monitored database. */
	Connection source;

	/**
	 * Only keeps the settings; start() must be called before run() or stop(), because both use
	 * state that start() sets up.
	 */
	public MonitorService(Properties settings) {
		this.settings = settings;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = new Properties();
		// A path given as the first argument wins; otherwise the resource is looked up next to
		// this class's package.
		InputStream in = args.length > 0 ? new FileInputStream(args[0])
				: MonitorService.class.getResourceAsStream("service.properties");
		settings.load(in);
		in.close();
		MonitorService service = new MonitorService(settings);
		service.start();
		// Printed after start() returns, so the socket is already bound and the port is the real
		// one.
		System.out.println("monitoring service on " + service.server.getInetAddress().getHostAddress() + ":"
				+ service.server.getLocalPort());
		// The collection loop runs on the main thread, so main returns only after stop().
		service.run();
	}

	/** Everything up to the collection loop; returns with the service listening. */
	public void start() throws Exception {
		// One directory, "monitor-service" unless set, serves for logs, storage and key files; it
		// has to be set before AppLog.init and loadKeys read it.
		String dir = settings.getProperty("dir", "monitor-service");
		AppLog.logDir = dir;
		AppLog.storageDir = dir;
		AppLog.getInstance().properties = settings;
		AppLog.init();
		KeyFileManager.baseDirOverride = dir;
		keys = KeyFileManager.loadKeys();
		// When no keys exist they are created; if creation throws, the error is logged, keys stay
		// null and SecureConfig gets none.
		if (keys == null) {
			try {
				keys = KeyFileManager.createKeyFiles();
			} catch (Exception e) {
				AppLog.logError("key files: " + e);
			}
		}
		if (keys != null) {
			SecureConfig.setKeys(keys);
		}
		// The history database is optional; its tables are created on every start, and each
		// failing table is only logged.
		if (settings.getProperty("history.url") != null) {
			DbUtil.historyConnection = DbUtil.connect(config("history."));
			createTables(DbUtil.historyConnection.createStatement());
		}
		// The monitored connection is required: if it fails, start() throws before any store or
		// socket exists.
		source = DbUtil.connect(config("db."));
		// A failing PersistentCache or StatementManager constructor only drops that store, but
		// DbRecordWriter is built outside a try, so its failure aborts start().
		try {
			stores.add(new PersistentCache(source));
		} catch (Exception e) {
			AppLog.logError("cache values: " + e);
		}
		stores.add(new DbRecordWriter(source));
		try {
			stores.add(new StatementManager(source));
		} catch (Exception e) {
			AppLog.logError("statements: " + e);
		}
		for (int i = 0; i < stores.size(); i++) {
			AbstractStore store = (AbstractStore) stores.elementAt(i);
			try {
				// A store whose statements fail to prepare stays in the list and is still run by
				// collect().
				store.prepareStatements();
			} catch (Exception e) {
				AppLog.logError(store.getClass().getName() + ": " + e);
			}
		}
		String rules = settings.getProperty("rules");
		// Each child of the rules root becomes one group; a bad group is logged and skipped, while
		// an unreadable file aborts start().
		if (rules != null) {
			AxmlDocument doc = new AxmlDocument();
			doc.parseStream(new InputStreamReader(new FileInputStream(rules)));
			for (AxmlNode n = doc.getRoot().getFirstChild(); n != null; n = n.next()) {
				try {
					groups.add(MonitorGroup.fromXml(n));
				} catch (Throwable e) {
					AppLog.logError("rules: " + e);
				}
			}
		}
		// The service is handed over as the StatusReporter whose send() stores the status.
		ServiceMonitor.start(this);
		// The port defaults to 10555 and the host to loopback; at most 5 connections wait in the
		// backlog.
		server = new ServerSocket(Integer.parseInt(settings.getProperty("port", "10555")), 5,
				InetAddress.getByName(settings.getProperty("host", "127.0.0.1")));
		Thread listener = new Thread(new Runnable() {
			public void run() {
				listen();
			}
		});
		// Daemon, so the listener does not keep the JVM alive once run() returns on the main
		// thread.
		listener.setDaemon(true);
		listener.start();
	}

	/** The history tables of the three collectors; an error (a table that exists) is logged. */
	static void createTables(Statement statement) {
		// Each collector's tables go in a separate try, so one failure (for example a table that
		// already exists) does not skip the others; all three use the same Statement.
		try {
			PersistentCache.createTables(statement);
		} catch (SQLException e) {
			AppLog.logError("history table: " + e);
		}
		try {
			DbRecordWriter.createTables(statement);
		} catch (SQLException e) {
			AppLog.logError("history table: " + e);
		}
		try {
			StatementManager.createTables(statement);
		} catch (SQLException e) {
			AppLog.logError("history table: " + e);
		}
	}

	SecureConfig config(String prefix) {
		SecureConfig config = new SecureConfig();
		// A missing url stays null; user and password fall back to empty text.
		config.put("url", settings.getProperty(prefix + "url"));
		config.put("user", settings.getProperty(prefix + "user", ""));
		config.put("password", settings.getProperty(prefix + "password", ""));
		return config;
	}

	/** The collection loop. */
	public void run() {
		loop = Thread.currentThread();
		// The setting is in seconds: the default 60 gives 60000 ms, so one period is the collect()
		// time plus the interval.
		long interval = 1000L * Integer.parseInt(settings.getProperty("interval", "60"));
		while (!stopped) {
			collect();
			try {
				// stop() interrupts this sleep, and the return ends the loop without checking
				// stopped again.
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One run of every collector, then the rules on what each collected. */
	public synchronized void collect() {
		for (int i = 0; i < stores.size(); i++) {
			AbstractStore store = (AbstractStore) stores.elementAt(i);
			// Each store runs through a TimedRunner bound to the registry; an error is logged, and
			// the store's rows still go through the rules.
			TimedRunner runner = new TimedRunner(registry, store);
			runner.run();
			if (runner.error != null) {
				AppLog.logError(store.getClass().getName() + ": " + runner.error);
			}
			// The row view comes from the store's concrete class; anything that is neither
			// PersistentCache nor DbRecordWriter is cast to StatementManager.
			RowSource rows = store instanceof PersistentCache ? ((PersistentCache) store).getActiveStore()
					: store instanceof DbRecordWriter ? ((DbRecordWriter) store).getRowBuffer()
					: ((StatementManager) store).getStoreView();
			// Every enabled group sees every store's rows: with 3 stores and 2 enabled groups,
			// applyTo and sendStaleAlerts each run 6 times per collect().
			for (int j = 0; j < groups.size(); j++) {
				MonitorGroup group = (MonitorGroup) groups.elementAt(j);
				if (group.isEnabled()) {
					group.applyTo(rows);
					group.sendStaleAlerts();
				}
			}
		}
		runs++;
	}

	/**
	 * Synchronized with answer(), so a status reply never shows a half-written code, text and
	 * level.
	 */
	public synchronized void send(int code, String text, int level) {
		this.code = code;
		this.text = text;
		this.level = level;
		AppLog.log("status " + code + " " + text + " " + level);
	}

	void listen() {
		// Connections are served one after another; a slow client holds up the next one.
		while (!stopped) {
			try {
				Socket socket = server.accept();
				try {
					AxmlDocument request = new AxmlDocument();
					// The request is read as UTF-8 up to the end of the XML document.
					request.parseStream(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					AxmlNode reply;
					try {
						reply = answer(request.getRoot());
					} catch (Exception e) {
						reply = new AxmlDocument().createRoot("error");
						reply.setText(e.getMessage() == null ? e.toString() : e.getMessage());
					}
					OutputStream out = socket.getOutputStream();
					out.write(reply.toString().getBytes("UTF-8"));
					out.flush();
				} finally {
					// The socket is closed in finally, so an answer that fails to write still
					// frees the connection.
					socket.close();
				}
			} catch (Exception e) {
				// After stop() has closed the server socket, accept() throws; that exception is
				// not logged, and the loop ends because stopped is true.
				if (!stopped) {
					AppLog.logError("request: " + e);
				}
			}
		}
	}

	/** The answer to one request of the console (its root tag names it). */
	synchronized AxmlNode answer(AxmlNode request) throws Exception {
		// A null root gives an empty tag; it reaches the session check and fails there.
		String tag = request == null ? "" : request.getTagName();
		// Login replies use a <session> root and all others use <ok>; run, stop and status later
		// replace this root with <status>.
		AxmlNode reply = new AxmlDocument().createRoot(tag.equals("login") || tag.equals("pollLogin") ? "session" : "ok");
		// run, stop and status come before the session check and need no login; they fall through
		// the chain to the status reply at the end.
		if (tag.equals("run")) {
			collect();
		} else if (tag.equals("stop")) {
			stop();
		} else if (tag.equals("status")) {
		} else if (tag.equals("login") || tag.equals("pollLogin")) {
			// A second login gets the same key, so consoles share one session, and one logout ends
			// it for all of them.
			if (session == null) {
				session = Long.toHexString(new java.security.SecureRandom().nextLong());
			}
			reply.setAttribute("session", session);
			reply.setAttribute("tag", InetAddress.getLocalHost().getHostName());
			if (AppLog.getInstance().hostId != null) {
				reply.setAttribute("serial", AppLog.getInstance().hostId);
			}
			for (Iterator i = records.values().iterator(); i.hasNext();) {
				reply.attach(((MonitorRecord) i.next()).toXml());
			}
			return reply;
		} else if (session == null || !session.equals(request.getAttribute("session"))) {
			throw new Exception("not logged in");
		} else if (tag.equals("logout")) {
			session = null;
			return reply;
		} else if (tag.equals("getServerName")) {
			reply.setText(settings.getProperty("name", InetAddress.getLocalHost().getHostName()));
			return reply;
		} else if (tag.endsWith("Record") && request.getFirstChild() != null && request.getFirstChild().isTag("record")) {
			MonitorRecord record = MonitorRecord.fromXml(request.getFirstChild());
			if (tag.equals("deleteRecord")) {
				records.remove(record.getName());
			} else if (tag.equals("stopRecord")) {
				run((MonitorRecord) records.get(record.getName()), false);
			} else {
				records.put(record.getName(), record);
				run(record, true);
			}
			return reply;
		} else if (tag.equals("fetchRecord")) {
			MonitorRecord record = (MonitorRecord) records.get(request.getFirstChild().getText());
			if (record != null) {
				reply.attach(record.toXml());
			}
			return reply;
		} else if (tag.equals("fetchRecords") || tag.equals("loadRecords")) {
			for (Iterator i = records.values().iterator(); i.hasNext();) {
				MonitorRecord record = (MonitorRecord) i.next();
				if (tag.equals("fetchRecords") || record.alert) {
					reply.attach(record.toXml());
				}
			}
			return reply;
		} else if (tag.equals("removeRecords")) {
			// The names are the child texts of a list inside the first child.
			for (AxmlNode n = request.getFirstChild().getFirstChild(); n != null; n = n.next()) {
				records.remove(n.getText());
			}
			return reply;
		} else if (tag.equals("stopAll") || tag.equals("restart")) {
			for (Iterator i = records.values().iterator(); i.hasNext();) {
				run((MonitorRecord) i.next(), tag.equals("restart"));
			}
			return reply;
		} else if (tag.equals("addItem") || tag.equals("updateItem") || tag.equals("shareItem")
				|| tag.equals("addConfig") || tag.equals("saveConfig") || tag.equals("updateConfig")
				|| tag.equals("saveItemNode") || tag.equals("updateItemNode") || tag.equals("saveNode")
				|| tag.equals("sendNode")) {
			String name = request.getFirstChild().getAttribute("name");
			items.put(name, request.getFirstChild().createClone());
			if (tag.equals("shareItem")) {
				shared.add(name);
			}
			return reply;
		} else if (tag.equals("fetchItemNode")) {
			AxmlNode item = (AxmlNode) items.get(request.getFirstChild().getText());
			if (item == null) {
				// A missing name becomes an error reply through listen().
				throw new Exception("no item " + request.getFirstChild().getText());
			}
			reply.attach(item.createClone());
			return reply;
		} else if (tag.equals("unshareItem") || tag.equals("dropItem")) {
			shared.remove(request.getFirstChild().getText());
			if (tag.equals("dropItem")) {
				items.remove(request.getFirstChild().getText());
			}
			return reply;
		} else if (tag.equals("removeItems")) {
			for (AxmlNode n = request.getFirstChild().getFirstChild(); n != null; n = n.next()) {
				shared.remove(n.getText());
				items.remove(n.getText());
			}
			return reply;
		} else if (tag.equals("sendItems") || tag.equals("renameItems")) {
			// The first two children of the first child are the old and the new name; if either is
			// missing, or the old name is unknown, nothing changes.
			AxmlNode from = request.getFirstChild().getFirstChild();
			AxmlNode item = from == null || from.next() == null ? null : (AxmlNode) items.remove(from.getText());
			if (item != null) {
				String name = from.next().getText();
				item.setAttribute("name", name);
				// Removing and putting again moves the item to the end of the insertion order; its
				// shared flag moves to the new name.
				items.put(name, item);
				if (shared.remove(from.getText())) {
					shared.add(name);
				}
			}
			return reply;
		} else if (tag.equals("loadConfigs")) {
			for (Iterator i = items.keySet().iterator(); i.hasNext();) {
				String name = (String) i.next();
				// The shared attribute goes on a clone, so the stored node never carries it.
				AxmlNode item = ((AxmlNode) items.get(name)).createClone();
				item.setAttribute("shared", String.valueOf(shared.contains(name)));
				reply.attach(item);
			}
			return reply;
		} else if (tag.equals("applySettings") || tag.equals("sendConfiguration")) {
			// The settings are replaced as a whole: <s key="a"><v>1</v></s> stores a=1, and a
			// child with no content stores null.
			consoleSettings.clear();
			for (AxmlNode n = request.getFirstChild().getFirstChild(); n != null; n = n.next()) {
				consoleSettings.put(n.getAttribute("key"), n.getFirstChild() == null ? null : n.getFirstChild().getText());
			}
			return reply;
		} else if (tag.equals("request")) {
			StringBuffer values = new StringBuffer();
			for (AxmlNode n = request.getFirstChild().getFirstChild(); n != null; n = n.next()) {
				Object value = consoleSettings.get(n.getAttribute("key"));
				// Values come in the requested order, joined by newlines, with empty text for
				// unknown keys: asking for a then b, with a=1 and b unset, gives "1\n".
				values.append(values.length() > 0 ? "\n" : "").append(value == null ? "" : value);
			}
			reply.setText(values.toString());
			return reply;
		} else if (tag.equals("findMonitors") || tag.equals("findIndexes") || tag.equals("loadRows")
				|| tag.equals("queryValue")) {
			// the service runs no tasks of the console's items: no runs, readings or output
			return reply;
		} else if (tag.equals("addItems") || tag.equals("updateItems") || tag.equals("startItem")) {
			// Items can be inside a <list> first child or directly under the request; an <item> is
			// stored by its name, and any other child's text names an item to remove.
			AxmlNode list = request.getFirstChild().isTag("list") ? request.getFirstChild() : request;
			for (int i = 0; i < list.getChildCount(); i++) {
				AxmlNode item = list.getChild(i);
				if (item.isTag("item")) {
					monitorItems.put(item.getAttribute("name"), item.createClone());
				} else {
					monitorItems.remove(item.getText());
				}
			}
			return reply;
		} else if (tag.equals("loadItems")) {
			int count = Integer.parseInt(request.getFirstChild().getAttribute("count"));
			// count caps the reply in insertion order, so a count of 2 with 5 items returns the
			// first 2; a missing or non-numeric count becomes an error reply.
			for (Iterator i = monitorItems.values().iterator(); i.hasNext() && reply.getChildCount() < count;) {
				reply.attach(((AxmlNode) i.next()).createClone());
			}
			return reply;
		} else if (tag.equals("fetchTable")) {
			Statement statement = source.createStatement();
			try {
				// The first child's text runs as a query on the monitored connection; every value
				// is read as a string.
				ResultSet rows = statement.executeQuery(request.getFirstChild().getText());
				Vector columns = new Vector();
				Vector values = new Vector();
				for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
					columns.add(rows.getMetaData().getColumnName(i));
				}
				while (rows.next()) {
					Vector row = new Vector();
					for (int i = 1; i <= columns.size(); i++) {
						row.add(rows.getString(i));
					}
					values.add(row);
				}
				AxmlNode table = new ResultTable(values, columns).toXml();
				// Only the column and row nodes are copied, directly under the <ok> root; closing
				// the statement in finally also closes its result set.
				for (int i = 0; i < table.getChildCount(); i++) {
					reply.attach(table.getChild(i).createClone());
				}
			} finally {
				statement.close();
			}
			return reply;
		} else if (tag.equals("bind")) {
			// bind sets the id shown as the bound attribute of status replies, and reset clears
			// it.
			bound = request.getFirstChild().getText();
			return reply;
		} else if (tag.equals("reset")) {
			bound = null;
			return reply;
		} else {
			throw new Exception("unknown request: " + tag);
		}
		// Reached only by run, stop and status, which all get this status snapshot; stores counts
		// the collectors actually built.
		reply = new AxmlDocument().createRoot("status");
		reply.setAttribute("code", code);
		reply.setAttribute("text", text);
		reply.setAttribute("level", level);
		reply.setAttribute("stores", stores.size());
		reply.setAttribute("runs", runs);
		reply.setAttribute("keys", keys != null);
		if (bound != null) {
			reply.setAttribute("bound", bound);
		}
		return reply;
	}

	/** Starts (now) or stops a kept record's run; the console reads a running record's alert flag. */
	static void run(MonitorRecord record, boolean running) {
		// An unknown name arrives as null and is ignored; the alert flag doubles as the running
		// flag, and lastChange records when it was set.
		if (record != null) {
			record.alert = running;
			record.lastChange = new java.util.Date();
		}
	}

	public void stop() throws Exception {
		// stopped must be set before the socket closes, so the listener treats the accept()
		// failure as shutdown and not as an error.
		stopped = true;
		// Only the listening socket closes, so a stop request coming through answer() still gets
		// its status reply on the open connection.
		server.close();
		if (loop != null) {
			loop.interrupt();
		}
	}
}
