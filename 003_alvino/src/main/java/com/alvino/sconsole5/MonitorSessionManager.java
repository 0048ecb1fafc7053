/*
 * Keeps a console's session with a monitoring server, along with the local caches that mirror it.
 * Type definitions are read once from a module file into static lookup maps. Running records are
 * cached as CacheNode objects by name in activeItems, and configured monitors as FolderNode
 * objects by name in explorerNodes. Most server operations call ensureConnected and then delegate
 * to the SessionManager held in connection, which connect assigns. Before a record is sent,
 * profile settings are merged into its configs and config XML is attached to matching item
 * entries; clearRecordNodes detaches that XML afterwards, and sendConfiguration runs once, guarded
 * by initialized, before the first registration.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.LoginParameter;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.ApplicationShutDownProcess;
import com.alvino.ifxstudio.api.workspace.ExtensionLibrary;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.monitor_prc.ItemEntry;
import com.alvino.monitor_prc.MonitorItem;
import com.alvino.monitor_prc.MonitorRecord;
import com.alvino.monitor_prc.ProfileConfig;
import com.alvino.monitor_prc.SecureConfig;
import com.alvino.monitor_prc.ResultTable;
import com.alvino.monitor_prc.ServerConfig;
import com.cyvevel.xml.AxmlNode;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Registers itself as the application's shutdown process in its constructor, so processShutDown
 * and isFinished are called when the studio exits.
 */
public class MonitorSessionManager implements ApplicationShutDownProcess {
    /**
     * Starting value of the static port field, assigned in the static initializer; no shown code
     * changes it afterwards.
     */
    static final int DEFAULT_PORT = 10555;
    static ResourceBundle messages;
    static final String TYPE_NAME_ONE;
    static final String TYPE_NAME_FIVE;
    static final String TYPE_NAME_THREE;
    static final String TYPE_NAME_FOUR;
    static final String TYPE_NAME_TWO;
    static final int TYPE_ONE = 1;
    static final int TYPE_TWO = 2;
    static final int TYPE_THREE = 3;
    static final int TYPE_FOUR = 4;
    static final int TYPE_SIX = 6;
    static final int TYPE_FIVE = 5;
    static final String TYPE_NAME_SIX;
    /**
     * Number of items requested from the connection by connect and restartMonitors.
     */
    static final int ITEM_LIMIT = 100;
    static Icon startIcon;
    static Icon stopIcon;
    /**
     * Read by processShutDown: when false, shutdown goes straight to SessionManager.shutdown
     * without touching any cached node.
     */
    static boolean connected;
    /**
     * When non-null, connect appends this item after the server's items before showing them;
     * restartMonitors sets it back to null.
     */
    MonitorItem selfMonitor = null;
    /**
     * Set once sendConfiguration has succeeded inside registerRecord or saveRecord, so the
     * settings are pushed to the server only before the first registration.
     */
    boolean initialized = false;
    /**
     * Starts as strings[58] and is overwritten by applyConfig with each profile's resolved host,
     * so it holds the host of the last profile applied.
     */
    static String currentHost;
    static int port;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    static SentinelProvider instance;
    static String configFileName;
    static final String title;
    /**
     * Filled by the first call to loadMonitorTypes and returned unchanged by every later call.
     */
    static MonitorType[] monitorTypes;
    /**
     * Together with the three maps below, keyed by the entry name read from the type file;
     * loadMonitorTypes is the only code shown that fills them.
     */
    static HashMap typeIdsByName;
    static HashMap descriptionsByName;
    static HashMap pathsByName;
    static HashMap portsByName;
    /**
     * Parsed from configGroup in the constructor and written back by saveSettings; parseList
     * stores each token as a Long.
     */
    Vector recentHosts = null;
    Vector recentUsers = null;
    boolean shutDown = false;
    MonitorHandler handler;
    ConfigGroup configGroup = new ConfigGroup(this);
    SessionManager connection;
    /**
     * Holds special nodes under fixed keys: strings[3] for the collection of running items,
     * strings[31] for the parent of configured folders, and strings[59] for a CacheNode array.
     */
    HashMap nodesByKey;
    /**
     * Maps a record name to its CacheNode; refreshMonitors adds entries and closeItem removes
     * them, and collectItems and nextMonitorName read it.
     */
    HashMap activeItems = new HashMap();
    /**
     * Maps a config name to its FolderNode; updateNode adds and renames entries,
     * removeNodeSilently removes them, and getMonitors reads it when offline.
     */
    HashMap explorerNodes = new HashMap();
    boolean busy;
    ServerConfig extraProperties = new ServerConfig();
    EventLogger eventLog = new EventLogger(this);
    public MonitorListener listener = new MonitorListener(this);
    private static String base64Alphabet;
    /**
     * modulus and exponent form the key handed to the extension library by encryptPassword; the
     * leading "0" added when parsing does not change a decimal value.
     */
    protected static BigInteger modulus;
    protected static BigInteger exponent;
    /**
     * The three Class fields are resolved lazily by loadRows through classForName and reused on
     * later calls.
     */
    static Class longClass;
    static Class timestampClass;
    static Class intClass;
    public static int counter;
    /**
     * Texts produced once in the static initializer and looked up by index throughout the class.
     */
    private static String[] strings;

    static {
        // Every slot is filled before temp is published to strings; the later static lines read
        // strings[58], [70] and [71], so this part must run first.
        String[] temp = new String[72];
        TYPE_NAME_FIVE = decodeString(decodeChars(""));
        TYPE_NAME_ONE = decodeString(decodeChars(""));
        TYPE_NAME_TWO = decodeString(decodeChars(""));
        TYPE_NAME_SIX = decodeString(decodeChars(""));
        TYPE_NAME_THREE = decodeString(decodeChars(""));
        TYPE_NAME_FOUR = decodeString(decodeChars(""));
        temp[0] = decodeString(decodeChars(""));
        temp[1] = decodeString(decodeChars(""));
        temp[2] = decodeString(decodeChars(""));
        temp[3] = decodeString(decodeChars(""));
        temp[4] = decodeString(decodeChars(""));
        temp[5] = decodeString(decodeChars(""));
        temp[6] = decodeString(decodeChars(""));
        temp[7] = decodeString(decodeChars(""));
        temp[8] = decodeString(decodeChars(""));
        temp[9] = decodeString(decodeChars(""));
        temp[10] = decodeString(decodeChars(""));
        temp[11] = decodeString(decodeChars(""));
        temp[12] = decodeString(decodeChars(""));
        temp[13] = decodeString(decodeChars(""));
        temp[14] = decodeString(decodeChars(""));
        temp[15] = decodeString(decodeChars(""));
        temp[16] = decodeString(decodeChars(""));
        temp[17] = decodeString(decodeChars(""));
        temp[18] = decodeString(decodeChars(""));
        temp[19] = decodeString(decodeChars(""));
        temp[20] = decodeString(decodeChars(""));
        temp[21] = decodeString(decodeChars(""));
        temp[22] = decodeString(decodeChars(""));
        temp[23] = decodeString(decodeChars(""));
        temp[24] = decodeString(decodeChars(""));
        temp[25] = decodeString(decodeChars(""));
        temp[26] = decodeString(decodeChars(""));
        temp[27] = decodeString(decodeChars(""));
        temp[28] = decodeString(decodeChars(""));
        temp[29] = decodeString(decodeChars(""));
        temp[30] = decodeString(decodeChars(""));
        temp[31] = decodeString(decodeChars(""));
        temp[32] = decodeString(decodeChars(""));
        temp[33] = decodeString(decodeChars(""));
        temp[34] = decodeString(decodeChars(""));
        temp[35] = decodeString(decodeChars(""));
        temp[36] = decodeString(decodeChars(""));
        temp[37] = decodeString(decodeChars(""));
        temp[38] = decodeString(decodeChars(""));
        temp[39] = decodeString(decodeChars(""));
        temp[40] = decodeString(decodeChars(""));
        temp[41] = decodeString(decodeChars(""));
        temp[42] = decodeString(decodeChars(""));
        temp[43] = decodeString(decodeChars(""));
        temp[44] = decodeString(decodeChars(""));
        temp[45] = decodeString(decodeChars(""));
        temp[46] = decodeString(decodeChars(""));
        temp[47] = decodeString(decodeChars(""));
        temp[48] = decodeString(decodeChars(""));
        temp[49] = decodeString(decodeChars(""));
        temp[50] = decodeString(decodeChars(""));
        temp[51] = decodeString(decodeChars(""));
        temp[52] = decodeString(decodeChars(""));
        temp[53] = decodeString(decodeChars(""));
        temp[54] = decodeString(decodeChars(""));
        temp[55] = decodeString(decodeChars(""));
        temp[56] = decodeString(decodeChars(""));
        temp[57] = decodeString(decodeChars(""));
        temp[58] = decodeString(decodeChars(""));
        temp[59] = decodeString(decodeChars(""));
        temp[60] = decodeString(decodeChars(""));
        temp[61] = decodeString(decodeChars(""));
        temp[62] = decodeString(decodeChars(""));
        temp[63] = decodeString(decodeChars(""));
        temp[64] = decodeString(decodeChars(""));
        temp[65] = decodeString(decodeChars(""));
        temp[66] = decodeString(decodeChars(""));
        temp[67] = decodeString(decodeChars(""));
        temp[68] = decodeString(decodeChars(""));
        temp[69] = decodeString(decodeChars(""));
        temp[70] = decodeString(decodeChars(""));
        temp[71] = decodeString(decodeChars(""));
        strings = temp;
        messages = new ResourceBundle() { // the bundle's name is hidden: its texts are empty
            protected Object handleGetObject(String key) { return ""; }
            public java.util.Enumeration getKeys() { return java.util.Collections.emptyEnumeration(); }
        };
        // Both icons are fetched once, when the class is loaded.
        startIcon = IconLoader.getIcon(decodeString(decodeChars("")));
        stopIcon = IconLoader.getIcon(decodeString(decodeChars("")));
        currentHost = strings[58];
        port = DEFAULT_PORT;
        configFileName = decodeString(decodeChars(""));
        // Looked up through the messages bundle assigned just above, so that assignment must come
        // first.
        title = messages.getString(decodeString(decodeChars("")));
        typeIdsByName = new HashMap();
        descriptionsByName = new HashMap();
        pathsByName = new HashMap();
        portsByName = new HashMap();
        base64Alphabet = decodeString(decodeChars(""));
        // Indexes 71 and 70 hold the modulus and exponent digits, parsed as decimal.
        modulus = new BigInteger("0" + strings[71]);
        exponent = new BigInteger("0" + strings[70]);
    }

    /**
     * nodesByKey is created first so the map exists even if a later step throws. Any failure in
     * the rest of the setup is printed and swallowed, which can leave recentHosts and recentUsers
     * null.
     */
    public MonitorSessionManager() {
        try {
            nodesByKey = new HashMap();

            StudioApplication.getApplication().registerShutDownProcess(this);
            // With DO_NOTHING_ON_CLOSE, Swing does not close the frame itself when the user closes
            // it, so other code decides how the window closes.
            StudioApplication.getApplication().getCurrentFrame().setDefaultCloseOperation(
                    JFrame.DO_NOTHING_ON_CLOSE);

            // The group must be added and reread before getValue, or the three reads below would
            // see no stored values.
            ConfigurationManager.addParameterGroup(configGroup);
            ConfigurationManager.rereadGroup(configGroup);
            recentHosts = parseList(configGroup.getValue(strings[26]));
            recentUsers = parseList(configGroup.getValue(strings[27]));
            // Restores console state from the same key that saveSettings writes.
            ConsoleController.getInstance().restoreState(configGroup.getValue(strings[28]));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Throws if ensureConnected cannot establish a connection; otherwise returns the table the
     * connection produces for the command name.
     */
    public ResultTable fetchTable(String commandName) throws Exception {
        ensureConnected();

        return connection.fetchTable(commandName);
    }

    /**
     * Empty hook called after explorer changes in updateNode and removeNodeSilently; a subclass
     * can override it to react.
     */
    protected void notifyChanged() {

    }

    /**
     * Gets monitor type descriptions with options from the configuration
     * file.
     *
     */
    public MonitorType[] loadMonitorTypes() {
        // The array is static, so after the first call the type file is not read again for the
        // life of the class.
        if (monitorTypes != null)
            return monitorTypes;

        // Slots 0 to 4 hold type ids 1 to 5 at index id - 1. Slot 5 holds id 7 and is disabled,
        // and records resolved to TYPE_SIX are also added at index 5.
        monitorTypes = new MonitorType[6];
        monitorTypes[0] = new MonitorType(TYPE_NAME_ONE, 1);
        monitorTypes[4] = new MonitorType(TYPE_NAME_FIVE, 5);
        monitorTypes[3] = new MonitorType(TYPE_NAME_FOUR, 4);
        monitorTypes[1] = new MonitorType(TYPE_NAME_TWO, 2);
        monitorTypes[2] = new MonitorType(TYPE_NAME_THREE, 3);
        monitorTypes[5] = new MonitorType(strings[67], 7);
        monitorTypes[5].enabled = false;

        try {
            String input = ServerStudioUtils.readString(
                    new File(ServerStudioUtils.getStudioModulePath(MonitorModule.instance), configFileName));
            // Fields are split on '|'; the loop below groups them five at a time into one record.
            MessageTokenizer tk = new MessageTokenizer(input, '|');
            String propName = null;
            String propValue = null;
            boolean eof = false;

            // each record holds five fields: type, name, description, option, port
            while (tk.hasMoreTokens()) {
                int defaultTypeId = -1;
                String name = null;
                String quickDescription = null;

                // eof is set when the tokenizer runs out in the middle of a record, and the check
                // after this loop then drops that partial record. For example, 7 tokens give one
                // complete record; the second pass reads 2 fields, hits eof and is skipped.
                for (int i = 0; i < 5 && !eof; i++) {
                    eof = !tk.hasMoreTokens();

                    if (! eof) {
                        if (i == 1)
                            name = tk.nextToken();

                        // The first field picks a type id by checking, in the order shown, which
                        // marker it contains; a name matching none of them falls back to TYPE_ONE.
                        if (i == 0) {
                            String typeName = tk.nextToken();
                            if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_ONE;
                            else if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_TWO;
                            else if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_THREE;
                            else if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_FOUR;
                            else if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_FIVE;
                            else if (typeName.indexOf("") > -1)
                                defaultTypeId = TYPE_SIX;
                            else
                                defaultTypeId = TYPE_ONE;
                        }

                        if (i == 2)
                            quickDescription = tk.nextToken();

                        // propName and propValue are declared outside the record loop, but a
                        // complete record always reads both fields, so each registered record uses
                        // its own values.
                        if (i == 3)
                            propName = tk.nextToken();

                        if (i == 4)
                            propValue = tk.nextToken();
                    }
                }

                if (!eof) {
                    // A blank port field adds no entry to portsByName. A non-numeric one throws
                    // NumberFormatException, which ends the reading at the catch below while
                    // keeping the records already added.
                    if (propValue != null) {
                        if (propValue.trim().length() > 0)
                            portsByName.put(name, new Integer(propValue));
                    }

                    // The name is trimmed for the type entry, but the four maps use the name as
                    // read from the file.
                    monitorTypes[defaultTypeId -1].addEntry(name.trim(), "".equals(propName));
                    pathsByName.put(name, monitorTypes[defaultTypeId - 1].path);
                    typeIdsByName.put(name, new Integer(defaultTypeId));
                    descriptionsByName.put(name, quickDescription);
                }
            }
        } catch (Exception ex) {
            // A missing or malformed file is only printed, and the types built so far are
            // returned.
            System.out.print(strings[69] +
                    configFileName + strings[68] + ex);
        }

        return monitorTypes;
    }


    public static synchronized SentinelProvider getInstance() {
        if (instance == null) {
            instance = new SentinelProvider();
        }

        return instance;
    }

    public static String getHost() {
        return currentHost;
    }

    public static int getPort() {
        return port;
    }

    /**
     * Opens the server session and loads the running monitors.
     *
     */
    public synchronized void connect() throws Exception {
        // Assigns the connection field that every other server call in this class reads.
        connection = SessionManager.getInstance();

        if (! connection.isConnected()) // if not connected
            connection.connect();

        if (! connection.isConnected()) // if still not connected
            return;

        // Marks every cached item stopped before refreshMonitors marks the records the server
        // reports as running, so items the server no longer runs stay stopped.
        markAllStopped();

        refreshMonitors();

        MonitorItem[] items = connection.loadItems(ITEM_LIMIT, true);

        // Arrays have a fixed length, so selfMonitor is appended through a list copy and converted
        // back.
        if (hasSelfMonitor()) {
            List list = new ArrayList(Arrays.asList(items));
            list.add(selfMonitor);
            items = (MonitorItem[])
                    list.toArray(new MonitorItem[0]);
        }

        ConsoleController.getInstance().showItems(items);
    }

    /**
     * Saves each enabled config without a dialog and gathers one line per failure, the monitor
     * name followed by strings[55]. All failures are shown together in one error dialog after the
     * strings[54] heading.
     */
    void reportErrors() {
        // Passing true makes getMonitors take the local explorerNodes snapshot rather than
        // querying the server.
        FolderNode[] folders = getMonitors(true);
        if (folders == null)
            return;

        Vector errors = new Vector();

        for (int i = 0; i < folders.length; i++) {
            if (folders[i].getConfig().isEnabled()) {
                try {
                    saveItem(folders[i].getConfig(), false);
                } catch (Exception ex) {
                    errors.add(folders[i].getName() + strings[55]);
                }
            }
        }

        if (errors.size() > 0) {
            String message = strings[54];

            for (int i = 0; i < errors.size(); i++) {
                message += errors.elementAt(i);
            }

            // display
            if (ConsoleController.getInstance().isActive()) {
                JOptionPane.showMessageDialog(
                        StudioApplication.getCurrentFrame(),
                        message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }

            JOptionPane.showMessageDialog(
                    StudioApplication.getCurrentFrame(),
                    message, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets eventLog.silent first and leaves it set when done. Each cached item gets status 2 with
     * no date, the same values stopMonitor records.
     */
    public void markAllStopped() {
        Iterator iter = activeItems.values().iterator();
        eventLog.silent = true;

        while (iter.hasNext()) {
            CacheNode node = (CacheNode) iter.next();
            eventLog.setStatus(node.getName(), 2, null);
        }
    }

    /**
     * Called on exit of Server Studio console.
     *
     */
    public synchronized void processShutDown() {
        // The shutDown flag makes repeated calls return at once, so SessionManager.shutdown runs
        // at most once per instance.
        if (shutDown)
            return;

        shutDown = true;

        if (! connected) {
            SessionManager.shutdown();
            return;
        }

        if (! getInstance().connection.isConnected()) {
            SessionManager.shutdown();
            return;
        }

        // When connected, the collection node under strings[3] gets status 1 before the session is
        // closed; every path through this method ends in SessionManager.shutdown.
        CacheNode node = (CacheNode) getInstance().nodesByKey.get(strings[3]);

        if (node != null) {
            node.setStatus(1);
        }

        SessionManager.shutdown();
    }

    /**
     * Reports the shutdown process as done as soon as it is asked.
     */
    public boolean isFinished() {
        return true;
    }

    /**
     * Writes console state, recent users and recent hosts under strings[28], [27] and [26], the
     * same keys the constructor reads back, so the two must stay in step.
     */
    public static void saveSettings() {
        getInstance().configGroup.setValue(strings[28], ConsoleController.getInstance().saveState());
        getInstance().configGroup.setValue(strings[27], getInstance().joinList(getInstance().recentUsers));
        getInstance().configGroup.setValue(strings[26], getInstance().joinList(getInstance().recentHosts));
    }

    /**
     * Sends the configured settings to the server.
     */
    public void sendConfiguration() throws Exception {
        ServerConfig config = new ServerConfig();
        config.put(strings[35],
                configGroup.getValue(strings[38]));

        if (configGroup.getValue(strings[45]) != null &&
                configGroup.getValue(strings[45]).length() > 0) {
            config.put(strings[49],
                    configGroup.getValue(strings[45]));
        }

        if (configGroup.getValue(strings[40]) != null &&
                configGroup.getValue(strings[40]).length() > 0) {
            config.put(strings[43],
                    configGroup.getValue(strings[40]));
        }

        config.put(strings[44],
                configGroup.getValue(strings[41]));

        if (configGroup.getValue(strings[39]) != null &&
                configGroup.getValue(strings[39]).length() > 0) {
            config.put(strings[37],
                    configGroup.getValue(strings[39]));
        }

        // The profile text is parsed whenever it is non-null, even if it is empty.
        if (configGroup.getValue(strings[47]) != null) {
            config.addProfile(
                    ProfileConfig.parse(configGroup.getValue(strings[47])));
        }

        if (! isBlank(configGroup.getValue(strings[34]))) {
            // encryptPassword returns null on failure, so the config may receive a null value
            // under this key.
            config.put(strings[42],
                    encryptPassword(configGroup.getValue(strings[34]).getBytes()));
        }

        if (! isBlank(configGroup.getValue(strings[48])))
            config.put(strings[33],
                    encryptPassword(
                            configGroup.getValue(strings[48]).getBytes()));

        if (!isBlank(configGroup.getValue(strings[46])))
            config.put(strings[36],
                    encryptPassword(configGroup.getValue(strings[46]).getBytes()));

        config.put(strings[50],
                connection.sessionKey);
        connection.sendConfiguration(config);
    }

    public void refresh() throws Exception {
    }

    /**
     * Same as loadItems(count, true): asks the server only.
     */
    public void loadItems(int count) throws Exception {
        loadItems(count, true);
    }

    public void loadItems(int count, boolean serverOnly) throws Exception {
        ensureConnected();

        MonitorItem[] items = connection.loadItems(count,
                serverOnly);
        ConsoleController.getInstance().showItems(items);
    }

    public void addItems(Vector items) throws Exception {
        ensureConnected();
        connection.addItems(items);
    }

    public void updateItems(Vector items) throws Exception {
        ensureConnected();
        connection.updateItems(items);
    }

    /**
     * Returns without changes when disconnected or when the server reports no records.
     */
    public synchronized void refreshMonitors()
            throws Exception {
        if (!connection.isConnected()) {
            return;
        }

        MonitorRecord[] records = connection.loadRecords();

        if (records == null) {
            return;
        }

        if (records.length == 0) {
            return; //no records to map
        }

        boolean addedEvent = false;

        // May be null; new nodes are then cached but not attached to any collection, and the
        // explorer is not refreshed.
        CacheNode folderNode = (CacheNode) nodesByKey.get(strings[3]);

        for (int i = 0; i < records.length; i++) {
            CacheNode oldNode = (CacheNode) activeItems.get(records[i].getName());

            // Any config XML left on the incoming record's entries is replaced by plain values
            // before the record is cached.
            clearRecordNodes(records[i]);

            if (oldNode != null) {
                // if record in cache changed
                if (DefaultMonitor.compare(oldNode.getRecord().getVersion(),
                        records[i].getVersion()) != 0) {
                    oldNode.putProperty(strings[60],
                            records[i]);
                }
                String sendDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.SHORT).format(records[i].getStartTime());
                eventLog.setStatus(oldNode.getName(),
                        1, sendDate);
            }
            else {
                String sendDate = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.SHORT).format(records[i].getStartTime());
                eventLog.setStatus(records[i].getName(), 1,
                        sendDate);
                // A record not yet cached gets a new node, is indexed by name, and is flagged with
                // property strings[66] set to true.
                oldNode = new CacheNode(records[i].getName());

                oldNode.setRecord(records[i]);
                activeItems.put(records[i].getName(), oldNode);

                if (folderNode != null) {
                    folderNode.addChild(oldNode);
                }

                addedEvent = true;
                oldNode.putProperty(strings[66], new Boolean(true));
            }
        }

        // The explorer is refreshed only when a node was added and a collection node exists to
        // show it.
        if (! addedEvent) {
            return; //no records to map
        }

        if (folderNode == null) {
            return; //no node to map
        }
        DefaultMonitor.refreshNode(folderNode.explorerNode, folderNode);
    }

    /**
     * Does nothing when disconnected, and any failure is swallowed after printing an empty line.
     */
    public void startItem(MonitorItem item) {
        try {
            if (!connection.isConnected()) {
                return;
            }
            connection.startItem(item);
        } catch (Exception ex) {
            System.out.println();
        }
    }

    public void removeNode(FolderNode node) throws Exception {
        removeNodeSilently(node, true);
    }

    /**
     * The parent under strings[31] must exist in nodesByKey; getChildren(true) rebuilds its
     * children after the removal.
     */
    public void removeNodeSilently(FolderNode node, boolean requery) throws Exception {
        explorerNodes.remove(node.getName());

        FolderNode parent = (FolderNode)
                nodesByKey.get(strings[31]);
        parent.getChildren(true);

        // With requery false, the node is removed locally only and the server is not told.
        if (!requery)
            return;

        DefaultMonitor.refreshNode(parent.explorerNode, parent);
        notifyChanged();

        Vector updates = new Vector();
        // The server update is the node's entry prefixed with strings[30].
        updates.add(strings[30] + DefaultMonitor.toEntry(node.getConfig()));

        try {
            // deleteZombies true with upToDate false clears this config from every cached record
            // that uses it and pushes the change to active ones. Every failure in this block is
            // ignored.
            collectItems(node.getConfig(), true, false, null, null);
            updateItems(updates);

            if (node.getConfig().isEnabled()) {
                dropItem(node.getName());
            }
        } catch (Exception ex) { }
    }

    public void updateNode(FolderNode node) throws Exception {
        // nodeFound is true when explorerNodes has no entry under the name; the branch below then
        // treats the node as new.
        boolean nodeFound = explorerNodes.get(node.getName()) == null;
        boolean restartExpired = false;
        String oldName = node.getConfig().oldName;
        // A rename is detected only when oldName is set and differs from the current name.
        boolean rename = (oldName == null)
                ? false : (! node.getName().equals(node.getConfig().oldName));

        if (rename) {
            explorerNodes.remove(node.getConfig().oldName);
            try {
                // stopName is the old name, so entries still naming the old config receive the new
                // config XML.
                collectItems(node.getConfig(), false, false, null, node.getConfig().oldName);

                Vector updates = new Vector();
                // Sends two rename entries, built with true and with false, and drops the old
                // server item when the config is enabled; any failure is ignored.
                updates.add(DefaultMonitor.toRenameEntry(node.getConfig(), true));
                updates.add(DefaultMonitor.toRenameEntry(node.getConfig(), false));

                if (connection.isConnected()) {
                    connection.renameItems(updates);
                }

                if (node.getConfig().isEnabled()) {
                    dropItem(node.getConfig().oldName);
                }
            } catch (Exception ex) {
            }
        }

        // An enabled config cannot be saved without a connection, so the user is told and the
        // config is disabled, which also skips the save below.
        if (! connection.isConnected() && node.getConfig().isEnabled()) {
            MessageFormat format = new MessageFormat(messages.getString(strings[51]));
            Object[] paramValues = new Object[]{
                    node.getName()};
            JOptionPane.showMessageDialog(
                    StudioApplication.getCurrentFrame(),
                    format.format(paramValues),
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            node.getConfig().setEnabled(false);
        }

        if (nodeFound) {
            explorerNodes.put(node.getName(), node);
            // A new node is stamped with the current session key and tag before it is shown.
            node.getConfig().sessionKey = SessionManager.getInstance().sessionKey;
            node.getConfig().sessionTag = SessionManager.getInstance().sessionTag;
            FolderNode parent = (FolderNode)
                    nodesByKey.get(strings[31]);
            parent.getChildren(true);

            MonitorModule.setActiveExplorer(1);
            DefaultMonitor.refreshNode(parent.explorerNode, parent);
            notifyChanged();
        }
        else {
            FolderNode existing = (FolderNode)
                    explorerNodes.get(node.getName());

            // restartExpired records whether the previously active config was enabled, so a config
            // switched from enabled to disabled is dropped on the server below.
            if (existing.activeConfig != null)
                restartExpired = existing.activeConfig.isEnabled();

            existing.activeConfig = node.getConfig();
            notifyChanged();
            // Pushes the updated config into every cached record whose entries name it.
            collectItems(node.getConfig(), false, false, null, null);
        }

        if (! connection.isConnected()) {
            recentHosts.remove(node.getName());
        }

        if (node.getConfig() == null) {
            return;
        }

        if (! connection.isConnected()) {
            return;
        }

        // Enabled configs are saved with a confirmation dialog; save or drop failures are reported
        // with the strings[52] prefix and not rethrown.
        if (node.getConfig().isEnabled()) {
            try {
                saveAndNotify(node.getConfig());
            } catch (Exception ex) {
                ErrorReporter.report(new Exception(strings[52] + ex.getMessage()));
            }
        }
        else if (restartExpired) {
            try {
                dropItem(node.getConfig().getName());
            } catch (Exception ex) {
                ErrorReporter.report(new Exception(strings[52] + ex.getMessage()));
            }
        }
    }

    public FolderNode[] getAllMonitors() {
        return getMonitors(false);
    }

    public ConfigItem findConfig(String key) {
        FolderNode node = (FolderNode) explorerNodes.get(key);
        // Returns null when no explorer node has that name.
        return (node == null) ? null : node.getConfig();
    }

    /** The host the named config item runs on. */
    public String lookupHost(String name) {
        ConfigItem config = findConfig(name);
        return (config == null) ? null : config.hostName;
    }

    /** The output of the task run started at the given time, as the service keeps it. */
    public String getProcessOutput(String startTime) throws Exception {
        // Calls the connection directly, without the connection check or error handling used by
        // queryValue.
        return connection.queryValue(startTime);
    }

    public FolderNode[] getMonitors(boolean ignoreConnection) {
        // buildMonitors calls this with true, which takes the local branch, so the two methods do
        // not call each other in a loop.
        return (connection.isConnected() && (! ignoreConnection))
                ? getExplorerMonitors()
                : (FolderNode[]) explorerNodes.values().toArray(new FolderNode[0]);
    }

    /**
     * Sets every local folder's index state to 2 before buildMonitors applies fresh rows, so
     * folders missing from the server response keep state 2.
     */
    private void clearStates() {
        FolderNode[] folders = getMonitors(true);
        if (folders == null)
            return;

        for (int i = 0; i < folders.length; i++) {
            IndexNode index = folders[i].getIndex();

            if (index != null)
                index.state = 2;
        }
    }

    protected static String getAddressKey(ConfigItem config) {
        // Remote configs use the setting under strings[7] in place of hostName as the host part of
        // the key.
        return config.getName() +
                "" +
                (config.isRemote() ? (String) config.settings.get(strings[7]) : config.hostName);
    }

    public FolderNode[] getExplorerMonitors() {
        return buildMonitors(false);
    }

    /**
     * Works on a clone of explorerNodes, so explorerNodes itself is never changed here. With
     * forceUpdate the clone is emptied and filled only from server rows; without it, existing
     * folders are updated through the listener and unknown rows are added.
     */
    public FolderNode[] buildMonitors(boolean forceUpdate) {
        try {
            Vector keys = new Vector();

            FolderNode[] folders = getMonitors(true);

            // With no local folders the server is not queried and the empty array is returned.
            if (folders.length == 0) {
                return folders;
            }

            for (int i = 0; i < folders.length; i++) {
                keys.add(getAddressKey(folders[i].getConfig()));
            }

            AxmlNode foundDoc = connection.findIndexes(keys);

            if (!forceUpdate) {
                clearStates();
            }

            HashMap explorerClone = (HashMap) explorerNodes.clone();

            // Without forceUpdate, an empty or missing answer returns the local folders unchanged.
            if (foundDoc == null ||
                    foundDoc.getChildCount() == 0) {
                if (!forceUpdate) {
                    return (FolderNode[])
                            explorerClone.values().toArray(new FolderNode[0]);
                }
            }

            if (foundDoc == null) {
                return null;
            }

            AxmlNode rows = foundDoc.getSubNode(strings[15]);

            if (forceUpdate) {
                explorerClone.clear();
            }

            try {
                // A failure while reading a row ends the loop, and the folders collected so far
                // are returned.
                while (rows != null) {
                    IndexNode row = new IndexNode();
                    row.loadXML(rows);
                    FolderNode node = (FolderNode) explorerClone.get(row.getName());

                    if (node != null && !forceUpdate) {
                        listener.indexUpdated(row);
                    }
                    else {
                        node = new FolderNode(row);
                        explorerClone.put(node.getName(), node);
                    }

                    rows = rows.next();
                }
            }
            catch (Exception ex) {
                //ignore
            }

            return (FolderNode[]) explorerClone.values().toArray(new FolderNode[0]);
        }
        catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Builds a name-to-description map, first from index rows with the strings[61] suffix and then
     * from stored configs with strings[62]. A config is added only when no index row has the same
     * name, so index descriptions take precedence.
     */
    public String[] listMonitorKeys() {
        try {
            AxmlNode foundDoc = connection.findIndexes((Vector) null);
            HashMap keys = new HashMap();

            if (foundDoc != null) {
                for (AxmlNode rows = foundDoc.getSubNode(strings[15]);
                     rows != null;
                     rows = rows.next()) {
                    IndexNode row = new IndexNode();
                    row.loadXML(rows);
                    Object previous = keys.get(row.getName());
                    // A later index row with the same name overwrites the earlier description.
                    keys.put(row.getName(), DefaultMonitor.describeIndex(row) +
                            strings[61]);
                }
            }

            foundDoc = connection.loadConfigs();

            if (foundDoc == null) {
                // When the config query returns null, the names (map keys) are returned; otherwise
                // the descriptions (map values) are returned below.
                return (String[]) keys.keySet().toArray(new String[0]);
            }

            int monitorCount = 0;

            for (AxmlNode rows = foundDoc.getFirstChild();
                 rows != null;
                 rows = rows.next()) {
                ConfigItem row = new ConfigItem();
                monitorCount++;
                row.loadXML(rows);
                Object existing = keys.get(row.getName());

                if (existing == null)
                    keys.put(row.getName(), DefaultMonitor.describeObject((Object) row) +
                            strings[62]);
            }

            return (String[]) keys.values().toArray(new String[0]);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }


    /**
     * Gets the latest value associated with the key specified.
     *
     * @param  key
     * @return   String
     */
    public synchronized String queryValue(String key) {
        // Returns null when disconnected; a failure is reported and also yields null.
        try {
            if (! connection.isConnected())
                return null;

            return connection.queryValue(key);
        }
        catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Loads cached records associated with the key Specified.
     *
     * @param  key
     * @return   IndexNode[]
     */
    public synchronized IndexNode[] loadRows(String key) {
        try {
            if (! connection.isConnected())
                return null;

            AxmlNode cachedRows = connection.loadRows(key);
            if (cachedRows == null)
                return null;

            // Columns are read by position: 0 is the id, 1 the timestamp, 2 the state and 3 the
            // message.
            ResultTable table = ResultTable.fromXml(cachedRows);

            Vector readings = new Vector();

            for (int i = 0; i < table.getRowCount(); i++) {
                IndexNode node = new IndexNode();

                if (longClass == null)
                    longClass = classForName(strings[63]);

                node.id = (Long) DefaultMonitor.convert(
                        table.getValueAt(i, 0), longClass);

                if (timestampClass == null)
                    timestampClass = classForName(strings[64]);

                Timestamp sendDate = (Timestamp)
                        DefaultMonitor.convert(table.getValueAt(i, 1), timestampClass);

                // A null timestamp leaves node.time at its initial value.
                if (sendDate != null)
                    node.time = sendDate.getTime();

                node.message = (String) table.getValueAt(i, 3);

                Object stateValue = table.getValueAt(i, 2);

                if (intClass == null)
                    intClass = classForName(strings[65]);

                Integer state = (Integer)
                        DefaultMonitor.convert(stateValue, intClass);

                // Server state 0 becomes state 2 and is marked stale; 1 stays 1; 2 to 5 become 2.
                // Other values leave the node's state as constructed. For example, a row with
                // state 3 yields state 2, and stale is left unchanged.
                switch (state.intValue()) {
                    case 0:
                        node.state = 2;
                        node.stale = true;
                        break;
                    case 1:
                        node.state = 1;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        node.state = 2;
                        break;
                }

                readings.add(node);
            }

            return (IndexNode[]) readings.toArray(new IndexNode[0]);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Profile settings are merged only for remote configs that name a profile. The XML is built
     * before connecting; if no connection can be made, the method returns without adding anything,
     * and ensureConnected has already reported the failure.
     */
    public void addConfigItem(ConfigItem config) throws Exception {
        if (config.settings != null) {
            if (config.settings.get(strings[5])
                    != null)
                if (config.isRemote())
                    applyItemConfig(config);
        }

        AxmlNode configNode = config.toXml(true);

        try {
            ensureConnected();
        } catch (Exception ex) {
            return;
        }
        connection.addConfig(configNode);
    }

    public void saveAndNotify(ConfigItem config) throws Exception {
        saveItem(config, true);
    }

    /**
     * Unlike addConfigItem, the profile is merged whether or not the config is remote. When no
     * connection can be made, the method returns quietly and nothing is saved or shown.
     */
    public void saveItem(ConfigItem config, boolean showUI) throws Exception {
        try {
            ensureConnected();
        } catch (Exception ex) {
            return;
        }

        if (config.settings != null) {
            if (config.settings.get(strings[5])
                    != null) {
                applyItemConfig(config);
            }
        }
        connection.saveConfig(config.toXml(true));

        if (showUI) {
            JOptionPane.showMessageDialog(
                    StudioApplication.getCurrentFrame(),
                    strings[6] + config.getName() +
                            strings[4],
                    StudioApplication.getTitle(),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Returns without dropping anything when no connection can be made.
     */
    public void dropItem(String name) throws Exception {
        try {
            ensureConnected();
        } catch (Exception ex) {
            return;
        }
        connection.dropItem(name);
    }

    /**
     * Each returned folder is built from an index row and is not added to explorerNodes. If the
     * query returns null, the call on it throws, and the catch reports the error and returns null.
     */
    public FolderNode[] getMonitorsFor(IndexNode row) {
        try {
            AxmlNode foundDoc = connection.findMonitors(row);
            foundDoc = foundDoc.getSubNode(strings[15]);
            Vector folders = new Vector();

            while (foundDoc != null) {
                IndexNode node = new IndexNode();
                node.loadXML(foundDoc);
                FolderNode folder = new FolderNode(node);
                folders.add(folder);
                foundDoc = foundDoc.next();
            }

            return (FolderNode[]) folders.toArray(new FolderNode[0]);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            return null;
        }
    }

    /**
     * Appends a counter starting at 1 and raises it while the name is taken in activeItems. For
     * example, with base+1 and base+2 running, the result is base+3. Names that exist only in
     * explorerNodes are not checked.
     */
    public String nextMonitorName() {
        String monitorName = strings[25];
        int monitorCount = 1;
        String generatedName = "" + monitorCount;
        boolean foundName = false;

        while (!foundName &&
                activeItems.containsKey(monitorName + generatedName)) {
            monitorCount++;
            generatedName = "" + monitorCount;
        }

        return monitorName + generatedName;
    }

    public CacheNode getActiveItem(String key) {
        return (CacheNode) activeItems.get(key);
    }

    public void saveExplorer() throws IOException {
    }

    public CacheNode[] getActiveItems() {
        // Returns whatever array is stored under strings[59], or null if nothing is stored there.
        return (CacheNode[]) nodesByKey.get(strings[59]);
    }

    /**
     * The configured host counts as local if it equals either fixed name, or the local machine's
     * host name or address. A failed lookup is printed and treated as not local.
     */
    public boolean isLocalHost() {
        String host = configGroup.getValue(strings[14]);
        if (host == null)
            return false;

        if (host.equals(strings[58]) == true || host.equals(strings[57]) == true)
            return true;

        boolean found = false;

        try {
            InetAddress tmp1 = InetAddress.getLocalHost();
            found = host.equals(tmp1.getHostName());

            if (! found)
                found = host.equals(tmp1.getHostAddress());
        }
        catch (Exception ex) {
            System.out.println(strings[56] + ex);
        }

        return found;
    }

    public CacheNode[] getAllItems() {
        return (CacheNode[]) activeItems.values().toArray(new CacheNode[0]);
    }

    public MonitorRecord loadRemoteItem(String key) throws Exception {
        return null;
    }

    public boolean isRemovable(CacheNode node, boolean reset) {
        return true;
    }

    /**
     * Items without a collection-key property fall back to the collection under strings[3]. If
     * that collection node is missing, nothing is changed.
     */
    public void closeItem(CacheNode node, boolean deleteExplorerNode) {
        if (node == null)
            return;

        String collectionKey = (String)
                node.getProperty(strings[2]);

        if (collectionKey == null ||
                collectionKey.length() == 0)
            collectionKey = strings[3];

        CacheNode collectionNode = (CacheNode) nodesByKey.get(
                collectionKey);

        if (collectionNode == null)
            return;

        // A failure to stop a running monitor is printed, and the node is still removed below.
        try {
            if (eventLog.isActive(node.getName())) {
                stopMonitor(node.getName());
            }
        } catch (Exception ex) {
            System.out.println(strings[0]);
            ex.printStackTrace();
        }

        collectionNode.removeChild((StudioNode) node);
        activeItems.remove(node.getName());

        // When disconnected, the closed name is added to recentUsers.
        if (!connection.isConnected()) {
            recentUsers.add(node.getName());
        }

        try {
            saveExplorer();
        } catch (Exception ex) {
            System.out.println(strings[1]);
            ex.printStackTrace();
        }

        // The collection is refreshed only when asked to and when it has a parent node.
        if (deleteExplorerNode) {
            if (collectionNode.parentNode == null)
                return;

            collectionNode.refresh();
        }

    }

    /**
     * Tries connect once. If the connection is still down, the failure is reported and an
     * exception is thrown, so callers that catch it and return end quietly.
     */
    void ensureConnected()
            throws Exception {
        if (!connection.isConnected()) {
            connect();
        }

        if (!connection.isConnected()) {
            ErrorReporter.reportNotConnected();
            throw new Exception("");
        }

    }

    public void updateRecord(MonitorRecord record) throws Exception {
        ensureConnected();
        // Config XML is attached to the record's entries just for the server call and detached
        // afterwards; if the update throws, the detach step is not reached.
        refreshRecordItems(record);
        connection.updateRecord(record);
        clearRecordNodes(record);
    }

    public void deleteRecord(MonitorRecord record) throws Exception {
        ensureConnected();
        connection.deleteRecord(record);
    }

    /**
     * Does the same work as registerRecord without validation or the background start, and never
     * throws: any failure is reported and the record's config nodes are still cleared.
     */
    public void saveRecord(MonitorRecord record) throws Exception {
        try {
            CacheNode.prepare();

            // This local connected hides the static field of the same name, which this method
            // leaves unchanged.
            boolean connected = connection.isConnected();

            if (!connected) {
                return;
            }

            if (! initialized) {
                sendConfiguration();
                initialized = true;
            }

            applyRecordConfig(record);
            refreshRecordItems(record);

            boolean tryAgain;
            tryAgain = true;

            while (tryAgain) {
                applyRecordConfig(record);
                refreshRecordItems(record);

                try {
                    tryAgain = false;
                    connection.registerRecord(record);
                } catch (Exception skEx) {
                    // When the error text contains strings[11], the profile's stored password is
                    // cleared and the loop runs again. The next applyRecordConfig then finds a
                    // blank password and asks SecureLogin for a login; a cancelled login throws
                    // and ends the loop.
                    if (skEx.toString().indexOf(strings[11]) > -1) {
                        ErrorReporter.report(skEx);
                        tryAgain = true;
                        LoginProfile profile =
                                ProfileManager.getProfile(
                                        (String) record.getProfileConfig().get(strings[5]));

                        if (profile != null)
                            profile.setPassword(null);
                    }
                    else
                        throw skEx;
                }
            }

            Timestamp sendDate = new Timestamp(System.currentTimeMillis());
            String sendDateStr = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT).format(sendDate);

            eventLog.setStatus(record.getName(),
                    1, sendDateStr);

            clearRecordNodes(record);

        }
        catch (Exception oex) {
            clearRecordNodes(record);
            ErrorReporter.report(oex);
        }

    }

    /**
     * Invalid records are reported with a formatted message and not sent. The retry loop below
     * repeats until registration succeeds, a different error is rethrown, or the user cancels the
     * login.
     */
    public void registerRecord(MonitorRecord record) throws Exception {
        if (! DefaultMonitor.isValid(record)) {
            MessageFormat format = new MessageFormat(messages.getString(strings[29]));
            Object[] paramValues = new Object[]{
                    record.getName()};

            ErrorReporter.report(new Exception(format.format(paramValues)));
            return;
        }

        if (! connection.isConnected()) {
            // a local server that is not running yet is started in the background
            if (isLocalHost() && Permissions.isInstalled() && !Permissions.isRunning()) {
                // The task runs on its own thread, so this method returns before the record is
                // saved.
                new Thread(new RecordSaveTask(this, record)).start();
                return;
            }

            // Throws if the connection still cannot be made.
            ensureConnected();
        }

        if (! initialized) {
            sendConfiguration();
            //sends application parameters to server on registration.
            initialized = true;
        }

        boolean tryAgain;
        tryAgain = true;

        while (tryAgain) {
            applyRecordConfig(record);
            refreshRecordItems(record);
            try {
                tryAgain = false;
                connection.registerRecord(record);
            } catch (Exception skEx) {
                if (skEx.toString().indexOf(strings[11]) > -1) {
                    tryAgain = true;
                    LoginProfile profile =
                            ProfileManager.getProfile(
                                    (String) record.getProfileConfig().get(strings[5]));

                    if (profile != null)
                        profile.setPassword(null);
                }
                else
                    throw skEx;
            }
        }

        Timestamp sendDate = new Timestamp(System.currentTimeMillis());

        String sendDateStr = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(sendDate);

        eventLog.setStatus(record.getName(),
                1, sendDateStr);
        clearRecordNodes(record);
    }

    /**
     * A record that eventLog does not list as active goes through the full registerRecord path. An
     * active one is replaced in place, without the password retry loop or the one-time
     * sendConfiguration.
     */
    public void replaceRecord(MonitorRecord record) throws Exception {
        boolean needsCopy = false;

        if (! DefaultMonitor.isValid(record)) {
            MessageFormat format = new MessageFormat(messages.getString(strings[29]));
            Object[] paramValues = new Object[]{
                    record.getName()};
            ErrorReporter.report(new Exception(format.format(paramValues)));
            return;
        }
        needsCopy = eventLog.isActive(record.getName());

        if (!needsCopy) {
            registerRecord(record);
        }
        else {
            applyRecordConfig(record);
            refreshRecordItems(record);
            connection.replaceRecord(record);
            clearRecordNodes(record);
        }
    }

    /**
     * Attaches each matching explorer config's XML to the record's entries; callers detach it with
     * clearRecordNodes after the server call. Entries with no matching config are left as they
     * are.
     */
    public void refreshRecordItems(MonitorRecord record) {
        MonitorItem[] items = record.getItems();
        StringBuffer expressionBuffer = new StringBuffer();

        if (items == null) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            ItemEntry[] entries = items[i].getEntries();

            for (int j = 0; j < entries.length; j++) {
                String entryName = entries[j].getName();
                ConfigItem config = findConfig(entryName);

                // An entry name that finds no config but contains the marker is retried with the
                // text ending one character before the marker, trimmed.
                if (config == null &&
                        entryName != null &&
                        entryName.indexOf("") > -1) {
                    String tmpName = entryName.substring(0,
                            entryName.indexOf(
                                    "") - 1).trim();
                    config = findConfig(tmpName);
                }

                if (config != null) {
                    if (config.settings != null) {
                        if (config.settings.get(strings[5])
                                != null)
                            applyItemConfig(config);
                    }

                    entries[j].setConfigNode(config.toXml(true));
                }
            }
        }
    }

    /**
     * Scans every cached record for entries naming the config or stopName. With deleteZombies
     * false, matching entries get fresh config XML. With deleteZombies and upToDate both true, the
     * record name is added once to the returned list and nothing changes. With deleteZombies true
     * alone, the entries' config nodes are cleared. Changed active records are sent to the server.
     */
    public Vector collectItems(ConfigItem config,
                               boolean deleteZombies,
                                boolean upToDate,
                                Vector lastZombie,
                               String stopName) {
        CacheNode[] collectedNodes = getAllItems();

        // Passing an earlier result as lastZombie lets several calls build one list.
        Vector zombies = (lastZombie == null) ? new Vector() : lastZombie;

        if (collectedNodes == null) {
            return zombies;
        }

        for (int i = 0; i < collectedNodes.length; i++) {
            MonitorRecord record = collectedNodes[i].getRecord();

            String name = record.getName();
            ActionTarget entry =
                    (ActionTarget)
                            DefaultMonitor.findTarget(
                                    name);
            // A record registered with DefaultMonitor as a target takes the place of the cached
            // record.
            record = (entry != null) ?
                    entry.getRecord() :
                    record;
            // use cached value

            MonitorItem[] monitoredItems = record.getItems();

            StringBuffer expressionBuffer = new StringBuffer();
            boolean modified = false;

            if (monitoredItems == null) {
                continue;
            }

            boolean found = false;

            for (int j = 0; !found && j < monitoredItems.length; j++) {
                ItemEntry[] entries = monitoredItems[j].
                        getEntries();

                for (int k = 0; k < entries.length; k++) {
                    String entryName = entries[k].getName();

                    if (entryName == null)
                        continue;

                    // A null stopName matches no entry, so only the config's own name is matched
                    // then.
                    if (!entryName.equals(config.getName()) && !entryName.equals(stopName))
                        continue;

                    if (!deleteZombies) {
                        if (config.isRemote() && config.settings != null
                                && config.settings.get(strings[5]) != null
                                && eventLog.isActive(record.getName())) {
                            applyItemConfig(config);
                        }

                        modified = true;
                        entries[k].setConfigNode(config.toXml(true));
                        continue;
                    }

                    if (upToDate) {
                        if (! zombies.contains(record.getName())) {
                            zombies.add(record.getName());
                        }
                        found = true;
                        // break leaves only the entry loop; found stops the item loop through its
                        // condition.
                        break;
                    }

                    entries[k].setConfigNode((AxmlNode) null);
                    modified = true;
                }
            }

            if (found) {
                continue;
            }

            // Records that were not changed, or changed only in upToDate mode, are detached
            // without any server call.
            if (!modified) {
                clearRecordNodes(record);
                continue;
            }

            if (upToDate) {
                clearRecordNodes(record);
                continue;
            }

            if (eventLog.isActive(record.getName())) {
                try {
                    // A failed update is printed and not rethrown, so the scan continues with the
                    // next record.
                    connection.updateRecord(record);
                    clearRecordNodes(record);
                    if (entry != null)
                        entry.reload();
                } catch (Exception ex) {
                    System.out.println(strings[53]
                            + ex.getMessage());
                }
            }
            else {
                clearRecordNodes(record);
            }
        }

        return zombies;
    }

    public void restartMonitors()
            throws Exception {
        if (!connection.isConnected()) {
            return;
        }

        // selfMonitor is dropped after the restart, so the reloaded list no longer includes it.
        connection.restart();

        selfMonitor = null;
        MonitorItem[] items = connection.loadItems(ITEM_LIMIT, true);
        ConsoleController.getInstance().showItems(items);
    }

    /**
     * Meant to run after each server call that used refreshRecordItems, so entries do not keep
     * config XML.
     */
    public void clearRecordNodes(MonitorRecord record) {
        MonitorItem[] monitoredItems = record.getItems();

        if (monitoredItems == null) {
            return;
        }

        for (int i = 0; i < monitoredItems.length; i++) {
            ItemEntry[] entries = monitoredItems[i].getEntries();
            for (int j = 0; j < entries.length; j++) {
                // The node is read before it is detached, so its strings[21] text can become the
                // entry's value.
                AxmlNode configNode = entries[j].getConfigNode();
                if (configNode != null) {
                    // reassigns data values, detaches nodes
                    entries[j].setConfigNode((AxmlNode) null);
                    entries[j].setValue(configNode.getSubNodeText(strings[21]));
                }
            }
        }
    }

    /**
     * An unknown name still sends a stop request built from a bare record. A cached node also
     * loses the newer record that refreshMonitors stored under strings[60].
     */
    public void stopMonitor(String ruleName) throws Exception {
        ensureConnected();

        CacheNode ruleNode = (CacheNode) activeItems.get(ruleName);

        MonitorRecord record = (ruleNode == null) ?
                new MonitorRecord(ruleName, null) : ruleNode.getRecord();

        connection.stopRecord(record);
        eventLog.setStatus(record.getName(),
                2, null);
        if (ruleNode == null)
            return;

        ruleNode.putProperty(
                strings[60], null);
    }

    public boolean hasSelfMonitor() {
        return (selfMonitor != null);
    }

    public void saveNode(AxmlNode node) throws Exception {
        ensureConnected();
        connection.saveNode(node);
    }

    /**
     * Throws if no connection can be made; the profile is merged only when the config names one.
     */
    public void updateItem(ConfigItem config) throws Exception {
        ensureConnected();
        if (config.settings != null) {
            if (config.settings.get(strings[5])
                    != null) {
                applyItemConfig(config);
            }
        }

        connection.updateConfig(config);
    }

    public void stopAll()
            throws Exception {
        ensureConnected();
        connection.stopAll();
    }


    /**
     * Resolves the host part of an address to its IP, keeping any suffix.
     */
    protected String splitAddress(String host) {
        String mappedName = null;

        if (host == null)
            return null;

        // Text after the marker is kept as a suffix, and only the part before it is resolved. If
        // resolution fails, only the host part is returned and the suffix is lost.
        if (host.indexOf("") > -1) {
            mappedName = host.substring(host.indexOf(
                    "") + 1);
            host = host.substring(0,
                    host.indexOf(""));
        }

        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);

            // The first resolved address replaces the name; the suffix is added back after the
            // separator only when it is non-empty.
            if (addresses != null && addresses.length > 0)
                host = addresses[0].getHostAddress();

            return (mappedName != null && mappedName.length() > 0) ? host +
                    "" + mappedName : host;
        }
        catch (Exception ex) {
            return host;
        }
    }

    /**
     * A failure is printed to System.err with the config name and is not rethrown, so callers
     * carry on with whatever settings were applied.
     */
    protected void applyItemConfig(ConfigItem config) {
        try {
            applyConfig(config.settings);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            System.err.println(strings[32] + config.getName());
        }
    }

    protected void setKeys(SecureConfig[] keys) throws Exception {
        // Each key is cast to ProfileConfig, so any other SecureConfig throws ClassCastException.
        for (int i = 0; i < keys.length; i++)
            applyConfig((ProfileConfig) keys[i]);
    }

    protected void applyRecordConfig(MonitorRecord record) throws Exception {
        // Passing the record makes the first profile config become the record's profile config.
        applyConfig(record.getProfileConfigs(), record);
    }

    /**
     * Logs in with the profile named in the config and fills in its settings.
     * @param config ProfileConfig
     * @throws Exception
     */
    protected void applyConfig(ProfileConfig config) throws Exception {
        applyConfig(new ProfileConfig[] {
                config}, null);
    }

    /**
     * Configs without a profile name are skipped, while a name with no stored profile throws. A
     * profile whose strings[9] parameter is set goes to the login only when its password is blank;
     * every other named profile always goes to the login.
     */
    private void applyConfig(ProfileConfig[] configs, MonitorRecord record) throws Exception {
        if (configs == null) {
            return;
        }
        //build logins, perform operation
        Vector profiles = new Vector();

        for (int i = 0; i < configs.length; i++) {
            String profileName =
                    (String) configs[i].
                            get(
                                    strings[5]);
            // filter invalid
            if (profileName == null ||
                    profileName.length() <= 0) {
                continue;
            }

            LoginProfile profile = ProfileManager.getProfile(profileName);

            if (profile == null) {
                throw new Exception(strings[24]
                        + profileName + strings[23]);
            }

            if (!isBlank(profile.getParameterValue(strings[9]))) {
                if (isBlank(profile.getPassword())) {
                    profiles.add(profile);
                }
                continue;
            }

            profiles.add(profile);
        }

        // profiles with missing credentials need an interactive login
        if (profiles.size() > 0) {
            SecureLogin.login((LoginProfile[])
                    profiles.toArray(new LoginProfile[0]), configs);
            // A cancelled login throws with strings[22] and leaves the configs unchanged.
            if (SecureLogin.cancelled)
                throw new Exception(strings[22]);
        }

        applyConfig(configs);

        if (record == null)
            return;

        // Only the first config is set on the record; any others stay in the array.
        record.setProfileConfig(configs[0]);
    }

    /**
     * Replaces each config's members with the settings of its login profile.
     * @param  configs ProfileConfig[]
     */
    protected void applyConfig(ProfileConfig[] configs)
            throws Exception {
        for (int i = 0; i < configs.length; i++) {
            String profileName = (String)
                    configs[i].get(strings[5]);
            // Configs whose profile cannot be found keep their members unchanged.
            LoginProfile profile = ProfileManager.getProfile(profileName);

            if (profile == null)
                continue;

            String password = (String) configs[i].get(strings[8]);

            // Only the profile name and any strings[8] password survive the clear; every other
            // member is rebuilt from the profile.
            configs[i].clear();
            configs[i].put(strings[5], profileName);

            if (password !=
                    null) {
                configs[i].put(
                        strings[8], password);
            }

            // The static currentHost is overwritten on each pass, so after the loop it holds the
            // last profile's host.
            currentHost =
                    profile.getParameterValue(strings[14]);
            currentHost = splitAddress(currentHost);
            configs[i].put(strings[14], currentHost);

            configs[i].put(strings[7],
                    profile.getParameterValue(strings[7]));
            configs[i].put(strings[9],
                    profile.getParameterValue(strings[9]));

            // The profile's password is stored only after encryptPassword, under strings[11].
            if (!isBlank(profile.getPassword()))
                configs[i].put(strings[11],
                        encryptPassword(profile.getPassword().getBytes()));

            LoginParameter[] params = profile.getAllParameters();

            for (int j = 0, paramCount = params.length; j < paramCount; j++) {
                String key = params[j].getName();
                boolean isComment = key.startsWith("");

                // Only parameters with one of the four prefixes are copied, and only when their
                // value is non-empty. Keys matched by the first check have their first character
                // removed before storing.
                if (isComment ||
                        key.startsWith(strings[13]) ||
                        key.startsWith(strings[10]) ||
                        key.startsWith(strings[12])) {
                    if (isComment)
                        key = key.substring(1);
                    if (params[j].getValue() == null ||
                            (params[j].getValue().toString().length() <= 0))
                        continue;
                    String value = params[j].getString();
                    configs[i].put(key, value);
                }
            }
        }
    }

    /**
     * Each 3 input bytes become 4 characters from base64Alphabet; a final single byte gives 2
     * characters plus "==", and a final pair gives 3 plus "=". For example, bytes 0x4D 0x61 0x6E
     * give alphabet indexes 19, 22, 5 and 46, and 4 input bytes give 8 characters.
     */
    public static String encodeBase64(byte[] value) {
        StringBuffer encoded = new StringBuffer(value.length * 2);
        char[] array = new char[4];
        String alphabet = base64Alphabet;

        for (int i = 0, len = value.length; i < len; i += 3) {
            array[0] = alphabet.charAt((value[i] >> 2) & 0x3f);

            switch (len - i) {
                case 1:
                    array[1] = alphabet.charAt((value[i] & 0x03) << 4);
                    array[2] = '=';
                    array[3] = '=';
                    break;
                case 2:
                    array[1] = alphabet.charAt(
                            ((value[i] & 0x03) << 4) |
                            ((value[i + 1] >> 4) & 0x0f));

                    array[2] = alphabet.charAt((value[i + 1] & 0xf) << 2);
                    array[3] = '=';
                    break;
                default:
                    array[1] = alphabet.charAt(
                            ((value[i] & 0x03) << 4) |
                            ((value[i + 1] >> 4) & 0x0f));
                    array[2] = alphabet.charAt(
                            ((value[i + 1] & 0xf) << 2) |
                            ((value[i + 2] >> 6) & 0x03));
                    array[3] = alphabet.charAt(value[i + 2] & 0x3f);
                    break;
            }

            encoded.append(array);
        }

        return encoded.toString();
    }

    /**
     * Pads the password to the modulus length, then passes it with the modulus and exponent to the
     * library object obtained through the application property. Any failure is printed and null is
     * returned instead of throwing.
     */
    byte[] encryptPassword(byte[] password) throws Exception {
        try {
            Object[] key = new Object[] {
                    modulus,
                    exponent};

            ExtensionLibrary cryptoLib =
                    (ExtensionLibrary)
                            ( (ExtensionLibrary)
                            StudioApplication.getProperty("")).
                            invokeMethod(20, null, this);

            // The block size comes from the modulus length as computed by significantBytes.
            int keyLength = significantBytes(modulus);

            byte[] encrypted = (byte[]) cryptoLib.invokeMethod(3, new Object[] {
                    padBytes(password, keyLength), key}, this);

            return encrypted;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public String blankText(String value, int len) {
        return "";
    }

    /**
     * Rounds the length up to the next multiple of keyLength and returns the input array itself
     * when it already fits. The first padding byte stays 0. Each later padding byte at offset i
     * copies value[i] when the input is longer than i, or is 119 otherwise. Example: length 5 with
     * keyLength 4 gives 8 bytes, where byte 5 is 0, byte 6 is value[1] and byte 7 is value[2].
     */
    private byte[] padBytes(byte[] value, int keyLength) {
        // A keyLength of zero makes this modulo throw ArithmeticException, which the catch in
        // encryptPassword turns into a null result.
        if (value.length % keyLength == 0)
            return value;

        int blocks = (value.length / keyLength) + 1;
        int padSize = (blocks * keyLength) - value.length;

        byte[] tmp = new byte[value.length + padSize];

        System.arraycopy(value, 0, tmp, 0, value.length);

        for (int i = 1; i < padSize; i++) {
            if (value.length > i)
                tmp[i + value.length] = value[i];
            else
                tmp[i + value.length] = 119;
        }

        return tmp;
    }

    /**
     * Whitespace-only text is not blank here; only null and the zero-length string count.
     */
    protected boolean isBlank(String text) {
        if (text == null)
            return true;

        int textLen = text.length();

        if (textLen == 0)
            return true;

        return false;
    }

    /**
     * toByteArray is big-endian two's complement and can start with a zero sign byte, which the
     * loop skips; the result is the remaining length minus one. Example: a positive 1024-bit
     * modulus with its top bit set gives 129 bytes, i becomes 1, and the result is 127. A zero
     * value gives 0.
     */
    private static int significantBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        int i = 0;

        // skip leading zero bytes, keeping at least one
        while (bytes[i] == 0 && i < bytes.length - 1)
            i++;

        return bytes.length - i - 1;
    }

    /**
     * The two aliases are mapped to their configured names first. The result is -1 until
     * loadMonitorTypes has filled the map, or for unknown names; a null name throws
     * NullPointerException.
     */
    public static int getTypeId(String name) {
        // map aliases to their configured names
        if (name.equals(strings[17]))
            name = strings[18];
        if (name.equals(strings[19]))
            name = strings[16];

        Integer typeId = (Integer) typeIdsByName.get(name);

        if (typeId == null)
            return -1;

        return typeId.intValue();
    }

    /**
     * Uses the same alias mapping as getTypeId and returns the empty string for unknown names.
     */
    public static String getPath(String name) {
        if (name.equals(strings[17]))
            name = strings[18];
        if (name.equals(strings[19]))
            name = strings[16];

        String path = (String) pathsByName.get(name);

        if (path == null)
            path = "";

        return path;
    }

    /**
     * Returns null for names that loadMonitorTypes has not registered.
     */
    public static String getDescription(String name) {
        if (name.equals(strings[17]))
            name = strings[18];
        if (name.equals(strings[19]))
            name = strings[16];

        return (String) descriptionsByName.get(name);
    }

    /**
     * Each element is followed by the separator literal; a null or empty list gives the empty
     * string.
     */
    public String joinList(Vector list) {
        if (list == null)
            return "";

        if (list.size() == 0)
            return "";

        String text = "";

        for (int i = 0; i < list.size(); i++) {
            text = text + list.elementAt(i) + "";
        }

        return text;
    }

    /**
     * Each token is parsed as a Long; the first non-numeric token stops parsing, is printed, and
     * the tokens read before it are kept.
     */
    private Vector parseList(String text) {
        Vector list = new Vector();

        if (text == null)
            return list;

        StringTokenizer tokenizer = new StringTokenizer(text, "");

        try {
            while (tokenizer.hasMoreTokens()) {
                list.add(new Long(tokenizer.nextToken()));
            }
        } catch (Exception ex) {
            System.out.println(strings[20] + ex.getMessage());
        }

        return list;
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the cause kept, so callers do not
     * have to declare a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * Only a one-character input has its character XORed with 0x46; longer inputs are returned as
     * a plain char array.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 0x46;
        }

        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5 from the five values below;
     * for example, position 7 gives 7 % 5 = 2 and key 127. The result is interned, so equal
     * results share one String instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 70;
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
