/*
 * The contract between the explorer and its content. DefaultStudioExplorer makes one tree node per
 * StudioNode, loads children with getChildren(true) on expansion, asks refresh for a new list on
 * Refresh, and sends ATTACHED and DETACHED through processEvent. Actions are described per code by
 * isActionSupported and isActionEnabled, and performCustomAction returns non-zero when it handled
 * one.
 */
package com.alvino.ifxstudio.api.explorer;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

import com.alvino.ifxstudio.api.action.StudioAction;

/**
 * A node of the studio's explorer tree. Children are loaded lazily through getChildren.
 */
public interface StudioNode {

    String getName();

    String getCaption();

    String getSpecification();

    String getTooltip();

    Icon getIcon(int state);

    /**
     * False makes the explorer show the node as a leaf that never loads children.
     */
    boolean allowsChildren();

    StudioNode[] getChildren(boolean load);

    void setChildren(StudioNode[] children);

    StudioNode[] refresh(StudioNode[] children, int flags);

    int processEvent(NodeEvent event) throws Exception;

    boolean isActionSupported(int code);

    boolean isActionEnabled(int code);

    StudioAction[] getCustomActions();

    int performCustomAction(CustomActionEvent event);

    Class getDocumentClass(int code);

    void putProperty(Object key, Object value);

    Object getProperty(Object key);

    StudioNodeFilter getFilter();

    boolean isFilterSet();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
