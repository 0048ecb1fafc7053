/*
 * Turns incoming text messages into monitor records, drops those that fall below per-value
 * thresholds and tells registered listeners about the rest. handleMessage splits a message into a
 * ConsoleEntry, which is kept once per key in entriesByKey, and a MonitorRecord. matchesFilter
 * checks the record against filterRules, which selectFilter takes from a named field group.
 * Accepted records go into a size-bounded vector and are passed on through notifyListeners. Until
 * selectFilter finds a rules field, filterRules stays null and every record passes.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.config.IntegerParameter;

public class MonitorDataModel implements com.alvino.sconsole5.MonitorSource {
	
    static com.alvino.ifxstudio.api.config.IntegerParameter maxRecordsParameter;
    /**
     * The threshold table used by matchesFilter: row i holds the minimum for the i-th record value
     * in column 1. Null means no filtering.
     */
    com.alvino.monitor_prc.TableField filterRules;
    com.alvino.monitor_prc.ErrorEvent[] monitors;
    com.alvino.monitor_prc.TableField fallbackFilter;
    /**
     * Registrations from both add methods share this vector, and removeListener removes one by
     * equality.
     */
    java.util.Vector listeners = new java.util.Vector();
    java.lang.String title;
    static java.lang.String emptyString;
    private static java.lang.String[] strings;
    static {
        // Built from decoded strings when the class loads, before maxRecordsParameter needs them.
        strings = new java.lang.String[] { decode(""), decode(""), decode("") };
        // strings[2] is used for two constructor arguments, and the default is 1000. Registering
        // the parameter with ConfigurationManager happens once, when the class loads.
        maxRecordsParameter = new IntegerParameter(strings[1], strings[2], strings[2], 1000);
        ConfigurationManager.addParameter(maxRecordsParameter);
        emptyString = "";
    }
    /**
     * Keyed by ConsoleEntry.toString() and set by the two-argument constructor. The first entry
     * seen for a key is kept.
     */
    java.util.HashMap entriesByKey;
    java.util.Vector records = new java.util.Vector();
    java.lang.Object evictedRecord = null;

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static java.lang.String decode(java.lang.String encoded) {
        char[] chars = encoded.toCharArray();
        // i % 5 picks the key, so positions 0, 5 and 10 share one key. XOR is its own inverse, so
        // decoding twice gives back the input.
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
              case 0:
                key = 28;
                break;
              case 1:
                key = 121;
                break;
              case 2:
                key = 29;
                break;
              case 3:
                key = 57;
                break;
              default:
                key = 102;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new java.lang.String(chars).intern();
    }
    
    public void addStatusListener(com.alvino.sconsole5.ResultsDocument doc) {
        listeners.add(doc);
    }
    
    public void addRecordListener(com.alvino.sconsole5.ReportPanel panel) {
        listeners.add(panel);
    }
    
    public void removeListener(java.lang.Object obj) {
        listeners.remove(obj);
    }
    
    public MonitorDataModel() {
        title = strings[0];
    }
    
    public void selectFilter(java.lang.String filterName) {
        boolean debug = GlobalSettings.debug;
        com.alvino.monitor_prc.FieldGroup filterDef;
        // If the name is not found, the default monitor's field group is used instead.
        CacheNode filterNode = MonitorSessionManager.getInstance().getActiveItem(filterName);
        if(debug || filterNode != null) {
            filterDef = filterNode.getFieldGroup();
        } else {
            filterDef = DefaultMonitor.fieldGroup;
        }
        if(!debug) {
            // Cleared first, so a group with no matching field leaves no filter active.
            filterRules = null;
            if(filterDef == null) {
                return;
            }
        }
        com.alvino.monitor_prc.TableField[] fields = filterDef.getFields();
        if(fields == null) {
            return;
        }
        for(int i = 0; i < fields.length; i++) {
            // The last field of kind 11 wins if there are several.
            if(fields[i].getKind() == 11) {
                filterRules = fields[i];
            }
            // When GlobalSettings.debug is set, only the first field is examined.
            if(debug) break;
        }
    }
    
    public com.alvino.monitor_prc.ErrorEvent getPrimaryMonitor() {
        // The first monitor of the array given to the two-argument constructor.
        return monitors[0];
    }

    public ConsoleEntry[] getEntries() {
        return (ConsoleEntry[])entriesByKey.values().toArray(new ConsoleEntry[0]);
    }

    /**
     * Returns the live vector, so callers see later additions and evictions.
     */
    public java.util.Vector getRecords() {
        return records;
    }

    public java.lang.String getTitle() {
        return title;
    }

    public int getPeriodType() {
        return 2;
    }

    public java.lang.String describe() {
        return null;
    }
    
    public MonitorDataModel(com.alvino.monitor_prc.ErrorEvent[] monitors, com.alvino.monitor_prc.TableField filterDef) {
        entriesByKey = new java.util.HashMap();
        this.monitors = monitors;
        fallbackFilter = filterDef;
        title = strings[0];
    }

    void notifyListeners(MonitorRecord record) {
        boolean debug = GlobalSettings.debug;
        int i = 0;
        // Each listener gets the same record, in registration order. Each element is cast to
        // ReportPanel.
        for(; i < listeners.size(); i++) {
            ((ReportPanel)listeners.elementAt(i)).recordAdded(record);
            if(debug) break;
        }
    }

    public void onEvent(java.sql.Timestamp ts, java.lang.Object obj) {
    }

    // A value of -1 means "not reported"; such a value passes only a zero threshold.
    boolean matchesFilter(MonitorRecord record) {
        boolean debug = GlobalSettings.debug;
        if(filterRules == null) return true;
        // Only rows 0 to 4 map to a record value; the switch ignores later rows. For example, a
        // threshold of 5 in row 0 rejects a record whose firstValue is 3 and accepts one with 5.
        for(int i = 0; i < filterRules.getRowCount(); i++) {
            java.lang.String value = filterRules.getValue(i, 1);
            // An empty cell means no threshold for that value.
            if(value != null) {
                int filterVal = java.lang.Integer.parseInt(value);
                try {
                    switch(i) {
                      case 0:
                        if(record.firstValue == -1 && filterVal == 0) {
                            break;
                        }
                        if(record.firstValue < filterVal) {
                            return false;
                        }
                        break;
                      case 1:
                        if(record.secondValue == -1 && filterVal == 0) {
                            break;
                        }
                        if(record.secondValue < filterVal) {
                            return false;
                        }
                        break;
                      case 2:
                        if(record.thirdValue == -1 && filterVal == 0) {
                            break;
                        }
                        if(record.thirdValue < filterVal) {
                            return false;
                        }
                        break;
                      case 3:
                        if(record.fourthValue == -1 && filterVal == 0) {
                            break;
                        }
                        if(record.fourthValue < filterVal) {
                            return false;
                        }
                        break;
                      case 4:
                        if(record.fifthValue == -1 && filterVal == 0) {
                            break;
                        }
                        if(record.fifthValue < filterVal) {
                            return false;
                        }
                        break;
                    }
                } catch(java.lang.Exception e) {
                    e.printStackTrace();
                }
            }
            // With debug on, only the first row is checked.
            if(debug) break;
        }
        return true;
    }

    public void onSourceChanged(java.lang.String eventName) {
    }

    public void onMonitorChanged(com.alvino.monitor_prc.ErrorEvent monitor) {
    }

    /**
     * Synchronized, so concurrent messages cannot interleave their updates to entriesByKey and
     * records.
     */
    public synchronized void handleMessage(java.lang.String monitorName, java.lang.Object messageObj) {
        boolean debug = GlobalSettings.debug;
        // A null message is ignored and nothing is recorded.
        if(messageObj == null) return;
        com.alvino.sconsole5.MessageTokenizer tokenizer = new MessageTokenizer(messageObj.toString());
        com.alvino.sconsole5.MonitorRecord record = null;
        com.alvino.sconsole5.ConsoleEntry reportHandle = null;
        boolean include;
        try {
            int fieldCount = tokenizer.getFieldCount();
            // Field position decides meaning. Positions 0 to 2 build the entry, 3 starts the
            // record, 4 to 6 fill code, status and message, and 7 to 11 fill the five filter
            // values. Positions after 11 are skipped.
            for(int i = 0; i < fieldCount; i++) {
                if(tokenizer.hasField()) {
                    switch(i) {
                      case 0:
                        reportHandle = new com.alvino.sconsole5.ConsoleEntry();
                        // A non-numeric id throws, the outer catch ends parsing and no record is
                        // created.
                        reportHandle.id = new java.lang.Integer(tokenizer.nextField());
                        break;
                      case 1:
                        reportHandle.name = tokenizer.nextField();
                        break;
                      case 2:
                        reportHandle.detail = tokenizer.nextField();
                        java.lang.Object existing = entriesByKey.get(reportHandle.toString());
                        // Only the first entry for a key is stored. A later message with the same
                        // key still links its record to its own new ConsoleEntry.
                        if(existing == null) {
                            entriesByKey.put(reportHandle.toString(), reportHandle);
                        }
                        break;
                      case 3:
                        record = new com.alvino.sconsole5.MonitorRecord();
                        record.entry = reportHandle;
                        record.label = tokenizer.nextField();
                        // Stamped when the label is read, not when the record is accepted.
                        record.receivedAt = System.currentTimeMillis();
                        break;
                      case 4:
                        record.code = java.lang.Integer.parseInt(tokenizer.nextField());
                        break;
                      case 5:
                        record.status = java.lang.Integer.parseInt(tokenizer.nextField());
                        break;
                      case 6:
                        record.message = tokenizer.nextField();
                        break;
                      case 7:
                        try {
                            // A value that cannot be parsed is skipped, and the field keeps
                            // whatever value the record already held.
                            record.firstValue = java.lang.Integer.parseInt(tokenizer.nextField());
                        } catch(java.lang.Exception ec) {
                        }
                        break;
                      case 8:
                        try {
                            record.secondValue = java.lang.Integer.parseInt(tokenizer.nextField());
                        } catch(java.lang.Exception ec) {
                        }
                        break;
                      case 9:
                        try {
                            record.thirdValue = java.lang.Integer.parseInt(tokenizer.nextField());
                        } catch(java.lang.Exception ec) {
                        }
                        break;
                      case 10:
                        try {
                            record.fourthValue = java.lang.Integer.parseInt(tokenizer.nextField());
                        } catch(java.lang.Exception ec) {
                        }
                        break;
                      case 11:
                        try {
                            record.fifthValue = java.lang.Integer.parseInt(tokenizer.nextField());
                        } catch(java.lang.Exception ec) {
                        }
                        break;
                      default:
                        break;
                    }
                }
                // With debug on, only field 0 is read, so no record is created and the message is
                // dropped.
                if(debug) break;
            }
        } catch(java.lang.Exception e) {
        }
        // The outer catch means a record whose code or status failed to parse still reaches the
        // filter with the fields read so far. A message with fewer than four fields produces no
        // record.
        include = record != null && matchesFilter(record);
        if(include) {
            record.complete();
            records.add(record);
            // Keep at most 1000 records.
            if(records.size() > 1000) {
                evictedRecord = records.remove(0);
                evictedRecord = null;
            }
            // Listeners are called only for accepted records, and only after the record is in the
            // vector.
            notifyListeners(record);
        }
    }
}
