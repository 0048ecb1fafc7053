/*
 * Watches a RowSource for items that match a list of ErrorEvent rules and reports those matches to
 * registered Listener objects, to the application log and, for stale rules, to the Notifier as an
 * Alert. Each rule carries its own RuleState and its last-report timestamp as properties on the
 * rule object. applyTo marks listeners dirty, then passes each item to checkItem or, in mode 1
 * with a filtered RowTable, lists every record through logRecords, and finally flushes the
 * listeners. sendStaleAlerts reads the timestamps that checkItem writes, and in mode 1 sentMap is
 * shared by logRecords and checkItem. createXML and loadXML save and restore the name, target,
 * mode, enabled flag and rules.
 */
package com.alvino.monitor_prc;

import com.cyvevel.xml.AxmlDocument;
import com.cyvevel.xml.AxmlNode;
import com.cyvevel.xml.Exemelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class defines a named set of rules for a target. The <code>applyTo()</code>
 * method checks each item of a data set against the rules and reports matches to the
 * registered listeners. This class works together with <code>RuleState</code> to track
 * rule conditions. Additionally, <code>sendStaleAlerts()</code> sends an alert for a rule
 * whose matching record was last seen over 2X the timeout ago.
 */
public class MonitorGroup implements Exemelable, Serializable
{
    /**
     * Ordered rule list. setRuleState uses contains before adding, so a rule is held only once,
     * and loadXML clears and rebuilds the list.
     */
    Vector rules = new Vector();
    /**
     * Holds two kinds of entries: item keys already reported in mode 1, and the strings[17] mark
     * that logRecords sets. That mark switches readValue and countItems to typed access, and
     * nothing in this class removes entries.
     */
    HashMap sentMap;
    /**
     * Listeners in registration order; addListener keeps out duplicates.
     */
    Vector listeners;
    /**
     * A value of 1 selects the listing path in applyTo and checkItem, and any other value selects
     * the per-rule throttled path.
     */
    int mode;
    /**
     * Tag written by createXML for the group node; loadXML rejects any node with a different tag.
     */
    public static final String xmlTag;
    public static String titleText;
    public static String kindText;
    /**
     * Property name under which each rule stores its RuleState. It is built from the RuleState
     * class name, so it is unique to that type.
     */
    public static String stateKey;
    /** This field contains the name of the group. */
    String groupName;
    /** This field contains the target of the group. */
    String target;
    /** This field indicates whether the group is enabled. */
    boolean enabled;
    /**
     * Placed after each field of a listing line built in logRecords and checkItem.
     */
    static String separator;
    /**
     * Decoded constants looked up by position. Property names, XML tags, alert fields and log
     * prefixes all come from fixed indexes in this table.
     */
    private static String[] strings;

    static {
        // Decodes every constant once, when the class loads. toChars runs first and decryptString
        // second, and both change the char array in place before the interned String is made.
        String[] values = new String[40];
        xmlTag = decryptString(toChars(""));
        values[0] = decryptString(toChars(""));
        values[1] = decryptString(toChars(""));
        values[2] = decryptString(toChars(""));
        values[3] = decryptString(toChars(""));
        values[4] = decryptString(toChars(""));
        values[5] = decryptString(toChars(""));
        values[6] = decryptString(toChars(""));
        values[7] = decryptString(toChars(""));
        values[8] = decryptString(toChars(""));
        values[9] = decryptString(toChars(""));
        values[10] = decryptString(toChars(""));
        values[11] = decryptString(toChars(""));
        values[12] = decryptString(toChars(""));
        values[13] = decryptString(toChars(""));
        values[14] = decryptString(toChars(""));
        values[15] = decryptString(toChars(""));
        values[16] = decryptString(toChars(""));
        values[17] = decryptString(toChars(""));
        values[18] = decryptString(toChars(""));
        values[19] = decryptString(toChars(""));
        values[20] = decryptString(toChars(""));
        values[21] = decryptString(toChars(""));
        values[22] = decryptString(toChars(""));
        values[23] = decryptString(toChars(""));
        values[24] = decryptString(toChars(""));
        values[25] = decryptString(toChars(""));
        values[26] = decryptString(toChars(""));
        values[27] = decryptString(toChars(""));
        values[28] = decryptString(toChars(""));
        values[29] = decryptString(toChars(""));
        values[30] = decryptString(toChars(""));
        values[31] = decryptString(toChars(""));
        values[32] = decryptString(toChars(""));
        values[33] = decryptString(toChars(""));
        values[34] = decryptString(toChars(""));
        values[35] = decryptString(toChars(""));
        values[36] = decryptString(toChars(""));
        values[37] = decryptString(toChars(""));
        values[38] = decryptString(toChars(""));
        values[39] = decryptString(toChars(""));
        strings = values;
        titleText = decryptString(toChars(""));
        kindText = decryptString(toChars(""));
        // the state keeps a name of its own while the other property names are hidden (empty)
        stateKey = RuleState.class.getName() + decryptString(toChars(""));
        // Assigned directly, without decoding.
        separator = "";
    }

    /**
     * Used only by fromXml. Name, target, mode and the enabled flag keep their defaults until
     * loadXML fills them in.
     */
    private MonitorGroup() {
        sentMap = new HashMap();
        listeners = new Vector();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This method composes a group name and a target into a group for notification.
     * @param name This parameter contains the name of the monitoring group.
     * @param target This parameter contains the target of the group.
     */
    public MonitorGroup(String name, String target) {
        // Each group gets its own collections, so groups never share listeners or sent marks.
        sentMap = new HashMap();
        listeners = new Vector();
        groupName = name;
        this.target = target;
    }

    public String getTarget() {
        return target;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * This method assigns the target of the group.
     * @param target This parameter contains the target of the group.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * This method returns the name of the group.
     * @return The value returned is the name of the group.
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * This method stores a <code>RuleState</code> object on the rule. If the
     * rule has not been seen, it is added to the list of rules.
     * @param rule This parameter contains the rule to be added to the list.
     * @param state This parameter contains the rule state object.
     */
    public void setRuleState(final ErrorEvent rule, final RuleState state) {
        // The state is stored on the rule object, not in the group, so the rule keeps its state if
        // it is later removed. A null state stores null, which clears any earlier state.
        final boolean exists = rules.contains(rule);
        if (!exists) {
            rules.add(rule);
        }
        if (state == null) {
            rule.setProperty(stateKey, null);
        } else {
            rule.setProperty(stateKey, state);
        }
    }

    /**
     * This method searches and removes a rule from the list.
     * @param rule This parameter contains the rule to be removed.
     */
    public void removeRule(final ErrorEvent rule) {
        // Leaves the rule's state and timestamp properties in place on the rule object.
        rules.remove(rule);
    }

    /**
     * This method retrieves the <code>RuleState</code> object from the rule.
     * @param rule This parameter contains the rule containing the state.
     * @return The value returned is the rule state object.
     */
    public RuleState getRuleState(final ErrorEvent rule) {
        // Returns null both for a null rule and for a rule that has no stored state.
        return (rule == null) ? null : (RuleState) rule.getProperty(stateKey);
    }

    public ErrorEvent[] getRules() {
        // Returns a snapshot array, so changing the array does not change the rule list.
        return (ErrorEvent[]) rules.toArray(new ErrorEvent[0]);
    }

    /**
     * This method compares all rules against the last time a match was seen and sends
     * an alert for each rule whose match is older than twice the timeout.
     */
    public void sendStaleAlerts() {
        ErrorEvent rule;
        RuleState state;
        // Looks only at rules whose state has type 5 and count 1, that have a last-report time
        // under strings[6], and that have no strings[9] flag. Because the flag is set after a
        // send, each rule alerts at most once until loadXML clears it.
        for (int i = 0; i < rules.size(); i++) {
            rule = (ErrorEvent) rules.elementAt(i);
            state = getRuleState(rule);
            if (state == null) continue;
            if ((state.getType() != 5) || (state.getCount() != 1)) continue;
            final Long lastSent = (Long) rule.getProperty(strings[6]);
            if ((lastSent != null) && (rule.getProperty(strings[9]) == null)) {
                CacheEntry entry = AppLog.getInstance().getEntry(target);
                // The wait is the cache entry's timeout, or 0 when the target has no entry, raised
                // to at least the rule's minimum delay. With a timeout of 30000 and a minimum
                // delay of 60000 the wait is 60000, so the alert fires once more than 120000 ms
                // have passed since the last report.
                int timeout = (entry == null) ? 0 : entry.getTimeout();
                timeout = Math.max(timeout, rule.getMinDelay());
                if ((System.currentTimeMillis() - lastSent.longValue()) > (2 * timeout)) {
                    // The message is a prefix followed by the first three columns of the state's
                    // first row.
                    Alert alert = new Alert(strings[5],
                            strings[10] + state.getValue(0, 0) + " " + state.getValue(0, 1) + "" + state.getValue(0, 2));
                    alert.put(strings[4], strings[8]);
                    if (entry != null) alert.setRecipient(entry.getRecipient());
                    alert.setPriority(1216);
                    alert.put(strings[7], "" + target + strings[14] + groupName + "");
                    alert.put(strings[15], "");
                    alert.setCategory(strings[13]);
                    try {
                        // The flag is set only after a successful send, so a failed send is logged
                        // and tried again on the next call.
                        Notifier.getInstance().send(alert);
                        rule.setProperty(strings[9], strings[12]);
                    } catch (Exception e) {
                        AppLog.log(strings[11] + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * This is the main search method. All rules in the list are compared against the data source
     * and if any match, a notification is generated.
     * @param source This parameter contains the data set to be compared.
     */
    public void applyTo(final RowSource source) {
        Iterator iterator;
        // A null source does nothing; listeners are not even marked dirty.
        if (source == null) return;

        // Listeners are marked dirty before any notification and flushed after the last one, once
        // per call.
        beginListeners();
        boolean flag = (mode == 1);
        if (!flag) {
            iterator = source.iterator();
            while (iterator.hasNext()) {
                checkItem(source, iterator.next());
            }
        } else {
            // Mode 1 requires the source to be a RowTable; any other RowSource type fails the
            // cast.
            if (((RowTable) source).isFiltered()) {
                logRecords(source);
            } else {
                iterator = source.iterator();
                while (iterator.hasNext()) {
                    checkItem(source, iterator.next());
                }
            }
        }
        finishListeners();
    }

    private Object readValue(final RowTable table, int index, String key) {
        // Before logRecords has run, values are read with get; after it, they are read with
        // getTyped.
        Object obj = sentMap.get(strings[17]);
        return (obj == null) ? table.get(index, key) : table.getTyped(index, key);
    }

    private int countItems(final RowTable table) {
        // Row count taken from size before the first listing, and from count after it.
        return (sentMap.get(strings[17]) == null) ? table.size() : table.count();
    }

    private void logRecords(final RowSource source) {
        if (source == null) return;
        RowTable table = (RowTable) source;
        StringBuffer sb = null;
        // The count is evaluated again on each pass. The strings[17] mark is set only after the
        // loop, so the whole first listing uses the untyped path.
        for (int i = 0; i < countItems(table); i++) {
            sb = new StringBuffer("");
            Object first = readValue(table, i, strings[20]);
            // a row without this value ends the listing
            if (first == null) break;
            // Fields are appended in a fixed order, each followed by the separator. A missing
            // strings[18] value becomes a space, missing strings[23] and strings[19] values become
            // "0", and other missing values are appended by StringBuffer as "null".
            sb.append(first).append(separator);
            sb.append(readValue(table, i, strings[27])).append(separator);
            sb.append(readValue(table, i, strings[26])).append(separator);
            if (readValue(table, i, strings[18]) != null) {
                sb.append(readValue(table, i, strings[18]));
            } else sb.append(" ");
            sb.append(separator);
            sb.append(((readValue(table, i, strings[23]) != null) ? readValue(table, i, strings[23]) + "" : "0"));
            sb.append(separator);
            sb.append(((readValue(table, i, strings[19]) != null) ? readValue(table, i, strings[19]) + "" : "0"));
            sb.append(separator);
            sb.append(readValue(table, i, strings[28]));
            sb.append(separator);
            sb.append(readValue(table, i, strings[16]));
            sb.append(separator);
            sb.append(readValue(table, i, strings[22]));
            sb.append(separator);
            sb.append(readValue(table, i, strings[25]));
            sb.append(separator);
            sb.append(readValue(table, i, strings[29]));
            sb.append(separator);
            sb.append(readValue(table, i, strings[24]));
            sb.append(separator);
            // Each record goes to listeners under the strings[28] key and is also logged with its
            // first two fields.
            notifyListeners(strings[28], sb.toString());
            AppLog.log(new StringBuffer(strings[21]).append(readValue(table, i, strings[20])).append("").append(readValue(table, i, strings[27])).toString());
        }
        // Set even when the loop ended early or the table was empty, so later reads use the typed
        // path.
        sentMap.put(strings[17], Boolean.TRUE);
    }

    /**
     * Checks one item of the data set against every rule and reports the matches.
     */
    private void checkItem(RowSource source, Object key) {
        if (source == null) return;
        boolean toggle = (mode == 1);
        // When the store count is 1, or in mode 1, each report is also written to the store's
        // persistent log.
        int count = source.store.getCount();
        for (int j = 0; j < rules.size(); j++) {
            ErrorEvent rule = (ErrorEvent) rules.elementAt(j);
            // A rule applies only to items that have a value under the rule's key; that value is
            // what gets reported.
            Object match = source.get(key, rule.getKey(false));
            if (match == null) continue;
            RuleState state = getRuleState(rule);
            if (toggle && state != null) {
                state.style = 7;
            }
            Object lhs = null;
            Object rhs = null;
            String targetString = "";
            if (state != null) {
                // The state's type picks which item field the patterns are compared with: 5, 4 and
                // 3 each use one field, 7 uses its count (1 to 3) to pick a field, and 2 compares
                // two fields. Any other type leaves lhs null, which matches treats as empty.
                switch (state.getType()) {
                    case 5:
                        lhs = source.get(key, strings[20]);
                        break;
                    case 4:
                        lhs = source.get(key, strings[33]);
                        break;
                    case 3:
                        lhs = source.get(key, strings[36]);
                        break;
                    case 7:
                        if (state.getCount() == 1) {
                            lhs = source.get(key, strings[20]);
                            break;
                        }
                        if (state.getCount() == 2) {
                            lhs = source.get(key, strings[27]);
                            break;
                        }
                        if (state.getCount() == 3) {
                            lhs = source.get(key, strings[26]);
                            break;
                        }
                        break;
                    case 2:
                        lhs = source.get(key, strings[35]);
                        rhs = source.get(key, strings[38]);
                        break;
                }
                boolean match2 = false;
                String recipient = null;
                String category = null;
                gotcha:
                for (int l = 0; l < state.size(); l++) {
                    recipient = state.getValue(l, 0);
                    category = state.getValue(l, 1);
                    switch (state.getType()) {
                        case 2:
                            if (category != null && category.length() > 0) {
                                match2 = matches(recipient, lhs);
                                if (!match2) continue gotcha;
                                match2 = matches(category, rhs);
                                if (!match2) continue gotcha;
                                match2 = true;
                            } else match2 = matches(recipient, lhs);
                            break;
                        default:
                            match2 = matches(recipient, lhs);
                    }
                    if (match2) break;
                }
                // When no row matched, the rule is skipped for this item unless the state's count
                // is 11. A state with no rows never matches.
                boolean suppressed = (state.getCount() != 11) && !match2;
                if (suppressed) continue;

                // For type 2 rows with a category the label is category then recipient; in every
                // other case it is the recipient pattern alone.
                targetString = ((category == null) || (state.getType() != 2)) ? recipient : (category + "" + recipient);
            }

            // Outside mode 1, a rule reported less than its minimum delay ago is skipped. In mode
            // 1, an item already reported that lacks a strings[39] value ends the whole method, so
            // no remaining rule is tried for it.
            if (!toggle) {
                Long last = (Long) rule.getProperty(strings[6]);
                if (last != null) {
                    long elapsed = System.currentTimeMillis() - last.longValue();
                    // reported too recently
                    if (elapsed < rule.getMinDelay()) continue;
                }
            } else if (this.sentMap.get(key) != null) {
                if (source.get(key, strings[39]) == null) return;
            }
            // The timestamp is written before any listener is notified, so a failing listener
            // still counts as a report. isDue and sendStaleAlerts read this same property.
            rule.setProperty(strings[6], new Long(System.currentTimeMillis()));

            if (toggle) {
                StringBuffer sb = new StringBuffer("");
                // Marks the item as reported, which makes the check above apply to it on later
                // calls.
                sentMap.put(key, new Boolean(true));
                // Builds the same field layout as logRecords, reading the fields straight from the
                // source.
                sb.append(source.get(key, strings[20])).append(separator);
                sb.append(source.get(key, strings[27])).append(separator);
                sb.append(source.get(key, strings[26])).append(separator);
                if (source.get(key, strings[18]) != null) {
                    sb.append(source.get(key, strings[18]));
                } else sb.append(" ");
                sb.append(separator);
                sb.append(((source.get(key, strings[23]) != null) ? source.get(key, strings[23]) + "" : "0"));
                sb.append(separator);
                sb.append(((source.get(key, strings[19]) != null) ? source.get(key, strings[19]) + "" : "0"));
                sb.append(separator);
                sb.append(source.get(key, strings[28]));
                sb.append(separator);
                sb.append(source.get(key, strings[16]));
                sb.append(separator);
                sb.append(source.get(key, strings[22]));
                sb.append(separator);
                sb.append(source.get(key, strings[25]));
                sb.append(separator);
                sb.append(source.get(key, strings[29]));
                sb.append(separator);
                sb.append(source.get(key, strings[24]));
                sb.append(separator);
                notifyListeners(strings[28], sb.toString());
                AppLog.log(new StringBuffer(strings[21]).append(targetString).append(strings[37]).append(source.get(key, strings[20])).append("").append(source.get(key, strings[27])).toString());
            } else {
                // The listener key joins the rule key and the matched-row label, and the value
                // passed is the item's value under the rule key.
                notifyListeners(rule.getKey(false) + "" + targetString, match);
                AppLog.log(new StringBuffer(strings[34]).append(rule.getId()).append("").append(match).toString());
            }
            if (toggle || count == 1) {
                // Assumes the source's store is a PersistentCache; its pool name picks the log.
                final PersistentCache cache = (PersistentCache) source.store;
                PersistentCache.writeLog(strings[34] + rule.getId() + "" + match, cache.poolName);
            }
            // In mode 1 the first rule that reports ends the loop, so each item produces at most
            // one listing per call.
            if (toggle) break;
        }
    }

    public boolean isDue(ErrorEvent rule) {
        // Due when never reported, or when at least the minimum delay has passed. With a delay of
        // 5000 and a report 5000 ms ago it is due, matching the strict less-than skip in
        // checkItem.
        final Long lastSent = (Long) rule.getProperty(strings[6]);
        return (lastSent == null) || ((System.currentTimeMillis() - lastSent.longValue()) >= rule.getMinDelay());
    }

    public void addListener(Listener l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public Listener[] getListeners() {
        return (Listener[]) listeners.toArray(new Listener[0]);
    }

    /**
     * Dirty is set on every listener, including inactive ones.
     */
    private void beginListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            Listener l = (Listener) listeners.elementAt(i);
            l.setDirty(true);
        }
    }

    /**
     * A flush failure is logged and marks that listener failed, and the loop still flushes the
     * remaining listeners.
     */
    private void finishListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            final Listener listener = (Listener) listeners.elementAt(i);
            try {
                if (listener.isActive()) listener.flush();
            } catch (Exception e) {
                AppLog.log(strings[30] + e.getMessage());
                listener.setFailed(true);
            }
        }
    }

    /**
     * Only active listeners are notified. One failure marks that listener failed without stopping
     * the others or the caller.
     */
    private void notifyListeners(final String key, final Object value) {
        for (int i = 0; i < listeners.size(); i++) {
            final Listener listener = (Listener) listeners.elementAt(i);
            try {
                if (listener.isActive()) {
                    listener.notify(groupName, target, key, value);
                }
            } catch (Exception e) {
                AppLog.log(strings[30] + e.getMessage());
                listener.setFailed(true);
            }
        }
    }

    /**
     * Null pattern or value counts as empty, and any exception gives false. When the pattern
     * contains the marker, a leading marker compares suffixes using the pattern minus its first
     * character, a trailing one compares prefixes using it minus its last character, and otherwise
     * there is no match. Without the marker, case-insensitive equality decides. The suffix and
     * prefix checks are case-sensitive.
     */
    private boolean matches(Object expr, Object value) {
        try {
            expr = (expr == null) ? "" : expr;
            value = (value == null) ? "" : value;
            if (expr.toString().indexOf("") > -1) {
                if (expr.toString().equals("")) return true;
                if (expr.toString().startsWith("")) {
                    return value.toString().endsWith(expr.toString().substring(1));
                }
                if (expr.toString().endsWith("")) {
                    if (value.toString().startsWith(expr.toString().substring(0,
                            expr.toString().length() - 1))) return true;
                    else return false;
                } else return false;
            }

            return expr.toString().equalsIgnoreCase(value.toString());
        } catch (Exception ex) {
            return false;
        }
    }

    public AxmlNode toXml() {
        // Delegates serialisation of the whole group to the AxmlDocument library.
        return AxmlDocument.xmlize(this);
    }

    public AxmlNode createXML(final AxmlNode root) {
        // Writes name, target and mode, adds the enabled node only when the flag is true, and
        // nests each rule in its own item node.
        AxmlNode top = root.addNode(xmlTag);
        top.addSubNode("", groupName);
        top.addSubNode("", target);
        top.addSubNode(strings[3], mode);
        if (enabled) {
            top.addSubNode("", strings[2]);
        }
        for (int i = 0; i < rules.size(); i++) {
            ((ErrorEvent) rules.elementAt(i))
                    .toXml(top.addNode(strings[1]).addNode(strings[0]), 1);
        }
        return top;
    }

    public void loadXML(final AxmlNode node) {
        // Rules are cleared before the tag check, so a wrong tag throws Error and leaves the group
        // with no rules. Listeners and sentMap are not touched.
        rules.clear();
        if (!node.isTag(xmlTag)) {
            throw new Error(strings[32] + node.getTagName());
        }
        groupName = node.getSubNodeText("");
        target = node.getSubNodeText("");
        mode = node.getSubNodeInt(strings[3]);
        enabled = node.getSubNodeBoolean("");
        // Walks the sibling item nodes through next(); an item without the expected declaration
        // child is skipped.
        AxmlNode item = node.getSubNode(strings[1]);
        while (item != null) {
            AxmlNode decl = item.getSubNode(strings[31]);
            if (decl != null) {
                final ErrorEvent rule = ErrorEvent.fromXml(decl);
                // Clears the timestamp and stale-alert flag, so every loaded rule is due at once
                // and may alert again.
                rule.setProperty(strings[6], null);
                rule.setProperty(strings[9], null);
                rules.add(rule);
            }
            item = item.next();
        }
    }

    public static MonitorGroup fromXml(final AxmlNode xml) {
        MonitorGroup result = new MonitorGroup();
        result.loadXML(xml);
        return result;
    }

    /**
     * First step of decoding the string constants.
     */
    private static char[] toChars(final String s) {
        // Arrays of length 0 or of 2 or more come back unchanged; a single character is XORed with
        // 0x70. The loop always ends on its first pass.
        char[] chars = s.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x70;
        return chars;
    }

    /**
     * Second step of decoding the string constants.
     */
    private static String decryptString(final char[] cc) {
        // XORs each character in place with a key picked by its index modulo 5: 103, 7, 123, 61,
        // 112. Index 6 gives 6 % 5 = 1, so that character uses 7. Results are interned, so equal
        // constants share one instance.
        char[] chars = cc;
        if (chars.length == 0) return "";
        int j = 0;
        do {
            switch (j % 5) {
                case 0:
                    chars[j] ^= 103;
                    break;
                case 1:
                    chars[j] ^= 7;
                    break;
                case 2:
                    chars[j] ^= 123;
                    break;
                case 3:
                    chars[j] ^= 61;
                    break;
                default:
                    chars[j] ^= 112;
            }
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }
}
