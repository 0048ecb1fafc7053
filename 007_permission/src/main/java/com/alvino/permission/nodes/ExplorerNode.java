/*
 * Base explorer node that keeps references to the Swing tree node and explorer it is shown in,
 * updating them from events passed through processEvent after the superclass has handled each
 * event. The static stateCounter is read here and by the related node classes; when it is
 * non-zero, event handling and child loading follow different branches. refreshView hands its work
 * to the Swing event thread.
 */
package com.alvino.permission.nodes;

import com.alvino.ifxstudio.api.db.BasicDatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.explorer.NodeEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerNode extends BasicDatabaseObject {
  protected DefaultMutableTreeNode treeNode;
  protected StudioExplorer explorer;
  // Shared counter; a non-zero value switches the node classes to alternate paths.
  static int stateCounter;
  
  protected StudioExplorer getExplorer() {
    return explorer;
  }
  
  protected void setExplorer(StudioExplorer newValue) {
    explorer = newValue;
  }
  
  public ExplorerNode(DatabaseAccessor dbSession, String parentPath, String caption) {
    super(dbSession, parentPath, caption);
  }
  
  public String getTypeDescription() {
    return null;
  }
  
  /**
   * The counter is read before delegating, so the branch taken matches its value at entry. With a
   * zero counter, event type 6 binds the node to the event's tree node and explorer and type 8
   * clears both. With a non-zero counter, type 6 clears them instead. The superclass result is
   * returned unchanged.
   */
  public int processEvent(NodeEvent ev) throws Exception {
    int cnt = stateCounter;
    int rc = super.processEvent(ev);
    if (cnt != 0) {
      if (ev.getEventType() == 6) {
        setTreeNode((DefaultMutableTreeNode) null);
        setExplorer((StudioExplorer) null);
      }
    } else if (ev.getEventType() == 6) {
      setTreeNode(ev.getTreeNode());
      setExplorer(ev.getExplorer());
    } else if (ev.getEventType() == 8) {
      setTreeNode((DefaultMutableTreeNode) null);
      setExplorer((StudioExplorer) null);
    }
    return rc;
  }
  
  public void refreshView() {
    // invokeLater queues the task on the Swing event dispatch thread, so this may be called from
    // any thread and returns before the refresh runs.
    SwingUtilities.invokeLater(new RefreshViewTask(this));
  }
  
  protected DefaultMutableTreeNode getTreeNode() {
    return treeNode;
  }
  
  protected void setTreeNode(DefaultMutableTreeNode newValue) {
    treeNode = newValue;
  }
}
