/*
 * Gives StudioNode implementations working defaults, so a subclass overrides only what it needs.
 * Names fall back in a chain: getName and getSpecification use getCaption, and getCaption uses
 * toString, which is the simple class name. Children are whatever setChildren last stored,
 * returned unchanged by getChildren and refresh. Properties and change listeners live in per-node
 * collections.
 */
package com.alvino.ifxstudio.api.explorer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.alvino.ifxstudio.api.action.StudioAction;

/**
 * A StudioNode with plain defaults: a property map, a child array set by setChildren, change
 * listeners, and no actions of its own.
 */
public abstract class AbstractStudioNode implements StudioNode {

    private final Map<Object, Object> properties = new HashMap<Object, Object>();
    private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();
    /**
     * Null until setChildren is called; getChildren returns it as is, so a node that was never
     * filled gives null.
     */
    protected StudioNode[] children;

    public AbstractStudioNode() {
    }

    public String getName() {
        return getCaption();
    }

    public String getCaption() {
        return toString();
    }

    public String getSpecification() {
        return getCaption();
    }

    public String getTooltip() {
        return null;
    }

    public Icon getIcon(int state) {
        return null;
    }

    public boolean allowsChildren() {
        return false;
    }

    public StudioNode[] getChildren(boolean load) {
        return children;
    }

    public void setChildren(StudioNode[] children) {
        this.children = children;
    }

    /**
     * Returns the array passed in, so a refresh keeps the current children unless a subclass
     * reloads them.
     */
    public StudioNode[] refresh(StudioNode[] children, int flags) {
        return children;
    }

    public int processEvent(NodeEvent event) throws Exception {
        return 0;
    }

    public boolean isActionSupported(int code) {
        return false;
    }

    /**
     * Enabled exactly when supported, so a subclass that overrides isActionSupported also changes
     * this result.
     */
    public boolean isActionEnabled(int code) {
        return isActionSupported(code);
    }

    public StudioAction[] getCustomActions() {
        return null;
    }

    public int performCustomAction(CustomActionEvent event) {
        return 0;
    }

    public Class getDocumentClass(int code) {
        return null;
    }

    public void putProperty(Object key, Object value) {
        properties.put(key, value);
    }

    public Object getProperty(Object key) {
        return properties.get(key);
    }

    public StudioNodeFilter getFilter() {
        return null;
    }

    public boolean isFilterSet() {
        return false;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** Tells the change listeners that this node changed. */
    protected void fireStateChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // Iterates over a copy, so a listener may add or remove listeners while handling the event
        // without a ConcurrentModificationException.
        for (ChangeListener l : new ArrayList<ChangeListener>(changeListeners)) {
            l.stateChanged(event);
        }
    }

    public String toString() {
        return getClass().getSimpleName();
    }
}
