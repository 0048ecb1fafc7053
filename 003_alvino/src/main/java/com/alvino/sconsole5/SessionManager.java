/*
 * Sends each request as a fresh socket exchange through call, which names the request, adds the
 * session key when one is set and serializes the argument with append; nearly every public method
 * is a thin wrapper that picks the request name and reads the answer. login and pollLogin fill
 * sessionKey, sessionTag and serialNumber, so they must succeed on the shared instance before open
 * or any request that needs a session. The static aborted flag is shared by every instance.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.MonitorItem;
import com.alvino.monitor_prc.MonitorRecord;
import com.alvino.monitor_prc.ResultTable;
import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The console's client of a monitoring service. Every request is one connection to host:port
 * (as the service answers): the console writes one XML document whose root tag is the request's
 * name (attribute "session": the session key of the login), closes its output and reads the
 * service's answer, one XML document, to its end. An answer whose root is "error" is thrown as
 * an Exception with its text; "progress" (the login still running) is returned as its text.
 * The shared session (getInstance) talks to MonitorSessionManager's current host and port; the
 * short-lived ones (new SessionManager(host, port).open()) borrow its session key.
 */
public class SessionManager {
    /**
     * Created lazily with a null host, so each of its calls reads MonitorSessionManager's current
     * host and port afresh.
     */
    private static SessionManager instance;
    /**
     * Shared by all instances: true makes every isConnected false and ends connect's wait; login
     * sets it back to false.
     */
    private static boolean aborted;

    String host;
    int port;
    /**
     * Null means not logged in; call sends it as the session attribute only when it is set.
     */
    public String sessionKey;
    public String sessionTag;
    public String owner = System.getProperty("user.name");
    public String ownerHost;
    /** The identity the service answered the login with (its host id), null before. */
    public String serialNumber;
    public boolean eventsEnabled;

    public static synchronized SessionManager getInstance() {
        if (instance == null)
            instance = new SessionManager(null, 0);
        return instance;
    }

    /**
     * A null host means follow MonitorSessionManager at each call, and port is then not used. A
     * failed local host lookup leaves ownerHost as localhost.
     */
    public SessionManager(String host, int port) {
        this.host = host;
        this.port = port;
        try {
            ownerHost = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            ownerHost = "localhost";
        }
    }

    public static void setAborted(boolean abort) {
        aborted = abort;
    }

    /** Ends the shared session (the service is told when it is reachable). */
    public static void shutdown() {
        // Logout is tried only while connected, and its errors are dropped. The key and tag are
        // cleared anyway, so isConnected turns false even when the service cannot be reached.
        SessionManager shared = getInstance();
        try {
            if (shared.isConnected())
                shared.call("logout", null);
        } catch (Exception ex) {
        }
        shared.sessionKey = null;
        shared.sessionTag = null;
    }

    public boolean isConnected() {
        // Checks local state only; no request is sent.
        return sessionKey != null && !aborted;
    }

    /** A short-lived session: the shared session's key. */
    public void open() throws Exception {
        // Copies the shared login, so the shared instance must have logged in first; otherwise
        // this throws.
        sessionKey = getInstance().sessionKey;
        sessionTag = getInstance().sessionTag;
        if (sessionKey == null)
            throw new Exception("");
    }

    public void close() {
        // Closing the shared instance keeps its key, so it stays logged in; a short-lived one only
        // forgets the borrowed key.
        if (this != instance)
            sessionKey = null;
    }

    /** Logs in and waits while the service answers with progress. */
    public void connect() throws Exception {
        Object result = login();
        // Polls once a second while the answer is a progress text. Example: two progress answers
        // followed by the session mean two polls and about two seconds. An abort ends the wait
        // without an error.
        while (result instanceof String && !aborted) {
            Thread.sleep(1000L);
            result = pollLogin(false);
        }
    }

    /** The login answer: a progress text, or the node with the session, its monitors and folders. */
    public Object login() throws Exception {
        // Cleared first, so an earlier abort does not stop this login.
        aborted = false;
        AxmlNode args = new AxmlDocument().createRoot("args");
        args.setAttribute("owner", owner);
        args.setAttribute("host", ownerHost);
        return loggedIn(call("login", args));
    }

    public Object pollLogin(boolean cancel) throws Exception {
        AxmlNode args = new AxmlDocument().createRoot("args");
        args.setAttribute("cancel", cancel);
        return loggedIn(call("pollLogin", args));
    }

    /**
     * A progress root returns its text. A root with a session attribute stores key, tag and
     * serial, with serial null when absent. Any other answer is returned unchanged and keeps the
     * old key. Callers tell progress from success with instanceof String.
     */
    private Object loggedIn(AxmlNode answer) {
        if (answer.getTagName().equals("progress"))
            return answer.getText();
        if (answer.hasAttribute("session")) {
            sessionKey = answer.getAttribute("session");
            sessionTag = answer.getAttribute("tag");
            serialNumber = answer.hasAttribute("serial") ? answer.getAttribute("serial") : null;
        }
        return answer;
    }

    public String getServerName() throws Exception {
        return call("getServerName", null).getText();
    }

    public void bind(String id) throws Exception {
        call("bind", text(id));
    }

    public void reset() throws Exception {
        call("reset", null);
    }

    public void restart() throws Exception {
        call("restart", null);
    }

    public void stopAll() throws Exception {
        call("stopAll", null);
    }

    /**
     * The settings object goes through append, so a Map becomes a map of entries; the answer's
     * text is returned.
     */
    public String request(Object settings) throws Exception {
        return call("request", settings).getText();
    }

    public void applySettings(Object settings) throws Exception {
        call("applySettings", settings);
    }

    public void sendConfiguration(Object config) throws Exception {
        call("sendConfiguration", config);
    }

    // monitor records

    public MonitorRecord fetchRecord(String name) throws Exception {
        AxmlNode answer = call("fetchRecord", text(name));
        // Only the first child is read; an empty answer gives null.
        return answer.getFirstChild() == null ? null : MonitorRecord.fromXml(answer.getFirstChild());
    }

    public MonitorRecord[] fetchRecords() throws Exception {
        return records(call("fetchRecords", null));
    }

    public MonitorRecord[] loadRecords() throws Exception {
        return records(call("loadRecords", null));
    }

    /**
     * Parses each child in order; an answer with no children gives an empty array.
     */
    private static MonitorRecord[] records(AxmlNode answer) throws Exception {
        Vector records = new Vector();
        for (AxmlNode n = answer.getFirstChild(); n != null; n = n.next())
            records.add(MonitorRecord.fromXml(n));
        return (MonitorRecord[]) records.toArray(new MonitorRecord[records.size()]);
    }

    public void storeRecord(MonitorRecord record) throws Exception {
        call("storeRecord", record);
    }

    public void updateRecord(MonitorRecord record) throws Exception {
        call("updateRecord", record);
    }

    public void applyRecord(MonitorRecord record) throws Exception {
        call("applyRecord", record);
    }

    public void addRecord(MonitorRecord record) throws Exception {
        call("addRecord", record);
    }

    public void replaceRecord(MonitorRecord record) throws Exception {
        call("replaceRecord", record);
    }

    public void registerRecord(MonitorRecord record) throws Exception {
        call("registerRecord", record);
    }

    public void stopRecord(MonitorRecord record) throws Exception {
        call("stopRecord", record);
    }

    public void deleteRecord(MonitorRecord record) throws Exception {
        call("deleteRecord", record);
    }

    public void removeRecords(Vector names) throws Exception {
        call("removeRecords", names);
    }

    // config items (folders) and their index

    public AxmlNode fetchItemNode(String id) throws Exception {
        // Returns null when the answer has no child.
        return call("fetchItemNode", text(id)).getFirstChild();
    }

    public void saveItemNode(AxmlNode node) throws Exception {
        call("saveItemNode", node);
    }

    public void updateItemNode(AxmlNode node) throws Exception {
        call("updateItemNode", node);
    }

    public void sendNode(AxmlNode node) throws Exception {
        call("sendNode", node);
    }

    public void saveNode(AxmlNode node) throws Exception {
        call("saveNode", node);
    }

    public void saveConfig(AxmlNode node) throws Exception {
        call("saveConfig", node);
    }

    public void addConfig(AxmlNode node) throws Exception {
        call("addConfig", node);
    }

    public AxmlNode loadConfigs() throws Exception {
        return call("loadConfigs", null);
    }

    public void addItem(ConfigItem item) throws Exception {
        // Sent as the node that toXml(true) builds; append attaches a clone of it.
        call("addItem", item.toXml(true));
    }

    public void updateItem(ConfigItem item) throws Exception {
        call("updateItem", item.toXml(true));
    }

    public void updateConfig(ConfigItem item) throws Exception {
        call("updateConfig", item.toXml(true));
    }

    public void shareItem(ConfigItem item) throws Exception {
        call("shareItem", item.toXml(true));
    }

    public void unshareItem(String name) throws Exception {
        call("unshareItem", text(name));
    }

    public void dropItem(String name) throws Exception {
        call("dropItem", text(name));
    }

    /**
     * Each vector goes as one list node, its items appended in order.
     */
    public void removeItems(Vector entries) throws Exception {
        call("removeItems", entries);
    }

    public void sendItems(Vector entries) throws Exception {
        call("sendItems", entries);
    }

    public void renameItems(Vector entries) throws Exception {
        call("renameItems", entries);
    }

    public void addItems(Vector items) throws Exception {
        call("addItems", items);
    }

    public void updateItems(Vector items) throws Exception {
        call("updateItems", items);
    }

    public MonitorItem[] loadItems(int count, boolean serverOnly) throws Exception {
        AxmlNode args = new AxmlDocument().createRoot("args");
        // count and serverOnly travel as attributes of an args root, not as children.
        args.setAttribute("count", count);
        args.setAttribute("serverOnly", serverOnly);
        Vector items = new Vector();
        for (AxmlNode n = call("loadItems", args).getFirstChild(); n != null; n = n.next())
            items.add(MonitorItem.fromXml(n));
        return (MonitorItem[]) items.toArray(new MonitorItem[items.size()]);
    }

    public void startItem(MonitorItem item) throws Exception {
        call("startItem", item);
    }

    public AxmlNode findIndexes(Vector keys) throws Exception {
        return call("findIndexes", keys);
    }

    public AxmlNode findMonitors(IndexNode index) throws Exception {
        // Only the index's key is sent, wrapped as a value node.
        return call("findMonitors", text(index.getKey()));
    }

    public String queryValue(String key) throws Exception {
        return call("queryValue", text(key)).getText();
    }

    public AxmlNode loadRows(String key) throws Exception {
        return call("loadRows", text(key));
    }

    public ResultTable fetchTable(String name) throws Exception {
        return ResultTable.fromXml(call("fetchTable", text(name)));
    }

    // the transport

    private static AxmlNode text(String value) {
        // A standalone value root; append clones it into the request.
        AxmlNode node = new AxmlDocument().createRoot("value");
        node.setText(value);
        return node;
    }

    /** Appends an argument: a node as it is, a collection or array item by item, a map entry by entry. */
    private static void append(AxmlNode parent, Object value) throws Exception {
        // Null adds nothing, so a request without an argument is just its root with the session
        // attribute.
        if (value == null)
            return;
        // The branches are checked in this order, so a node or record wins over the collection and
        // map branches, and anything unmatched goes as its toString text. Example: a Vector of a
        // and b becomes a list node holding two value nodes, a and b; a Map from x to 1 becomes a
        // map node with an entry keyed x holding value 1.
        if (value instanceof AxmlNode) {
            parent.attach(((AxmlNode) value).createClone());
        } else if (value instanceof MonitorRecord) {
            parent.attach(((MonitorRecord) value).toXml());
        } else if (value instanceof MonitorItem) {
            parent.attach(((MonitorItem) value).toXml());
        } else if (value instanceof Collection) {
            AxmlNode list = parent.addNode("list");
            for (Iterator i = ((Collection) value).iterator(); i.hasNext();)
                append(list, i.next());
        } else if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            AxmlNode list = parent.addNode("list");
            for (int i = 0; i < values.length; i++)
                append(list, values[i]);
        } else if (value instanceof Map) {
            AxmlNode map = parent.addNode("map");
            for (Iterator i = ((Map) value).entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                AxmlNode entry = map.addNode("entry");
                // Keys go through String.valueOf, so a null key becomes the text null; a null
                // value leaves the entry empty.
                entry.setAttribute("key", String.valueOf(e.getKey()));
                append(entry, e.getValue());
            }
        } else {
            parent.addNode("value").setText(value.toString());
        }
    }

    /** One request: its document out, the answer's root back. */
    AxmlNode call(String name, Object argument) throws Exception {
        // Every call opens one new connection, so calls on different threads never share a stream.
        // No timeout is set, so a call waits as long as the service takes to answer or close.
        AxmlDocument request = new AxmlDocument();
        AxmlNode root = request.createRoot(name);
        if (sessionKey != null)
            root.setAttribute("session", sessionKey);
        append(root, argument);
        // Reading the host at each call means a change in MonitorSessionManager applies from the
        // shared session's next request.
        String toHost = host != null ? host : MonitorSessionManager.currentHost;
        int toPort = host != null ? port : MonitorSessionManager.port;
        Socket socket = new Socket(toHost, toPort);
        try {
            OutputStream out = socket.getOutputStream();
            request.formatToStream(out);
            out.flush();
            // Half-closes the socket so the service sees the end of the request while the answer
            // can still be read.
            socket.shutdownOutput();
            AxmlDocument answer = new AxmlDocument();
            // Read as UTF-8 until the service closes its side.
            answer.parseStream(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            AxmlNode result = answer.getRoot();
            // An empty answer becomes an exception naming the request; an error root becomes one
            // carrying the error's text.
            if (result == null)
                throw new Exception(name + "");
            if (result.getTagName().equals("error"))
                throw new Exception(result.getText());
            return result;
        } finally {
            // Closed on every path, including the thrown errors above.
            socket.close();
        }
    }
}
