/*
 * Connects the studio's monitoring API to a remote monitoring service and keeps a tree of cache
 * nodes (monitors, temporary monitors, folders of items, tasks) and a status log in step with it.
 * connect() logs in, polls while the server reports progress, checks the returned stamp and key
 * file, then rebuilds every group from the XML reply. Most other operations call ensureConnected
 * first and then send records or items over the shared connection or over a SessionManager opened
 * just for that call. Record path steps name items, so changing or removing an item walks every
 * record through collectItems. Database queries run through a session built lazily from connection
 * parameters carried by the login reply, and static fields (connecting, sentinelServer, the driver
 * names) are shared by every instance.
 */
package com.alvino.sconsole5;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseDriver;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProvider;
import com.alvino.ifxstudio.api.monitoring.SentinelConnectionProviderManager;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.api.monitoring.SentinelServerAction;
import com.alvino.ifxstudio.api.monitoring.SentinelServerListener;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.monitor_prc.MonitorPath;
import com.alvino.monitor_prc.MonitorRecord;
import com.alvino.monitor_prc.PathStep;
import com.alvino.monitor_prc.QueryResult;
import com.alvino.monitor_prc.ResultTable;
import com.alvino.monitor_prc.SecureConfig;
import com.alvino.monitor_prc.ServerSettings;
import com.cyvevel.xml.AxmlNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Acts both as the connection provider the manager asks for new servers and as a listener that
 * unregisters the shared server when it is deleted.
 */
public class SentinelProvider extends MonitorSessionManager implements
	SentinelConnectionProvider, SentinelServerListener {
    /**
     * Every message, setting key and group key below is read from this table by position. Each
     * entry is built at class load by decryptChars and then decodeString, so the indexes are
     * fixed: inserting or removing an entry shifts the meaning of every later index.
     */
    private static String[] stringTable = {
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars("")),
	decodeString(decryptChars("")), decodeString(decryptChars("")), decodeString(decryptChars(""))};
    /**
     * Its stopped flag ends the login poll in connect() and lets processShutDown run only once.
     */
    StatusPoller watchdog = new StatusPoller(this);
    boolean pendingSave;
    boolean reconnecting;
    /**
     * Filled only from the key sub-node of a login reply and cleared at the start of each connect;
     * while it is non-null, fetchTable sends queries through executeQuery instead of the inherited
     * path.
     */
    SecureConfig connParams;
    /**
     * Database session wrapper built by the first executeQuery call. It is set back to null when
     * the session is reported lost, so the next query builds a new one, and it is disconnected by
     * connect() and disconnectSession.
     */
    DatabaseAccessor accessor;
    /**
     * Set at the start of connect() and cleared when it finishes and before each of its explicit
     * throws; while it is set, processShutDown leaves the session manager running.
     */
    static boolean connecting;
    /**
     * Driver names executeQuery tries in order, primary first, fallback only when no accessor came
     * from the primary.
     */
    private static String primaryDriver;

    private static String fallbackDriver;

    /**
     * Latest login reply: a String while the server reports progress (it starts with the progress
     * prefix), an AxmlNode once the login data arrives. getStoredToken and the poll loop in
     * connect() both read it.
     */
    Object pendingResult;

    String hostName;
    /**
     * Replaced by the stamp from each login reply that passes the empty-stamp check.
     */
    String lastStamp;
    long lastLoadTime;

    long lastSyncTime;

    String sourceName;

    /**
     * Studio property looked up once the key material has been stored for the module instance.
     */
    Object monitorHandle;

    boolean dirty;

    /**
     * Read by loadSettings from a studio property; it stays false when that property is missing,
     * because the failed unboxing is caught.
     */
    static boolean startupFlag;

    /**
     * Static, so every instance works on one server entry; each registration path unregisters an
     * existing entry before registering it again, so the manager holds it at most once.
     */
    protected static SentinelServer sentinelServer;

    static {
	connecting = false;
	// Driver names come from the same decoding as the table entries.
	primaryDriver = decodeString(decryptChars(""));
	fallbackDriver = decodeString(decryptChars(""));
    }

    /**
     * Registers with the provider manager before loading settings and building the cache tree. Any
     * exception is only printed, so construction never fails, and steps after the failing one are
     * skipped.
     */
    public SentinelProvider() {
	try
	{
	    pendingSave = false;
	    reconnecting = false;
	    // Starting values; connect() replaces hostName and sourceName from the login reply.
	    hostName = stringTable[95];
	    lastStamp = stringTable[96];
	    connParams = null;
	    accessor = null;
	    sourceName = stringTable[97];
	    SentinelConnectionProviderManager.registerProvider(this);
	    loadSettings();
	    initCaches();
	}
	catch (Exception ex)
	{
	    ex.printStackTrace();
	}
    }
    
    /**
     * Copies host and, when set, port from the configuration group into the inherited connection
     * fields and takes the session manager, then decides whether to register the shared server.
     * Returns true only after a successful registration; initCaches uses the result to decide on
     * automatic connection.
     */
    private boolean tryRegisterServer()
    {
	String mode = configGroup.getValue(stringTable[64]);
	currentHost = configGroup.getValue(stringTable[65]);
	if (!isBlank(configGroup.getValue(stringTable[8])))
	port = Integer.parseInt(configGroup.getValue(stringTable[8]));
	connection = SessionManager.getInstance();
        
	// permit stays false when the running check throws, which with an unset mode means no
	// registration. With the expected mode value the server registers whatever permit is; with any
	// other non-null mode it never does.
	boolean permit = false;
	try {
	    permit = Permissions.isRunning();
	}
	catch (Exception ex) {}
        
	// Registers when the mode setting matches, or when it is unset and permitted
	if (!stringTable[67].equals(mode) && (mode != null || !permit))
	    return false;

	try
	{
	    // An existing entry is reused and unregistered first, so the following register call does
	    // not list it twice.
	    if (sentinelServer == null)
		sentinelServer = new SentinelServerImpl();
	    else
		SentinelManager.unregister(sentinelServer);

	    // Auto connect is on only when this second setting equals the expected value; null or any
	    // other value turns it off.
	    String from = configGroup.getValue(stringTable[66]);
	    sentinelServer.setAutoConnect(stringTable[67].equals(from));
	    SentinelManager.register(sentinelServer);
	    SentinelManager.fireEvent(new SentinelServerAction(SentinelServerAction.NEW_SERVER_ADDED, sentinelServer));
	    return true;
	}
	catch (Exception ex) {
	}
	// Any exception while registering is swallowed and reported as false, which initCaches turns
	// into no automatic connection.
	return false;
    }
    
    /**
     * Looks up a record by name on the live connection. It never connects by itself: when offline
     * it throws with the fixed not-connected message, so callers must connect first.
     */
    public MonitorRecord loadRemoteItem(final String name) throws Exception
    {
	if (connection.isConnected())
	    return connection.fetchRecord(name);
	else
	    throw new Exception(stringTable[76]);
    }
    
    /**
     * Returns the progress text of the last login reply with its first five characters dropped, or
     * null when that reply is not a String or lacks the progress prefix.
     */
    public String getStoredToken()
    {  
	if (pendingResult instanceof String)
	{
	    String value = (String)pendingResult;
	    if (value.startsWith(stringTable[57])) 
		return value.substring(5);
	}
	return null;
    }

    /**
     * Stops a record on the service through a separate session. An active cached node supplies its
     * record; an unknown id becomes a bare record with the id as its name.
     */
    public void refreshEntry(String id) throws Exception
    {
	ensureConnected();
	MonitorRecord record = null;
        
	CacheNode parentNode = (CacheNode) activeItems.get(id);
	if (parentNode == null)
	    record = new MonitorRecord(id, null);
	else
	    record = parentNode.getRecord();
        
	SessionManager localConnection = new SessionManager(currentHost, port);
	try
	{
	    localConnection.open();
	    localConnection.stopRecord(record);
	    // The cached node's property is cleared only after stopRecord succeeded; failures are
	    // swallowed so callers such as updateNodes go on with the next entry.
	    if (parentNode != null)
		parentNode.putProperty(stringTable[70], null);
	}
	catch (Exception e)
	{
	}
	finally
	{
	    // Closed in the finally block even when open itself failed.
	    localConnection.close();
	}
    }
    
    /**
     * The open call sits before the try block, so a failed open throws without a close; after a
     * successful open the session is always closed, even when sending fails.
     */
    public void saveNode(final AxmlNode node) throws Exception
    {
	ensureConnected();
	
	SessionManager localConnection = new SessionManager(currentHost, port);
	localConnection.open();
	try
	{
	    localConnection.sendNode(node);
	}
	finally
	{
	    localConnection.close();
	}
    }
    
    /**
     * Applies the item's config only when it carries a profile entry and is secure, then
     * serializes it, so the XML holds the applied values. When no connection can be made the
     * method returns quietly instead of throwing.
     */
    public void saveItem(ConfigItem item) throws Exception
    {
	if (item.settings != null 
	    && item.settings.get(stringTable[68]) != null
	    && item.isSecure())
	    applyItemConfig(item);
	AxmlNode rootNode = item.toXml(true);
	
	try
	{
	    ensureConnected();
	}
	catch (Exception e)
	{
	    return;
	}

	// The first successful save pushes the server settings once and sets the inherited initialized
	// flag, which every save path in this class checks.
	if (!initialized)
	{
	    sendConfiguration();
	    initialized = true;
	}
	connection.saveItemNode(rootNode);
    }
    
    /**
     * Only records already in the active tree are saved; others are ignored without error.
     */
    public void saveRecord(MonitorRecord monitorRecord) throws Exception
    {
	if (getActiveItem(monitorRecord.getName()) == null)
	    return;
        
	boolean wasOnline = connection.isConnected();
	// Offline saves of a remote host, or with the local service already running, connect first;
	// ensureConnected throws when that fails.
	if (!wasOnline) 
	{
	    // The save is handed to a background task while the local service is not running
	    if (isLocalHost() && Permissions.isInstalled() && !Permissions.isRunning())
	    {
		new Thread(new RecordSaveTask(this, monitorRecord)).start();
		return;
	    }
	    ensureConnected();
	}
        
	// the error names the record saved: the service may hold none under its name
	String recordName = monitorRecord.getName();
	// A record with id 0 is replaced by the service's copy fetched by name before validation.
	if (monitorRecord.getId() == 0)
	    monitorRecord = loadRemoteItem(monitorRecord.getName());

	if (!DefaultMonitor.isValid(monitorRecord))
	{
	    MessageFormat form = new MessageFormat(messages.getString(stringTable[5]));
	    ErrorReporter.report(new Exception(form.format(new Object[] { recordName })));
	    return;
	}

	if (!initialized)
	{
	    sendConfiguration();
	    initialized = true;
	}

	// Each pass reapplies record config and item nodes, so a password cleared after a rejection is
	// read again on the retry.
	boolean trySaveRecord = true;

	SessionManager localConnection = new SessionManager(currentHost, port);
	localConnection.open();
	while (trySaveRecord)
	{
	    applyRecordConfig(monitorRecord); fillNodes(monitorRecord);
		
	    try
	    {
		trySaveRecord = false;
		localConnection.storeRecord(monitorRecord);
	    }
	    catch (Exception ex)
	    {
		// A rejected password is cleared from the profile and the save is retried
		if (ex.toString().indexOf(stringTable[72]) > -1)
		{
		    trySaveRecord = true;
		    ErrorReporter.report(ex);
		    // The profile is found through the record property under the same key that gates
		    // applyItemConfig; when none matches, no password is cleared before the next pass.
		    LoginProfile profile = ProfileManager.getProfile((String) monitorRecord.getProperties().get(stringTable[68]));
		    if (profile != null)
			profile.setPassword(null);
		}
		else
		{
		    // Any other failure closes the session before rethrowing; the password case keeps it
		    // open for the retry.
		    localConnection.close();
		    throw ex;
		}
	    }
	}

	localConnection.close();
	// Item XML attached by fillNodes is removed again once the record is stored.
	clearRecordNodes(monitorRecord);
    }
    
    /**
     * Shows a yes/no confirmation with the fixed message over the current studio frame.
     */
    public static void showRestartPrompt()
    {
	int choice = JOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), stringTable[69], StudioApplication.getTitle(),
	    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
	if (choice == JOptionPane.YES_OPTION)
	{
	}
    }
    
    /**
     * Walks every step of every path and attaches the XML of the item the step names, so the
     * service receives the item definitions together with the record. Records without paths are
     * left untouched.
     */
    public void fillNodes(MonitorRecord record)
    {
	MonitorPath[] blocks = record.getPaths();
	String itemName = new StringBuffer().toString();
	if (blocks == null)
	    return;
	for (int a = 0; a < blocks.length; a++)
	{
	    PathStep[] steps = blocks[a].getSteps();
	    for (int b = 0; b < steps.length; b++)
	    {
		itemName = steps[b].getItemName();
		ConfigItem monitorItem = findConfig(itemName);
		if (monitorItem == null && itemName != null && itemName.indexOf("") > -1) 
		    monitorItem = findConfig(itemName.substring(0, itemName.indexOf("") 
		    - 1).trim());
		if (monitorItem != null)
		{
		    // Config is applied before serializing so the attached XML carries it.
		    if (monitorItem.settings != null && monitorItem.settings.get(stringTable[68]) != null)
			applyItemConfig(monitorItem);
		    steps[b].setItemNode(monitorItem.toXml(true));
		}
	    }
	}
    }
    
    /*
     * Called internally to actually save the record to the server.
     */
    public void storeRecord(MonitorRecord monitorRecord) throws Exception
    {
	// Invalid records are reported with their name and not saved.
	boolean recordAdded = false;
	recordAdded = DefaultMonitor.isValid(monitorRecord);
	if (!recordAdded)
	{
	    MessageFormat form = new MessageFormat(messages.getString(stringTable[5]));
	    ErrorReporter.report(new Exception(form.format(new Object[] { monitorRecord.getName() })));
	    return;
	}
	// Records not yet active in the event log go through saveRecord, with its connection and
	// password handling; active ones are updated directly on the shared connection.
	boolean recordExists = eventLog.isActive(monitorRecord.getName());
        
	if (!recordExists)
	    saveRecord(monitorRecord);
	else
	{
	    applyRecordConfig(monitorRecord); fillNodes(monitorRecord);
	    connection.updateRecord(monitorRecord);
	}
    }
    
    public void deleteRecord(MonitorRecord monitorRecord) throws Exception
    {
	// Throws when no connection can be made rather than returning quietly.
	ensureConnected();
	connection.deleteRecord(monitorRecord);
    }

    /**
     * Fetches an item definition from the service and parses it. When no connection can be made,
     * the locally cached item with that id is returned instead, which may be null.
     */
    public ConfigItem loadXmlNode(final String id) throws Exception
    {	
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return findConfig(id);
	}
	
	ConfigItem configItem = new ConfigItem();
	AxmlNode node = connection.fetchItemNode(id);
	try
	{
	    configItem.loadXML(node);
	}
	catch (Throwable t)
	{
	    if (t.getMessage() == null)
		throw new Exception(stringTable[0]);
	    else
		throw new Exception(stringTable[1] + t.getMessage());
	}
	return configItem;
    }
    
    /**
     * Passes the settings to the service and returns its reply text; throws when no connection can
     * be made.
     */
    public String sendRequest(final ServerSettings info) throws Exception
    {
	ensureConnected();
	return connection.request(info);
    }

    /**
     * Removes the given nodes as records. Active ones are first stopped one by one, then every
     * name is removed from the service in one call, and finally each node is detached from its
     * group and from activeItems. Returns quietly when offline or when the monitor group has not
     * been created yet.
     */
    public void updateNodes(Vector nodes)
    {
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return;
	}
	
	String groupName = stringTable[36];
	CacheNode parentNode = (CacheNode) nodesByKey.get(groupName);
	if (parentNode == null) {
	    return;
	}
	
	for (int i = 0; i < nodes.size(); i++)
	{
	    CacheNode node = (CacheNode) nodes.elementAt(i);
	    try
	    {
		// A failed stop is printed and skipped so the remaining nodes are still handled.
		if (eventLog.isActive(node.getName()))
		    refreshEntry(node.getName());
	    }
	    catch (Exception ex)
	    {
		System.out.println(stringTable[103]);
		ex.printStackTrace();
	    }
	}
	    
	try
	{
	    Vector updatedItems = new Vector();
	    // Names are gathered into one vector so the service gets a single batch removal.
	    for (int a = 0; a < nodes.size(); a++)
	    {
		CacheNode cItem = (CacheNode) nodes.elementAt(a);
		updatedItems.add(cItem.getName());
	    }
	    connection.removeRecords(updatedItems);
	}
	catch (Exception ex)
	{
	    System.out.println(stringTable[104]);
	    ex.printStackTrace();
	}
	    
	for (int a = 0; a < nodes.size(); a++) {
	    CacheNode cItem = (CacheNode) nodes.elementAt(a);
	    groupName = stringTable[36];
	    // Type 1 records live under the temporary group, all others under the monitor group.
	    if (cItem.getRecord().getType() == 1)
		groupName = stringTable[45];
	    parentNode = (CacheNode) nodesByKey.get(groupName);
	    parentNode.removeChild(cItem);
	    activeItems.remove(cItem.getName());
	}
	
	// Only the group of the last node processed is refreshed: for the nodes [monitor, temporary]
	// that is the temporary group; for an empty vector it is the monitor group.
	DefaultMonitor.refreshNode(parentNode.explorerNode, parentNode);
    }
    
    /**
     * A null entry is ignored; otherwise the entry goes through updateNodes as a one-element
     * vector.
     */
    public void addNodeToTree(CacheNode entry, boolean dirty)
    {
	if (entry == null)
	    return;
	Vector updates = new Vector();
	updates.add(entry);
	updateNodes(updates);
    }
    
    /**
     * Saves an item definition on the service and, when asked, confirms with a dialog built from a
     * prefix, the item name and a suffix. Returns without error when no connection can be made.
     */
    public void saveAndNotify(ConfigItem item, boolean showMessage)
	    throws Exception
    {
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return;
	}
	
	if (item.settings != null
	    && item.settings.get(stringTable[68]) != null)
	    applyItemConfig(item);
        
	if (!initialized)
	{
	    sendConfiguration();
	    initialized = true;
	}
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return;
	}
        
	if (item.settings != null
	    && item.settings.get(stringTable[68]) != null)
	    applyItemConfig(item);
	connection.updateItemNode(item.toXml(true));
	if (showMessage)
	    JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
		new StringBuffer().append(stringTable[78]).append(item.getName()).append(stringTable[77]).toString(),
		StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Rebuilds both record groups from the service's current list and sets a status for each
     * record. Returns quietly when offline or when the monitor group is missing.
     */
    public void refreshMonitors() throws Exception
    {
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return;
	}

	MonitorRecord[] monitorList = connection.fetchRecords();
	String groupName = stringTable[36];
    
	CacheNode rootNode = (CacheNode) nodesByKey.get(groupName);
	CacheNode tempParent = (CacheNode) nodesByKey.get(stringTable[45]);
	if (rootNode == null)
	    return;
	// The temporary group is assumed to exist whenever the monitor group does, since initCaches
	// adds both. Both groups and activeItems are emptied before the reply is checked, so a null
	// list leaves them empty without refreshing the views.
	rootNode.children = null;
	tempParent.children = null;
	activeItems.clear();
    
	if (monitorList == null)
	    return;
    
	for (int a = 0; a < monitorList.length; a++)
	{
	    // Node kind 3 marks a record entry, as in connect().
	    CacheNode newNode = new CacheNode(monitorList[a].getName(), 3);
	    newNode.setRecord(monitorList[a]);
	    activeItems.put(monitorList[a].getName(), newNode);
	    if (monitorList[a].getType() == 1)
		tempParent.addChild(newNode);
	    else
		rootNode.addChild(newNode);
	    
	    // Status 1 for records with an alert, 2 otherwise; the last change is formatted in short
	    // date and time style, since 3 is DateFormat.SHORT.
	    if (monitorList[a].hasAlert())
		eventLog.setStatus(monitorList[a].getName(), 1,
		    DateFormat.getDateTimeInstance(3, 3).format(
		    monitorList[a].getLastChange()));
	    else
		eventLog.setStatus(monitorList[a].getName(), 2,
		    DateFormat.getDateTimeInstance(3, 3).format(
		    monitorList[a].getLastChange()));
	}
        
	DefaultMonitor.refreshNode(rootNode.explorerNode, rootNode);
	DefaultMonitor.refreshNode(tempParent.explorerNode, tempParent);
    }

    /**
     * Returns true when the connection is up or a connection attempt did not throw, false after
     * any failed or declined attempt.
     */
    public boolean isReady()
    {
	boolean ready = connection.isConnected();
	if (!ready)
	{
	    try
	    {
		// The user confirms before the installed local service is started
		if (isLocalHost() && Permissions.isInstalled() && !Permissions.isRunning())
		{
		    // Declining the start prompt returns false without connecting.
		    if (!CacheNode.confirmStartService())
			return false;
		    ensureConnected();
		}
		else
		{
		    try
		    {
			connect();
		    }
		    catch (SecurityException ex)
		    {
			// Security exceptions, such as the stamp and key-file checks in connect(), are
			// reported with their message; any other failure gets the generic connection-failure
			// report.
			ErrorReporter.report(ex);
			return false;
		    }
		    catch (Exception ex)
		    {
			ErrorReporter.reportConnectionFailure();
			return false;
		    }
		}
	    }
	    catch (Exception ex)
	    {
		return false;
	    }
	    ready = true;
	}
	return ready;
    }

    /**
     * Synchronizes a cache entry to the remote server
     */
    public boolean syncNode(CacheNode node, boolean refreshOnly)
    {
	boolean ready = connection.isConnected();
       
	// The connect attempt matches isReady, except that a failure from the local-service branch is
	// only printed and the sync goes on.
	if (!ready)
	{
	    try
	    {
		if (isLocalHost() && Permissions.isInstalled() && !Permissions.isRunning())
		{
		    if (!CacheNode.confirmStartService())
			return false;
		    ensureConnected();
		}
		else
		{
		    try
		    {
			connect();
		    }
		    catch (SecurityException ex)
		    {
			ErrorReporter.report(ex);
			return false;
		    }
		    catch (Exception ex)
		    {
			ErrorReporter.reportConnectionFailure();
			return false;
		    }
		}
	    }
	    catch (Exception ex)
	    {
		ex.printStackTrace();
	    }
	}
        
	String groupName = stringTable[36];
	// The group is chosen by record type the same way as in updateNodes.
	if (node.getRecord().getType() == 1)
	    groupName = stringTable[45];
	CacheNode parentNode = (CacheNode) nodesByKey.get(groupName);
        
	CacheNode current = (CacheNode) activeItems.get(node.getName());
	SessionManager localConnection = new SessionManager(currentHost, port);
	
	// Names not yet active are added to the service; known ones are replaced.
	if (current == null)
	{
	    try
	    {
		localConnection.open();
		// All of the record's keys go to setKeys and the first one becomes the record's key, so
		// the record must carry at least one key.
		SecureConfig[] keys = node.getRecord().getKeys();
		setKeys(keys);
		node.getRecord().setKey(keys[0]);
		connection.addRecord(node.getRecord());
	    }
	    catch (Exception e)
	    {
		// On failure the separate session is closed, an error dialog shows the message and the
		// tree stays unchanged.
		localConnection.close();
		JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
		    new StringBuffer().append(stringTable[99]).append(e.getMessage()).toString(),
		    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
		return false;
	    }
            
	    parentNode.addChild(node);
	    activeItems.put(node.getName(), node);
	}
	else
	{
	    try
	    {
		localConnection.open();
		SecureConfig[] keys = node.getRecord().getKeys();
		setKeys(keys);
		node.getRecord().setKey(keys[0]);
		connection.replaceRecord(node.getRecord());
	    }
	    catch (Exception ex)
	    {
		localConnection.close();
		JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
		    new StringBuffer().append(stringTable[98]).append(ex.getMessage()).toString(),
		    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    
	    // The map entry now points at the passed node, while the tree keeps the old node object,
	    // which receives the new record.
	    activeItems.remove(current.getName());
	    activeItems.put(node.getName(), node);
	    current.setRecord(node.getRecord());
	}
	localConnection.close();
	// With refreshOnly the group view is refreshed, but only when one exists.
	if (refreshOnly)
	{
	    if (parentNode.view != null)
		DefaultMonitor.refreshNode(parentNode.explorerNode, parentNode);
	}
	return true;
    }
    
    /**
     * Runs at most once: the watchdog flag guards repeat calls, and setting it also ends a login
     * poll in progress.
     */
    public void processShutDown()
    {
	if (watchdog.isStopped())
	    return;
	watchdog.setStopped(true);
	// While a connect is in progress, the session manager is not shut down.
	if (connecting)
	    return;
	// The root group state is set only when the inherited shutDown flag is set and the connection
	// is still up.
	if (shutDown && getInstance().connection.isConnected())
	{
	    CacheNode rootNode = (CacheNode) getInstance().nodesByKey
		.get(stringTable[36]);
	    
	    if (rootNode != null)
		rootNode.setState(1);
	}
	SessionManager.shutdown();
    }
    
    /**
     * Removes the shared server and stores the off value in the mode setting; with that
     * non-matching mode, tryRegisterServer returns false on the next start.
     */
    public void unregisterServer()
    {
        SentinelManager.unregister(sentinelServer);
	MonitorSessionManager.getInstance().configGroup.setValue(stringTable[64], stringTable[94]);
    }
    
    /*
     * Initializes our connection to the remote server.
     */
    public void connect() throws Exception
    {
	// Clearing this flag is left to the normal end of the method and to each explicit throw.
	connecting = true;

	if (!connection.isConnected())
	{
	    // The helper is published as a studio property before login starts.
	    ConnectionHelper helper = new ConnectionHelper(this, currentHost, new ConnectionHelper[0]);
    
	    StudioApplication.setProperty(stringTable[40],
		new ConnectionHelper[] { helper });
    
	    // Any existing database session is disconnected and connParams cleared, so queries after
	    // this login use the new reply's parameters.
	    if (getInstance().accessor != null)
	    {
		try
		{
		    getInstance().accessor.getSession().disconnect();
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
	    }
	    connParams = null;
	    
	    pendingResult = connection.login();

	    // Polls while the server answers with a progress message
	    while (this.pendingResult instanceof String
		&& ((String) this.pendingResult).startsWith(stringTable[57])
		&& !this.watchdog.isStopped())
	    {
		// Progress text is logged only while a tree is shown, cut at the marker when present.
		if (CacheNode.activeTree != null)
		{
		    String message = getStoredToken();
		    if (message != null
			&& message.indexOf(stringTable[63]) > -1)
			message = message.substring(0, message
			    .indexOf(stringTable[63]));
		    CacheNode.logMessage(message, 0);
		}
		try
		{
		    // One second passes between polls; an interrupt only shortens that wait.
		    Thread.sleep(1000L);
		}
		catch (Exception ex)
		{
		}
		try
		{
		    this.pendingResult = connection.pollLogin(false);
		}
		catch (Exception ex)
		{
		    // A failed poll leaves an empty reply, sets the status level and rethrows, ending the
		    // login.
		    this.pendingResult = "";
		    eventLog.setLevel(stringTable[53], 6);
		    connecting = false;
		    throw ex;
		}
	    }
	}
	// A stop during polling returns without touching the tree or the flags.
	if (this.watchdog.isStopped())
	    return;

	// A null reply becomes an empty string, so the rebuild below is skipped and only the flags and
	// status loops run.
	if (this.pendingResult == null)
	    this.pendingResult = "";

	// Events stay disabled while the tree is rebuilt; they are enabled again near the end.
	ConsoleController.loaded = false;
	connection.eventsEnabled = false;
        
	CacheNode rootNode = (CacheNode) nodesByKey.get(stringTable[36]);
	CacheNode tempParent = (CacheNode) nodesByKey.get(stringTable[45]);
	if (this.pendingResult instanceof AxmlNode)
	{
	    AxmlNode node = (AxmlNode) this.pendingResult;
	    String token = node.getSubNodeText(stringTable[37]);
	    String tStamp = node.getSubNodeText(stringTable[55]);
	    hostName = node.getSubNodeText(stringTable[35]);
	    sourceName = node.getSubNodeText(stringTable[51]);
	    // A missing or empty stamp ends the login with a security exception.
	    if (tStamp == null || tStamp.length() == 0)
	    {
		Exception ex = new SecurityException(stringTable[50]);
		eventLog.setStatus(stringTable[53], 6, ex.getMessage());
		connecting = false;
		throw ex;
	    }

	    lastStamp = tStamp;
	    int index = tStamp.lastIndexOf("");
	    String version = tStamp.substring(index + 1, tStamp.length());

	    // A '$' suffix with the expected value skips the version check
	    if (version.charAt(0) != '$' || !version.substring(1).equals(stringTable[61]))
	    {
		// Version numbers below 480 are rejected; for example 478 fails here, while 480 goes on to
		// the prefix check.
		int errorCode = Integer.parseInt(version);
		if (errorCode < 480)
		{
		    connecting = false;
		    eventLog.setLevel(stringTable[53], 6);
		    throw new SecurityException(stringTable[62]);
		}
		// A stamp starting with the fixed prefix is rejected as well.
		if (lastStamp != null && lastStamp.startsWith(stringTable[43]))
		{
		    connecting = false;
		    eventLog.setLevel(stringTable[53], 6);
		    throw new SecurityException(stringTable[33]);
		}
	    }

	    // With a token, the key file named by the token plus a suffix must exist in the data
	    // folder; its first line is read as the modulus and the second as the exponent, both as
	    // decimal numbers.
	    if (token != null)
	    {
		File repoPath = Folders.get(Folders.SENTINEL_DATA_ROOT);
		MessageFormat format = new MessageFormat(new StringBuffer().append(stringTable[56]).append(repoPath).append(stringTable[32]).toString());
                                                 
		Object[] arguments = new Object[] { new StringBuffer().append(token).append(stringTable[52]).toString() };
		File tokenFile = new File(repoPath, new StringBuffer().append(token).append(stringTable[52]).toString());
		if (tokenFile.exists())
		{
		    try
		    {
			BufferedReader reader = new BufferedReader(
			    new InputStreamReader(
				new FileInputStream(tokenFile)));
			modulus = new BigInteger(reader
			    .readLine());
			exponent = new BigInteger(reader
			    .readLine());
		    }
		    catch (Exception ex)
		    {
			SessionManager.setAborted(true);
			eventLog.setStatus(stringTable[53], 2, null);
			connecting = false;
			throw new SecurityException(new StringBuffer().append(stringTable[47])
					.append(tokenFile.getName()).append(stringTable[58])
					.append(ex.getMessage()).toString());
		    }
		}
		else
		{
		    // A missing file is handled the same way, with a message naming the folder and the
		    // expected file name.
		    SessionManager.setAborted(true);
		    eventLog.setStatus(stringTable[53], 2, null);
		    connecting = false;
		    throw new SecurityException(format.format(arguments));
		}
	    }
        
	    try
	    {
		// Key material from the reply is decoded from Base64 and stored in a Hashtable under the
		// module instance. A value starting with the error prefix is thrown as an exception; like
		// any failure here it is only printed and the login goes on.
		Map propertiesMap = (Map) StudioApplication.getProperty( stringTable[41] );
		String encodedN = node.getSubNodeText(stringTable[44]);
		String encodedE = node.getSubNodeText(stringTable[30]);
		if (encodedE.startsWith(stringTable[29]))
		    throw new Exception(encodedE);
                                
		byte[] n = SecureConfig.decodeBase64(encodedE);
		byte[] e = SecureConfig.decodeBase64(encodedN);
                                
		Hashtable<String, Object> storage = new Hashtable<String, Object>();
		storage.put(stringTable[42], n);
		storage.put(stringTable[59], e);
		storage.put(stringTable[46], stringTable[49]);
		propertiesMap.get(MonitorModule.instance);
		propertiesMap.put(MonitorModule.instance, storage);
		this.monitorHandle = StudioApplication.getProperty(new StringBuffer().append(stringTable[38]).append(MonitorModule.instance.toString()).toString());
	    }
	    catch (Exception ex)
	    {
		System.out.println(new StringBuffer().append(stringTable[60]).append(ex).toString());
	    }
        
	    try
	    {
		AxmlNode keyRoot = node
		    .getSubNode(stringTable[34]);
		// Connection parameters are taken only when the key node has children; parse errors are
		// ignored, leaving connParams null, so fetchTable uses the inherited query path.
		if (keyRoot != null && keyRoot.hasChildren())
		    connParams = SecureConfig.fromXml(keyRoot);
	    }
	    catch (Exception ex)
	    {
	    }
	    
	    rootNode = (CacheNode) nodesByKey.get(stringTable[36]);
	    tempParent = (CacheNode) nodesByKey.get(stringTable[45]);
	    FolderNode folderRoot = (FolderNode) nodesByKey.get(stringTable[2]);
	    
	    // Groups, folders, the explorer map and activeItems are emptied before the reply's entries
	    // are added back.
	    rootNode.children = null;
	    tempParent.children = null;
	    
	    if (folderRoot.childNodes != null)
		folderRoot.childNodes.removeAllElements();
	    explorerNodes.clear();
	    
	    activeItems.clear();
            
	    rootNode.children = null;
	    
	    boolean hasMonitors = false;
	    boolean hasTemps = false;
	    AxmlNode entryNode = node.getSubNode(stringTable[54]);
	    
	    // Entries form a sibling chain walked through next(); each one becomes a kind 3 node under
	    // the group its type selects.
	    while (entryNode != null)
	    {
		MonitorRecord monitorRecord = MonitorRecord.fromXml(entryNode);
        
		CacheNode newNode = new CacheNode(monitorRecord.getName(), 3);
                                 
		newNode.setRecord(monitorRecord);
		activeItems.put(monitorRecord.getName(), newNode);
		if (monitorRecord.getType() == 1)
		{
		    hasTemps = true;
		    tempParent.addChild(newNode);
		}
		else
		{
		    hasMonitors = true;
		    rootNode.addChild(newNode);
		}
		entryNode = entryNode.next();
	    }

	    // A view is refreshed only when its group received at least one entry.
	    if (rootNode.explorerNode != null && hasMonitors)
		DefaultMonitor.refreshNode(rootNode.explorerNode,
		    rootNode);
	    if (tempParent.explorerNode != null && hasTemps)
		DefaultMonitor.refreshNode(tempParent.explorerNode,
		    tempParent);
	    
	    boolean hasFolders = false;
	    AxmlNode folderNode = node.getSubNode(stringTable[31]);
    
	    while (folderNode != null)
	    {
		ConfigItem folderItem = new ConfigItem();
		folderItem.loadXML(folderNode);
		FolderNode item = new FolderNode(folderItem);
		// A folder keeps the index node its item carried.
		if (folderItem.indexNode != null)
		    item.indexNode = folderItem.indexNode;
		hasFolders = true;
		explorerNodes.put(folderItem.getName(), item);
		folderRoot.addChild(item);
		folderNode = folderNode.next();
	    }
    
	    // Index entries are matched to folders by key; keys without a folder are skipped, and the
	    // listener hears of each match.
	    folderNode = node.getSubNode(stringTable[48]);
	    while (folderNode != null)
	    {
		IndexNode keyNode = new IndexNode();
		keyNode.loadXML(folderNode);
        
		FolderNode item = (FolderNode) explorerNodes
		    .get(keyNode.getKey());
	    
		if (item != null)
		{
		    item.indexNode = keyNode;
		    listener.indexUpdated(keyNode);
		}
	    
		folderNode = folderNode.next();
	    }
    
	    if (folderRoot.explorerNode != null && hasFolders)
		DefaultMonitor.refreshNode(folderRoot.explorerNode, folderRoot);
    
	    // Secure paths from the reply, plus the self-monitor path when one exists, are handed to
	    // the console controller as an array.
	    AxmlNode securePathNode = node.getSubNode(stringTable[39]);
	    Vector securePaths = new Vector();
	    while (securePathNode != null)
	    {
		securePaths.add(MonitorPath.fromXml(securePathNode));
		securePathNode = securePathNode.next();
	    }
	    
	    if (hasSelfMonitor())
	    {
		try
		{
		    securePaths.add(selfMonitor);
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();
		}
	    }

	    MonitorPath[] securePathsList = (MonitorPath[]) securePaths
		.toArray(new MonitorPath[securePaths.size()]);
	    ConsoleController.getInstance().setPaths(securePathsList);
	}
	connecting = false;
	connection.eventsEnabled = true;
        
	// Statuses are set for both groups in the same way as refreshMonitors does.
	if (rootNode.children != null)
	{
	    for (int a = 0; a < rootNode.children.length; a++)
	    {
		MonitorRecord monitorRecord = ((CacheNode) rootNode.children[a])
		    .getRecord();
		if (monitorRecord.hasAlert())
		    eventLog.setStatus(monitorRecord.getName(),
			1, DateFormat.getDateTimeInstance(
			    3, 3).format(monitorRecord.getLastChange()));
		else
		    eventLog.setStatus(monitorRecord.getName(),
			2, DateFormat.getDateTimeInstance(
			    3, 3).format(monitorRecord.getLastChange()));
	    }
	}
	// With no temporary records the method ends here.
	if (tempParent.children == null)
	    return;
	for (int a = 0; a < tempParent.children.length; a++)
	{
	    MonitorRecord monitorRecord = ((CacheNode) tempParent.children[a])
		.getRecord();
	    if (monitorRecord.hasAlert())
		eventLog.setStatus(monitorRecord.getName(),
		    1, DateFormat.getDateTimeInstance(
			3, 3).format(monitorRecord.getLastChange()));
	    else
		eventLog.setStatus(monitorRecord.getName(),
		    2, DateFormat.getDateTimeInstance(
			3, 3).format(monitorRecord.getLastChange()));
	}
    }

    /**
     * Stores the last connection, the recent users and the recent hosts in the configuration
     * group, then disconnects any open database session and prints a failure instead of throwing
     * it.
     */
    public static void disconnectSession()
    {
	getInstance().configGroup.setValue( stringTable[100], ConsoleController.getInstance().getLastConnection() );
	getInstance().configGroup.setValue( stringTable[102], getInstance().joinList(getInstance().recentUsers) );
	getInstance().configGroup.setValue( stringTable[101], getInstance().joinList(getInstance().recentHosts) );
		
	if( getInstance().accessor != null )
	{
	    try
	    {
		getInstance().accessor.getSession().disconnect();
	    }
	    catch( Exception ex ) { ex.printStackTrace(); }
	}
    }

    /**
     * Passing 0 as the row limit means every row is returned.
     */
    public ResultTable fetchTable(final String query) throws Exception
    {
	if (connParams != null)
	    return executeQuery(query, 0);
	return super.fetchTable(query);
    }

    /**
     * Applies three replacements in a fixed order; each later replacement also sees the output of
     * the earlier ones, so changing the order changes the result.
     */
    public static synchronized String escapeSql(String source)
    {
	source = DefaultMonitor.replace(source, stringTable[26], stringTable[24]);
	source = DefaultMonitor.replace(source, stringTable[28], stringTable[23]);
	source = DefaultMonitor.replace(source, stringTable[25], stringTable[27]);
	return source;
    }

    /**
     * Runs a query on the database session, first building the session from connParams when none
     * exists. Rows come back as vectors of strings. When init is positive the loop stops once rows
     * exceeds init, so with init 2 it returns three rows; with 0 it returns all rows.
     */
    public QueryResult executeQuery(final String query, final int init ) throws SQLException
    {
	boolean validateAlias = false;
	StringBuffer alias = new StringBuffer(stringTable[79]);
	if (accessor == null)
	{
	    LoginProfile profile = new LoginProfile(stringTable[80], primaryDriver);
	    profile.setParameterValue(stringTable[65], (String)connParams.get(stringTable[65]));
	    profile.setParameterValue(stringTable[82], (String)connParams.get(stringTable[82]));
	    profile.setParameterValue(stringTable[89], (String)connParams.get(stringTable[89]));
	    profile.setParameterValue(stringTable[86], (String)connParams.get(stringTable[86]));
	    profile.setPassword((String)connParams.get(stringTable[72]));

	    // Copies the remaining non-empty connection parameters
	    for (String key : (Set<String>) connParams.keySet())
	    {
		if (stringTable[65].equals(key) ||
		    stringTable[82].equals(key) ||
		    stringTable[72].equals(key) ||
		    stringTable[86].equals(key) ||
		    stringTable[89].equals(key) ||
		    stringTable[68].equals(key))
		    continue;
		if (connParams.get(key) == null ||
		    connParams.get(key).toString().length() <= 0)
		    continue;
		String value = (String)connParams.get(key);
		profile.setParameterValue(key, value);
	    }

	    LoginProfile[] profiles = ProfileManager.getAllProfiles();

	    validateAlias = false;
	    if (profiles != null)
	    {
		String hostName = (String)connParams.get(stringTable[65]);
		String userName = (String)connParams.get(stringTable[82]);
		// A stored profile with the same host, compared after splitAddress, and the same user,
		// ignoring case, supplies one parameter value and the password.
		for (int a = 0; a < profiles.length; a++)
		{
		    String drvh = splitAddress(profiles[a].getParameterValue(stringTable[65]));
		    if (hostName.equals(drvh)
			&& userName.equalsIgnoreCase(profiles[a].getParameterValue(stringTable[82])))
		    {
			profile.setParameterValue(stringTable[86], profiles[a].getParameterValue(stringTable[86]));
			profile.setPassword(profiles[a].getPassword());
			validateAlias = true;
			break;
		    }
		}
	    }

	    // The dialog has the last word: cancelling throws, otherwise its two fields override the
	    // values gathered above.
	    ActionBar bar = new ActionBar();
	    bar.setProfile(profile);
	    bar.initialize();
	    bar.setVisible(true);

	    if (bar.cancelled)
		throw new SQLException(stringTable[87], stringTable[88]);
	    profile.setParameterValue(stringTable[86], bar.hostField.getText());
	    profile.setPassword(new String(bar.passwordField.getPassword()));

	    try
	    {
		DatabaseDriver driver = ConnectionManager.getDriver(primaryDriver);
		if (driver != null)
		{
		    profile.setParameterValue(stringTable[85], primaryDriver);
		    accessor = driver.createSession(profile).createAccessor();
		}
	    }
	    catch (SQLException ex)
	    {
		// Error code -99999 from a driver is tolerated and lets the fallback driver try; any other
		// code is thrown.
		if (ex.getErrorCode() != -99999) 
		    throw ex;
	    }

	    if (accessor == null)
	    {
		try
		{
		    DatabaseDriver driver = ConnectionManager.getDriver(fallbackDriver);
		    if (driver != null)
		    {
			profile.setParameterValue(stringTable[85], fallbackDriver);
			accessor = driver.createSession(profile).createAccessor();
		    }
		}
		catch (SQLException ex)
		{
		    if (ex.getErrorCode() != -99999) 
			throw ex;
		}
	    }
	    // When neither driver yields an accessor the query fails here.
	    if (accessor == null)
	    {
		throw new SQLException(stringTable[83]);
	    }
	}

	Vector data = new Vector();
	Vector columns = new Vector();
	Vector types = new Vector();
	
	ResultSet theRes = null;
	try
	{
	    String stmt = escapeSql(query);
	    theRes = accessor.executeResults(stmt);
	    if (theRes == null)
		return null;

	    int rows = 0;
	    try
	    {
		// Column names come from the metadata, and every column gets the same fixed type string.
		for( int i = 0; i < theRes.getMetaData().getColumnCount(); i++ )
		{
		    columns.add( theRes.getMetaData().getColumnName(i+1) );
		    types.add( stringTable[84] );
		}
		while (theRes.next())
		{
		    if (rows > init && init > 0)
			break;
		    Vector row = new Vector();
		    for( int i = 0; i < theRes.getMetaData().getColumnCount(); i++ )
		    {
			row.add( theRes.getString( i+1 ) );
		    }
		    data.add( row );
		    rows++;
		}
	    }
	    finally
	    {
		if (theRes != null)
		    theRes.close();
		// Set to null so the outer finally does not close the result a second time.
		theRes = null;
	    }
    
	    // Both the row count argument -1 and false are fixed for every result.
	    return new QueryResult(data, columns, types, -1, false);
	}	
	catch (SQLException ex)
	{
	    // These error codes mean the session is lost; it is recreated on the next query
	    if (ex.getErrorCode() == -79716 || ex.getErrorCode() == -79730)
	    {
		// The accessor is dropped so the next call builds a new session.
		accessor = null;
		throw new SQLException(stringTable[81]);
	    }
	    else
		throw ex;
	}
	catch (Exception ex)
	{
	    // Non-SQL exceptions are wrapped, keeping only their message.
	    throw new SQLException(ex.getMessage());
	}
	finally
	{
	    if (theRes != null)
		theRes.close();
	}
    }
    
    /**
     * Binds the id on the live connection; throws the not-connected message when offline.
     */
    void bindSession(final String id) throws Exception
    {
	if (connection.isConnected())
	    connection.bind(id);
	else
	    throw new Exception(stringTable[76]);
    }
    
    /**
     * Resets the live connection; throws the not-connected message when offline.
     */
    void disconnectCache() throws Exception
    {
	if (connection.isConnected())
	    connection.reset();
	else
	    throw new Exception(stringTable[76]);
    }
    
    /**
     * Builds the fixed tree (the monitor group, the temporary group, the folder group and the task
     * group under one root) and stores each under its key; the root goes in as a one-element array
     * that getActiveItems returns. It then creates the shared server and starts a background
     * startup task.
     */
    private void initCaches() throws Exception
    {
	CacheNode rootNode = new CacheNode(null, 1);

	CacheNode componentRoot = new CacheNode(stringTable[93], 2);

	componentRoot.expanded = true;
	CacheNode taskRoot = new CacheNode(stringTable[92], 4);
	CacheNode tempRoot = new CacheNode(stringTable[91], 2);
	tempRoot.expanded = true;
	// The temporary group is marked read-only.
	tempRoot.readOnly = true;
	FolderNode componentFolder = new FolderNode();
	componentFolder.expanded = true;
	rootNode.addChild(componentRoot);
	rootNode.addChild(tempRoot);
	rootNode.addChild(componentFolder);
	rootNode.addChild(taskRoot);
	nodesByKey.put(stringTable[73], new CacheNode[] { rootNode });
	nodesByKey.put(stringTable[36], componentRoot);
	nodesByKey.put(stringTable[2], componentFolder);
	nodesByKey.put(stringTable[90], taskRoot);
	nodesByKey.put(stringTable[45], tempRoot);

	// A new server object is created on every call; tryRegisterServer then reuses this one.
	sentinelServer = new SentinelServerImpl();
	
	boolean success = tryRegisterServer();
	boolean enabled = true;
	if (!success)
	    enabled = false;
	else
	    enabled = sentinelServer.getAutoConnect();
	
	final boolean connect = enabled;
	
	// Startup connects automatically only when registration succeeded and the server's
	// auto-connect flag is set.
	new Thread(new StartupTask(this, connect)).start();
    }
    
    /**
     * Returns null when offline instead of throwing.
     */
    public String getServerName() throws Exception
    {
	if (connection.isConnected())
	    return connection.getServerName();
	return null;
    }

    /**
     * Returns every folder in explorerNodes in the map's iteration order, whatever the flag.
     */
    public FolderNode[] getChildren(final boolean all)
    {
	return (FolderNode[]) explorerNodes.values().toArray(new FolderNode[0]);
    }
    
    public FolderNode[] getAllMonitors()
    {
	return (FolderNode[]) explorerNodes.values().toArray(new FolderNode[0]);
    }

    /**
     * Removes folders as items: nothing happens for an empty vector or when offline. The service
     * gets one batch removal, then each folder leaves explorerNodes and its item nodes are
     * stripped from all records through collectItems in loading mode.
     */
    public void removeItems(Vector nodes) throws Exception
    {
	if (nodes.size() == 0)
	    return;
	try
	{
	    ensureConnected();
	}
	catch (Exception ex)
	{
	    return;
	}
	Vector removed = new Vector();

	for (int a = 0; a < nodes.size(); a++)
	{
	    FolderNode node = (FolderNode) nodes.elementAt(a);
	    removed.add(DefaultMonitor.toEntry(node
		.getConfigItem()));
	}

	connection.removeItems(removed);
	
	for (int x = 0; x < nodes.size(); x++)
	{
	    FolderNode node = (FolderNode) nodes.elementAt(x);
	    explorerNodes.remove(node.getName());
	    collectItems(node.getConfigItem(), true, false, null, null);
	}
	
	FolderNode root = (FolderNode) nodesByKey.get(stringTable[2]);
	// The folder root reloads its children before its view is refreshed.
	root.getChildren(true);
	DefaultMonitor.refreshNode(root.explorerNode, root);
    }

    /**
     * Saves a folder's item. Offline, the work is handed to scheduleTask with action 1. Online, a
     * rename updates records under the old name and sends two rename entries, secure settings are
     * keyed, and the item is added or updated; finally its shared state is synced with the
     * service.
     */
    public void updateItem(final FolderNode folder) throws Exception
    {
	if (!connection.isConnected())
	{
	    scheduleTask(1, folder);
	    return;
	}
	boolean newItem = explorerNodes.get(folder.getName()) == null;
	boolean isLocalOnly = false;

	// The item was renamed when its stored name differs from the node name
	boolean rename = folder.getConfigItem().name == null ? false : !folder
	    .getName().equals(folder.getConfigItem().name);

	// The old map key is dropped, and records that named the item by its old name get the new
	// definition.
	if (rename)
	{
	    explorerNodes.remove(folder.getConfigItem().name);
	    try
	    {
		collectItems(folder.getConfigItem(), false, false, null,
		    folder.getConfigItem().name);
	        Vector items = new Vector();

		items.add(DefaultMonitor.toRenameEntry(folder.getConfigItem(), true));
	        items.add(DefaultMonitor.toRenameEntry(folder.getConfigItem(), false));
	        
	        boolean flagAsOnline = connection.isConnected();
	        if (flagAsOnline)
	    	    connection.sendItems(items);
	        if (folder.getConfigItem().isShared())
	    	    unshareItem(folder.getConfigItem().name);
	    }
	    catch (Exception ex)
	    {
	    }
	}
        
	if (folder.getConfigItem().isSecure()
	    && folder.getConfigItem().settings != null)
	{
	    SecureConfig[] keyChain = new SecureConfig[1];
	    keyChain[0] = folder.getConfigItem().settings;
	    setKeys(keyChain);
	}
        
	// New items take the owner fields of the session before being added on the service.
	if (newItem)
	{
	    explorerNodes.put(folder.getName(), folder);
    
	    folder.getConfigItem().owner = SessionManager.getInstance().owner;
	    folder.getConfigItem().ownerHost = SessionManager.getInstance().ownerHost;
    
	    FolderNode rootNode = (FolderNode) nodesByKey.get(stringTable[2]);
            
	    rootNode.getChildren(true);
	    connection.addItem(folder.getConfigItem());
    
	    DefaultMonitor.refreshNode(rootNode.explorerNode, rootNode);
	}
	else
	{
	    connection.updateItem(folder.getConfigItem());
        
	    FolderNode node = (FolderNode) explorerNodes.get(folder.getName());
	    // The previous shared state is kept, so a change from shared to not shared unshares the
	    // item below.
	    if (node.configItem != null)
		isLocalOnly = node.configItem.isShared();
	    node.configItem = folder.getConfigItem();
	    collectItems(folder.getConfigItem(), false, false, null, null);
	}
        
	if (folder.getConfigItem() != null)
	{
	    if (!connection.isConnected())
		return;
	    // A shared item is shared on the service and the method ends; failures are reported with
	    // the fixed prefix.
	    if (folder.getConfigItem().isShared())
	    {
		try
		{
		    shareItem(folder.getConfigItem());
		}
		catch (Exception ex)
		{
		    ErrorReporter.report(new Exception(new StringBuffer().append(stringTable[3]).append(ex.getMessage()).toString()));
		}
		return;
	    }
	    if (isLocalOnly && !folder.getConfigItem().isShared())
	    {
		try
		{
		    unshareItem( folder.getConfigItem().getName() );
		}
		catch (Exception ex)
		{
		    ErrorReporter.report(new Exception(new StringBuffer().append(stringTable[3]).append(ex.getMessage()).toString()));
		}
	    }
	}
    }
    
    /**
     * Walks every record and looks for path steps naming the item by its current or old name. With
     * loading false it attaches the item XML and pushes active records; with loading and
     * beforeSave it only lists names of records that refer to the item; with loading alone it
     * detaches the item nodes and pushes active records. Returns the list, never null.
     */
    public Vector collectItems(ConfigItem item, boolean loading,
	    boolean beforeSave, Vector compareItems, String oldName)
    {
	CacheNode[] allNodes = getAllItems();
        
	if (compareItems == null)
	    compareItems = new Vector();
	if (allNodes == null)
	    return compareItems;
        
	for (int i = 0; i < allNodes.length; i++)
	{
	    MonitorRecord monitorRecord = allNodes[i].getRecord();
	    String name = monitorRecord.getName();
        
	    // A live target's record is preferred over the cached one.
	    ActionTarget component = (ActionTarget) DefaultMonitor.findTarget(name);
	    if (component != null)
		monitorRecord = component.getRecord();
        
	    if (monitorRecord.getId() == 0)
	    {
	    }
        
	    boolean hasStrings = false;
	    boolean listed = false;
	    MonitorPath[] blocks = monitorRecord.getPaths();
	    String itemName = new StringBuffer().toString();
	    if (blocks == null)
		continue;

	    for (int a = 0; a < blocks.length && !listed; a++)
	    {
		PathStep[] steps = blocks[a].getSteps();
		for (int b = 0; b < steps.length; b++)
		{
		    itemName = steps[b].getItemName();
		    if (itemName == null)
			continue;
		    // Only steps that refer to the item by its current or old name
		    if (!itemName.equals(item.getName()) && !itemName.equals(oldName))
			continue;

		    if (!loading)
		    {
			if (item == null)
			    continue;
			if (item.isSecure() && item.settings != null
			    && item.settings.get(stringTable[68]) != null
			    && eventLog.isActive(monitorRecord.getName()))
			    applyItemConfig(item);
			hasStrings = true;
			steps[b].setItemNode(item.toXml(true));
		    }
		    else if (beforeSave)
		    {
			if (!compareItems.contains(monitorRecord.getName()))
			    compareItems.add(monitorRecord.getName());
			// Listing the record ends both loops for it.
			listed = true;
			break;
		    }
		    else
		    {
			steps[b].setItemNode(null);
			hasStrings = true;
		    }
		}
	    }
        
	    if (!listed)
	    {
		// Records with no matching step, and every record in listing mode, just have their item
		// nodes cleared.
		if (!hasStrings || beforeSave)
		    clearRecordNodes(monitorRecord);
		else if (eventLog.isActive(monitorRecord.getName()))
		{
		    try
		    {
			// Active records are pushed to the service before their nodes are cleared, and a live
			// target is reloaded; failures are printed and the walk goes on.
			connection.applyRecord(monitorRecord);
			clearRecordNodes(monitorRecord);
	    
			if (component != null)
			    component.reload();
		    }
		    catch (Exception ex)
		    {
			System.out.println(new StringBuffer().append(stringTable[71]).append(ex.getMessage()).toString());
		    }
		}
		else
		    clearRecordNodes(monitorRecord);
	    }
	}
	return compareItems;
    }
    
    public void removeNode(final FolderNode folder) throws Exception
    {
	removeNodeSilently(folder, true);
    }
        
    /**
     * Removes the folder through removeItems as a one-element vector, the same path removeNode
     * takes.
     */
    public void removeNodeSilently(final FolderNode folder, final boolean silent)
	    throws Exception
    {
	Vector v = new Vector();
	v.add(folder);
	removeItems(v);
    }
    
    /**
     * Puts a string built from a fixed prefix and the module instance into the studio properties
     * map, which must already exist, then reads the startup flag.
     */
    public void loadSettings()
    {
	Map<Object, Object> propertiesMap = (Map<Object, Object>) StudioApplication.getProperty( stringTable[41] );
	propertiesMap.put(MonitorModule.instance, new StringBuffer().append(stringTable[74]).append(MonitorModule.instance).toString());
	try
	{
	    startupFlag = (Boolean) StudioApplication.getProperty( new StringBuffer().append(stringTable[75]).append(MonitorModule.instance.toString()).toString() );
	}
	catch (Exception e) { }
    }
    
    /**
     * Builds server settings from the configuration group: two values are always sent, even when
     * null; optional ones only when non-empty; three are sent Base64-encoded from their bytes in
     * the platform default charset. The session owner is added last before the settings are
     * applied on the connection.
     */
    public void sendConfiguration() throws Exception
    {
	ServerSettings config = new ServerSettings();
	config.put(stringTable[20], configGroup.getValue(stringTable[8]));
	if (configGroup.getValue(stringTable[16]) != null && configGroup.getValue(stringTable[16]).length() > 0)
	    config.put(stringTable[13], configGroup.getValue(stringTable[16]));
	if (configGroup.getValue(stringTable[15]) != null && configGroup.getValue(stringTable[15]).length() > 0)
	    config.put(stringTable[9], configGroup.getValue(stringTable[15]));
	config.put(stringTable[18], configGroup.getValue(stringTable[22]));
	if (configGroup.getValue(stringTable[21]) != null && configGroup.getValue(stringTable[21]).length() > 0)
	    config.put(stringTable[7], configGroup.getValue(stringTable[21]));
	if (!isBlank(configGroup.getValue(stringTable[12])))
	    config.put(stringTable[17], encodeBase64(configGroup.getValue(stringTable[12]).getBytes()));
	if (!isBlank(configGroup.getValue(stringTable[14])))
	    config.put(stringTable[19], encodeBase64(configGroup.getValue(stringTable[14]).getBytes()));
	if (!isBlank(configGroup.getValue(stringTable[11])))
	    config.put(stringTable[10], encodeBase64(configGroup.getValue(stringTable[11]).getBytes()));
	config.put(stringTable[6], connection.owner);
	connection.applySettings(config);
    }

    void shareItem(ConfigItem item) throws Exception
    {
	connection.shareItem(item);
    }

    void unshareItem(String name) throws Exception
    {
	connection.unshareItem(name);
    }

    /**
     * Does nothing unless monitoring is enabled and the connection is down; then a new thread runs
     * the deferred task with the action and value.
     */
    void scheduleTask(int action, Object value) throws Exception
    {
	if (DefaultMonitor.isEnabled())
	{
	    // Deferred until a connection exists
	    if (!connection.isConnected())
		new Thread(new DeferredErrorTask(this, action, value)).start();
	}
    }
    
    /**
     * Returns the one-element root array stored by initCaches.
     */
    public CacheNode[] getActiveItems()
    {
	return (CacheNode[]) nodesByKey.get(stringTable[73]);
    }
    
    /**
     * Fails when initCaches has not stored the root array.
     */
    public CacheNode getRootNode()
    {
	return getActiveItems()[0];
    }

    /**
     * Creates a new sentinel server and attempts a connection with the specified parameters.
     * 
     * @param host the host
     * @param port the port
     * @param connectionParameters map of additional parameters {@link SentinelConnectionProvider} 
    */
    public SentinelServer createNewSentinelServer(String host, int port,
	    HashMap connectionParameters) throws Exception
    {
	SentinelProvider.currentHost = host;
	SentinelProvider.port = port;
	
	configGroup.setValue(stringTable[65], host);
	configGroup.setValue(stringTable[8], String.valueOf(port));
	configGroup.setValue(stringTable[64], stringTable[67]);
	
	ConfigurationManager.saveAllParameters();
	
	boolean autoConnect = true;
	Boolean connect;
	if (connectionParameters == null)
	    connect = Boolean.TRUE;
	else
	    connect = (Boolean)connectionParameters.get(SentinelConnectionProvider.PROPERTY_AUTOCONNECT);
	if (connect != null)
	    autoConnect = connect;
        
	MonitorSessionManager.getInstance().configGroup.setValue(stringTable[66], autoConnect ? stringTable[67] : stringTable[94]);
	connect();
        
	if (sentinelServer == null)
	    sentinelServer = new SentinelServerImpl();
	else
	    SentinelManager.unregister(sentinelServer);

	sentinelServer.setAutoConnect(autoConnect);
	SentinelManager.register(sentinelServer);
	
	SentinelManager.fireEvent(new SentinelServerAction(SentinelServerAction.NEW_SERVER_ADDED, sentinelServer));
	
	return sentinelServer;
    }
    
    public String getDescription()
    {
	return stringTable[4];
    }

    /**
     * Reacts only to deletion events for the shared server; every other event is ignored.
     */
    public void actionPerformed(final SentinelServerAction event)
    {
	if (event.getActionCode() != SentinelServerAction.SERVER_DELETED)
	    return;
	if (event.getSentinelServer().equals(sentinelServer))
	    unregisterServer();
    }

    /**
     * XORs each character with a mask chosen by its index modulo 5; for index 7 that is 7 % 5 = 2,
     * mask 0x45. It changes the passed array in place and returns an interned string, so equal
     * results share one instance.
     */
    private static String decodeString(char[] data) {
	for (int index = 0; index < data.length; index++)
	{
	    int mask;
	    switch ( index % 5 ) {
		case 0: mask = 0x11; break;
		case 1: mask = 0x2d; break;
		case 2: mask = 0x45; break;
		case 3: mask = 0x59; break;
		default: mask = 0x18; break;
	    }
	    data[index] = (char)(data[index] ^ mask);
	}
	return new String(data).intern();
    }

    /**
     * Copies the string into a new array; a one-character array is first XORed with 0x18, so
     * decodeString then applies 0x11 on top of it.
     */
    private static char[] decryptChars(String data) {
	char[] a = data.toCharArray();
	// Single characters get an extra mask
	if (a.length == 1)
	    a[0] = (char)(a[0] ^ 0x18);
	return a;
    }
    
}
