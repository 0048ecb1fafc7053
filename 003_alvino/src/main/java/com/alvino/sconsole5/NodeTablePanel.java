/*
 * Workspace document panel that shows a CacheNode in a header and in a sortable table. loadObject
 * keeps the node as currentNode and rebuilds the NodeTableModel, the TableSorter wrapper and the
 * column widths according to the node's kind. Every row lookup maps the view row through
 * sorter.modelIndex into tableModel.nodes. Right-click popups and the two action runners all use
 * that mapping, and the action runners reload currentNode afterwards. The static performNodeAction
 * and performSelectedNodesAction methods let other classes in the package trigger the private
 * runners.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.monitor.MonitorDocument;
import com.alvino.monitor.MultiActionHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Most document methods return fixed defaults: no actions, no menus, no icon and never modified.
 */
public class NodeTablePanel extends PanelDocument {
  GridBagLayout layout = new GridBagLayout();
  JScrollPane scrollPane = new JScrollPane();
  JTable table = new JTable();
  /**
   * Node most recently accepted by loadObject; both action runners reload it after an action, and
   * getNode returns it.
   */
  CacheNode currentNode;
  JButton actionButton = new JButton();
  PropertiesHeader header = new PropertiesHeader();
  JPopupMenu popupMenu = new JPopupMenu();
  /**
   * Replaced when a node of kind 1, 2 or 7 is loaded; its nodes array is indexed by model row, not
   * by view row.
   */
  NodeTableModel tableModel;
  StudioExplorer explorer;
  /**
   * Maps view rows to model rows; every lookup into tableModel.nodes goes through modelIndex
   * because sorting reorders the view.
   */
  TableSorter sorter;
  /**
   * Listener pair passed to ServerStudioUtils.buildNodeMenu: the first is used for every menu, and
   * the second is added only for multi-row selections.
   */
  ActionListener popupActionListener = new NodeActionListener(this);
  ActionListener popupItemListener = new MultiNodeActionListener(this);
  /**
   * Three entries filled by the static initializer: index 0 starts the loadObject error message,
   * index 1 is the button text, and index 2 serves as the description, tab title and menu title.
   */
  private static String[] strings;

  public NodeTablePanel() {
    // Builds the components first so the table exists before it is registered with the session's
    // event log and wrapped by the sorter; any failure is only printed and leaves a partly built
    // panel.
    try {
      this.initComponents();
      MonitorSessionManager.getInstance().eventLog.register("", this.table);
      // The active explorer is captured once here and reused as the source of every
      // CustomActionEvent.
      this.explorer = StudioApplication.getCurrentWorkspace().getActiveExplorer();
      this.sorter = TableSorter.wrapTable(this.table, 0);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public String getDescription() {
    return NodeTablePanel.strings[2];
  }

  public StudioAction[] getSupportedActions() {
    return null;
  }

  /**
   * Runs an action on the node under the selected row and then reloads currentNode so the table
   * shows any change; it returns early when no row is selected or the node is null.
   */
  private void runNodeAction(StudioAction action) {
    int row = this.table.getSelectedRow();
    if (row >= 0) {
      StudioNode[] nodes = this.tableModel.nodes;
      if (!BuildFlags.active) {
        if (nodes == null) {
          return;
        }
        nodes = this.tableModel.nodes;
      }
      // Example: if sorting moved model row 4 to view row 0, selecting row 0 reads nodes[4].
      StudioNode node = nodes[this.sorter.modelIndex(row)];
      if (node == null) {
        return;
      }
      node.performCustomAction(new CustomActionEvent(this.explorer, action));
      // Reload errors are only printed, so the action's own effect stands even if the refresh
      // fails.
      try {
        this.loadObject(this.currentNode, 0);
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * With BuildFlags.active false, collects the node behind every selected row in selection order
   * and passes the array, with the action code, to the shared MultiActionHandler, then reloads
   * currentNode; with nothing selected, an empty array is passed.
   */
  private void runSelectedNodesAction(StudioAction action) {
    boolean _build = BuildFlags.active;
    int[] rows = this.table.getSelectedRows();
    Vector nodeVector = new Vector();
    int i = 0;
    int len = rows.length;
    Vector _vector;
    StudioNode[] _nodeArray;
    while (true) {
      if (i < len) {
        _vector = nodeVector;
        _nodeArray = this.tableModel.nodes;
        if (_build) {
          break;
        }
        _vector.add(_nodeArray[this.sorter.modelIndex(rows[i])]);
        i++;
        if (!_build) {
          continue;
        }
      }
      _vector = nodeVector;
      // The array is sized only after the loop so that toArray fills it exactly; for example,
      // three selected rows give a three-element array.
      _nodeArray = new StudioNode[nodeVector.size()];
      break;
    }
    StudioNode[] nodeArray = (StudioNode[])_vector.toArray(_nodeArray);
    new CustomActionEvent(this.explorer, action);
    MultiActionHandler.getInstance().performMultiObjectAction(action.getCode(), nodeArray);
    try {
      this.loadObject(this.currentNode, 0);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * No numeric action is reported as supported or enabled, and performAction does nothing and
   * returns 0.
   */
  public boolean isActionSupported(int code) {
    return false;
  }

  public boolean isActionEnabled(int code) {
    return false;
  }

  public int performAction(int code) {
    return 0;
  }

  /**
   * No top-level menu or popup menu is offered to the workspace; the table builds its own context
   * menu in showPopup instead.
   */
  public boolean hasTopLevelMenu() {
    return false;
  }

  public JMenu getTopLevelMenu() {
    return null;
  }

  public JMenu[] getTopLevelMenus() {
    return null;
  }

  public boolean hasPopupMenu() {
    return false;
  }

  public JPopupMenu getPopupMenu() {
    return null;
  }

  public String getTabTitle() {
    return NodeTablePanel.strings[2];
  }

  public StudioNode getNode() {
    return this.currentNode;
  }

  public String getMenuTitle() {
    return NodeTablePanel.strings[2];
  }

  /**
   * The tooltip reuses the tab title, so both show the strings[2] text.
   */
  public String getTooltip() {
    return this.getTabTitle();
  }

  public boolean isModified() {
    return false;
  }

  /**
   * Closing never asks the user and is never blocked, which matches isModified returning false and
   * the empty closing hooks.
   */
  public boolean close() {
    return true;
  }

  public Icon getIcon(int size) {
    return null;
  }

  public void documentClosing(boolean interactive) throws DocumentCloseAbortedException {
  }

  public void documentClosed() {
  }

  /**
   * With BuildFlags.active false, a null node is ignored. A CacheNode becomes currentNode and
   * fills the header, and getNodeKind then picks the layout: kind 1 gets a new model with default
   * columns, kind 2 and kind 7 each get fixed widths and the custom renderer, and any other kind
   * keeps the previous model. A node that is not a CacheNode ends in the exception at the bottom.
   */
  public void loadObject(StudioNode node, int level) throws Exception {
    boolean _build = BuildFlags.active;
    StudioNode _node = node;
    if (!_build) {
      if (_node == null) {
        return;
      }
      _node = node;
    }
    // type starts as 1 for a CacheNode and 0 otherwise, then is reused to hold the node kind.
    int type = _node instanceof CacheNode ? 1 : 0;
    notCacheNode: {
      if (!_build) {
        if (type == 0) {
          break notCacheNode;
        }
        this.currentNode = (CacheNode)node;
        this.header.setFromNode(node);
        type = this.currentNode.getNodeKind();
      }
      int expected = 1;
      int otherType;
      int otherExpected;
      otherKinds: {
        notFirstKinds: {
          NodeTablePanel _panel;
          firstKindsDone: {
            if (!_build) {
              // Kinds 1 and 2 share the model setup below; for kind 1 the method returns right
              // after that setup, because the kind is then compared with 2.
              if (type != expected) {
                otherType = this.currentNode.getNodeKind();
                otherExpected = 2;
                if (_build) {
                  break otherKinds;
                }
                if (otherType != otherExpected) {
                  break notFirstKinds;
                }
              }
              // A fresh sorter is wrapped around the table after every model change, and the rest
              // of the panel reads rows only through this latest sorter.
              this.tableModel = new NodeTableModel(this.currentNode);
              this.table.setModel(this.tableModel);
              this.sorter = TableSorter.wrapTable(this.table, 1);
              _panel = this;
              if (_build) {
                break firstKindsDone;
              }
              type = _panel.currentNode.getNodeKind();
              expected = 2;
            }
            if (type != expected) {
              return;
            }
            // Kind 2 layout: auto-resize is off (mode 0) so the fixed widths hold, column 0 gets
            // the custom renderer, and columns 0 to 4 are 150 pixels each, 750 in all, scrolling
            // horizontally when wider than the view.
            this.table.setAutoResizeMode(0);
            this.table.getColumnModel().getColumn(0).setCellRenderer(
                new NodeCellRenderer(this));
            this.table.getColumnModel().getColumn(0).setWidth(150);
            this.table.getColumnModel().getColumn(0).setPreferredWidth(150);
            this.table.getColumnModel().getColumn(1).setWidth(150);
            this.table.getColumnModel().getColumn(1).setPreferredWidth(150);
            this.table.getColumnModel().getColumn(2).setWidth(150);
            this.table.getColumnModel().getColumn(2).setPreferredWidth(150);
            this.table.getColumnModel().getColumn(3).setWidth(150);
            this.table.getColumnModel().getColumn(3).setPreferredWidth(150);
            this.table.getColumnModel().getColumn(4).setWidth(150);
            _panel = this;
          }
          _panel.table.getColumnModel().getColumn(4).setPreferredWidth(150);
          if (!_build) {
            return;
          }
        }
        // Reached for kinds other than 1 and 2; only kind 7 gets a new table, and any other kind
        // returns with the previous model still shown.
        otherType = this.currentNode.getNodeKind();
        otherExpected = 7;
      }
      NodeTablePanel _panel2;
      lastKind: {
        if (!_build) {
          if (otherType == otherExpected) {
            // Kind 7 layout uses six fixed widths of 200, 100, 100, 100, 250 and 200 pixels, 950
            // in all, with the custom renderer on the first column; the model needs at least six
            // columns for these getColumn calls.
            this.tableModel = new NodeTableModel(this.currentNode);
            this.table.setModel(this.tableModel);
            this.sorter = TableSorter.wrapTable(this.table, 1);
            this.table.setAutoResizeMode(0);
            this.table.getColumnModel().getColumn(0).setWidth(200);
            this.table.getColumnModel().getColumn(0).setPreferredWidth(200);
            this.table.getColumnModel().getColumn(0).setCellRenderer(
                new NodeCellRenderer(this));
            this.table.getColumnModel().getColumn(1).setWidth(100);
            this.table.getColumnModel().getColumn(1).setPreferredWidth(100);
            this.table.getColumnModel().getColumn(2).setWidth(100);
            this.table.getColumnModel().getColumn(2).setPreferredWidth(100);
            this.table.getColumnModel().getColumn(3).setWidth(100);
            this.table.getColumnModel().getColumn(3).setPreferredWidth(100);
            this.table.getColumnModel().getColumn(4).setWidth(250);
            this.table.getColumnModel().getColumn(4).setPreferredWidth(250);
            this.table.getColumnModel().getColumn(5).setWidth(200);
            this.table.getColumnModel().getColumn(5).setPreferredWidth(200);
            if (!_build) {
              return;
            }
          }
          _panel2 = this;
          if (_build) {
            break lastKind;
          }
          otherType = _panel2.currentNode.getNodeKind();
          otherExpected = 1;
        }
        if (otherType != otherExpected) {
          return;
        }
        this.tableModel = new NodeTableModel(this.currentNode);
        this.table.setModel(this.tableModel);
        this.sorter = TableSorter.wrapTable(this.table, 1);
        this.table.setAutoResizeMode(0);
        this.table.getColumnModel().getColumn(0).setWidth(200);
        this.table.getColumnModel().getColumn(0).setPreferredWidth(200);
        this.table.getColumnModel().getColumn(0).setCellRenderer(
            new NodeCellRenderer(this));
        this.table.getColumnModel().getColumn(1).setWidth(300);
        _panel2 = this;
      }
      _panel2.table.getColumnModel().getColumn(1).setPreferredWidth(300);
      if (!_build) {
        return;
      }
    }

    // With BuildFlags.active false, only input that is not a CacheNode reaches this line; the
    // message is strings[0] followed by the node's string form.
    throw new Exception(NodeTablePanel.strings[0]
        + node);
  }

  /**
   * Grid layout: the header spans two cells on row 0, the scroll pane on row 1 takes all vertical
   * growth as the only nonzero y weight, and the button sits alone at the west of row 2 without
   * filling.
   */
  private void initComponents() throws Exception {
    this.setLayout(this.layout);
    // Selection changes call refreshSelection, the button gets a NewDocumentListener, and table
    // mouse events go to a TableMouseListener.
    this.table.getSelectionModel().addListSelectionListener(
        new NodeSelectionListener(this));
    this.actionButton.setText(NodeTablePanel.strings[1]);
    this.actionButton.addActionListener(new NewDocumentListener(this));
    this.table.addMouseListener(new TableMouseListener(this));
    this.add(this.header, new GridBagConstraints(0, 0, 2, 1, 1.0D, 0.0D, 10, 1,
        new Insets(0, 0, 0, 0), 0, 0));
    this.add(this.scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.7D, 10,
        1, new Insets(0, 0, 0, 0), 0, 0));
    this.add(this.actionButton, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 17,
        0, new Insets(0, 0, 0, 0), 0, 0));
    // Adding the table to the viewport makes it the scrolled view, which is also where JTable
    // places its column header.
    this.scrollPane.getViewport().add(this.table, null);
  }

  /**
   * Empty, so selection changes have no effect beyond the table's own highlighting.
   */
  void refreshSelection() {
  }

  /**
   * Adds a new MonitorDocument to the current workspace; if there is no workspace, nothing
   * happens.
   */
  void openNewDocument(ActionEvent e) {
    StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();
    if (workspace != null) {
      workspace.addDocument(new MonitorDocument());
    }
  }

  /**
   * With BuildFlags.active false, builds and shows a context menu at the mouse position: several
   * selected rows give a menu for all their nodes with both listeners, and one row gives a
   * single-node menu. Nothing happens when no row is selected or the first selected row's node is
   * null.
   */
  void showPopup(MouseEvent evt) {
    boolean _build = BuildFlags.active;
    int row = this.table.getSelectedRow();
    if (row >= 0) {
      StudioNode[] nodes = this.tableModel.nodes;
      if (!_build) {
        if (nodes == null) {
          return;
        }
        nodes = this.tableModel.nodes;
      }
      StudioNode node = nodes[this.sorter.modelIndex(row)];
      if (node == null) {
        return;
      }
      menuBuilt: {
        if (this.table.getSelectedRowCount() > 1) {
          int[] rows = this.table.getSelectedRows();
          Vector nodeVector = new Vector();
          int i = 0;
          int len = rows.length;
          while (i < len) {
            // Each view row is mapped through the sorter, so the menu acts on the nodes shown as
            // selected.
            nodeVector.add(this.tableModel.nodes[this.sorter
                .modelIndex(rows[i])]);
            i++;
            if (_build) {
              break menuBuilt;
            }
            if (_build) {
              break;
            }
          }
          StudioNode[] srcNodes = (StudioNode[])nodeVector.toArray(new StudioNode[nodeVector
              .size()]);
          ServerStudioUtils.buildNodeMenu(null, this.popupMenu, null, null,
              srcNodes, this.popupActionListener, this.popupItemListener);
          if (_build) {
            ServerStudioUtils.buildNodeMenu(null, this.popupMenu, null, null,
                node, this.popupActionListener);
          }
        } else {
          ServerStudioUtils.buildNodeMenu(null, this.popupMenu, null, null, node,
              this.popupActionListener);
        }
      }
      JPopupMenu _menu = this.popupMenu;
      if (!_build) {
        if (_menu == null) {
          return;
        }
        // Shown at the click point relative to the clicked component, then passed to
        // ServerStudioUtils.repositionPopup once it is visible.
        this.popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
        _menu = this.popupMenu;
      }
      ServerStudioUtils.repositionPopup(_menu);
    }
  }

  void mouseReleased(MouseEvent e) {
    this.handlePopupTrigger(e);
  }

  /**
   * The menu opens only when the event is the platform's popup trigger; some platforms raise that
   * trigger on press and others on release, which is why release events are checked here.
   */
  void handlePopupTrigger(MouseEvent e) {
    if (e.isPopupTrigger()) {
      this.showPopup(e);
    }
  }

  /**
   * Static entry points that let other classes in the package run the private action methods on a
   * given panel.
   */
  static void performNodeAction(NodeTablePanel panel, StudioAction action) {
    panel.runNodeAction(action);
  }

  static void performSelectedNodesAction(NodeTablePanel panel, StudioAction action) {
    panel.runSelectedNodesAction(action);
  }

  static {
    // Fills all three entries of strings once, when the class is loaded, before any instance can
    // read them.
    String[] tmp = new String[3];
    String[] encoded = { "", "", "" };
    // each character is XOR-ed with a five-value key chosen by its position
    for (int n = 0; n < encoded.length; n++) {
      char[] cArray = encoded[n].toCharArray();
      for (int i = 0; i < cArray.length; i++) {
        int key;
        switch (i % 5) {
          case 0: {
            key = 116;
            break;
          }
          case 1: {
            key = 53;
            break;
          }
          case 2: {
            key = 88;
            break;
          }
          case 3: {
            key = 95;
            break;
          }
          default: {
            key = 41;
          }
        }
        cArray[i] = ((char)(cArray[i] ^ key));
      }
      // Interned so each entry is the shared canonical instance of its text.
      tmp[n] = new String(cArray).intern();
    }
    strings = tmp;
  }
}
