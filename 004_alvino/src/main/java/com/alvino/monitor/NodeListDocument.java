/*
 * Shows, under a properties header, a sortable table of the nodes supplied by a model built for
 * one MonitorNode, and runs actions on the selected rows. loadObject stores the node, fills the
 * header and picks a model and sorter by node type. Every row lookup then maps a view row through
 * the sorter into the model's node array, so a load must set both first. Mouse events open a
 * context menu or, on double click, the node's properties, and much of the flow branches on the
 * static MonitorNode.flowFlag.
 */
package com.alvino.monitor;

import com.alvino.ifxstudio.PropertiesManager;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.CustomActionEvent;
import com.alvino.ifxstudio.api.explorer.StudioExplorer;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.monitor.nodes.HierarchyNode;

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

public class NodeListDocument extends PanelDocument {


  GridBagLayout layout = new GridBagLayout();
  JScrollPane scrollPane = new JScrollPane();
  com.alvino.monitor.grid.model.MonitorTable table = new com.alvino.monitor.grid.model.MonitorTable();

  MonitorNode node;

  JButton refreshButton = new JButton();
  PropertiesHeader header = new PropertiesHeader();
  JPopupMenu popupMenu = new JPopupMenu();
  com.alvino.monitor.grid.model.NodeTableModel tableModel;
  StudioExplorer explorer;
  /**
   * Maps view rows to model rows; it is replaced on each load so the mapping follows the current
   * model.
   */
  TableSorter sorter;
  static NodeListDocument instance;
  private static final int SECOND_VALUE = 0xd4;
  private static final int FIRST_VALUE = 0xaf;

  ActionListener firstListener = new NodeActionListener(this);

  ActionListener secondListener = new MultiNodeActionListener(this);


  /**
   * Exceptions are printed and swallowed, so explorer or sorter stay null if an earlier step
   * fails.
   */
  public NodeListDocument() {
    try {
      buildLayout();
      this.explorer = StudioApplication.getCurrentWorkspace().getActiveExplorer();
      this.sorter = TableSorter.wrapTable(table, 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized static NodeListDocument getInstance() {
    return instance;
  }

  public com.alvino.monitor.grid.model.MonitorTable getTable() {
    return this.table;
  }

  public String getDescription() {
    return strings[0];
  }

  /**
   * No actions, menus or popup are declared to the workspace; the context menu is built in
   * showContextMenu instead.
   */
  @Override
  public StudioAction[] getSupportedActions() {
    return null;
  }

  /**
   * Runs the action on the selected row's node through a CustomActionEvent from this document's
   * explorer; without a selection it does nothing.
   */
  private void performStudioAction(StudioAction action) {
    StudioNode node = getSelectedNode();

    if (node == null)
      return;

    node.performCustomAction(new CustomActionEvent(explorer, action));
  }

  /**
   * Collects the model node behind each selected view row and passes them with the action code to
   * the MultiActionHandler. For example, view rows {2, 5} give nodes[sorter.modelIndex(2)] then
   * nodes[sorter.modelIndex(5)], and no selection gives an empty array. With flowFlag set the loop
   * stops on its first pass and the model's node array goes to toArray instead.
   */
  private void performMultiObjectAction3(final StudioAction action) {
    boolean b = MonitorNode.flowFlag;
    final int[] selected = table.getSelectedRows();
    Vector v = new Vector();
    StudioNode[] target = null;
    int i = 0;
    final int n = selected.length;
    while (i < n) {
      StudioNode[] all = tableModel.getNodes();
      if (b) {
        target = all;
        break;
      }
      StudioNode node = all[sorter.modelIndex(selected[i])];
      v.add(node);
      i++;
    }
    if (target == null) {
      target = new StudioNode[v.size()];
    }
    final StudioNode[] entries = (StudioNode[]) v.toArray(target);

    final CustomActionEvent evt = new CustomActionEvent(explorer, action);

    final MultiActionHandler et = MultiActionHandler.getInstance();

    et.performMultiObjectAction(action.getCode(), entries);

  }

  @Override
  public boolean isActionSupported(int action) {
    return false;
  }

  public boolean isActionEnabled(int action) {
    return false;
  }

  public int performAction(int action) {
    return 0;
  }

  public boolean hasTopLevelMenu() {
    return false;
  }

  @Override
  public JMenu getTopLevelMenu() {
    return null;
  }

  @Override
  public JMenu[] getTopLevelMenus() {
    return null;
  }

  public boolean hasPopupMenu() {
    return false;
  }

  @Override
  public JPopupMenu getPopupMenu() {
    return null;
  }

  public String getTabTitle() {
    return strings[0];
  }

  public StudioNode getNode() {
    return this.node;
  }

  public String getMenuTitle() {
    return strings[0];
  }

  public String getTooltip() {
    return getTabTitle();
  }

  public boolean isModified() {
    return false;
  }

  public boolean close() {
    return true;
  }

  public Icon getIcon(int iconType) {
    return null;
  }

  public void documentClosing(boolean forced) throws DocumentCloseAbortedException {
  }

  public void documentClosed() {
  }

  /**
   * With flowFlag clear, a null node is ignored and a non-MonitorNode raises an Exception prefixed
   * by strings[1]. Otherwise the node is stored and fills the header.
   */
  public void loadObject(StudioNode node, int viewType) throws Exception {
    boolean b = MonitorNode.flowFlag;
    if (!b) {
      if (node == null) {
        return;
      }
      if (!(node instanceof MonitorNode)) {
        throw new Exception(strings[1] + node);
      }
      this.node = (MonitorNode) node;

      header.setFromNode(node);
    }

    // Small header text is the node's HEADER_TEXT_SMALL property if set, else strings[2] plus the
    // name of the server under the node's server key. With flowFlag set both reads use the node
    // from an earlier load, not the argument.
    if (b) {
      if (node != null) {
        this.header.setSmallText((String) this.node.getProperty(PropertiesManager.HEADER_TEXT_SMALL));
      }
      ServerInfo cg = ServerRegistry.getInstance().findServer(this.node.getServerKey());

      header.setSmallText(strings[2] + cg.name);
    } else if (this.node.getProperty(PropertiesManager.HEADER_TEXT_SMALL) != null) {
      this.header.setSmallText((String) this.node.getProperty(PropertiesManager.HEADER_TEXT_SMALL));
    } else {
      ServerInfo cg = ServerRegistry.getInstance().findServer(this.node.getServerKey());

      header.setSmallText(strings[2] + cg.name);
    }

    // Types are tested in order: non-composite 0x9 gets a group model, 0x7 a list model, 0x1 a
    // plain model, and other composites a hierarchy or plain model. So a composite 0x9 node
    // reaches the last branch, and a node matching none keeps the previous model and sorter.
    int type = this.node.getNodeType();
    if (!b && (type == 0x9) && !NodeTypes.isComposite(this.node)) {
      this.tableModel = this.createGroupModel();

      table.setGridModel(this.tableModel);
      // The sorter is rebuilt around the new model so that modelIndex maps this model's rows.
      this.sorter = TableSorter.wrapTable(table, 1);
      table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer(this));

      ServerStudioUtils.setColumnPixelWidths(table, new int[]{});
    } else if (!b && (this.node.getNodeType() == 0x7)) {
      this.tableModel = this.createListModel();

      table.setGridModel(tableModel);
      this.sorter = TableSorter.wrapTable(table, 1);
      table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer(this));
      ServerStudioUtils.setColumnPixelWidths(table, new int[]{});
    } else if (b ? (type == 0x9) : (this.node.getNodeType() == 0x1)) {
      this.tableModel = new com.alvino.monitor.grid.model.NodeTableModel(this.node,
          table);
      table.setGridModel(tableModel);
      // Only this branch uses decorateTable and puts a ValueCellRenderer on column 3, so this
      // model needs at least four columns.
      sorter = TableSorter.decorateTable(table);

      table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer(this));
      table.getColumnModel().getColumn(3).setCellRenderer(new ValueCellRenderer(
          this));

      ServerStudioUtils.setColumnPixelWidths(table, new int[]{});
    } else if (!b && NodeTypes.isComposite(this.node)) {
      if (this.node instanceof HierarchyNode) {
        this.tableModel = this.createHierarchyModel();
      } else {
        tableModel = new com.alvino.monitor.grid.model.NodeTableModel(
            this.node, table);
      }
      table.setGridModel(tableModel);
      sorter = TableSorter.wrapTable(table, 1);

      ServerStudioUtils.setColumnPixelWidths(table, new int[]{});
      table.getColumnModel().getColumn(0).setCellRenderer(new NodeCellRenderer(this));
    }
    table.restorePersistentSettings();
    // With flowFlag set the method ends by throwing once the table is set up.
    if (b) {
      throw new Exception(strings[1] + node);
    }
  }

  private com.alvino.monitor.grid.model.NodeTableModel createHierarchyModel() {
    return new HierarchyTableModel(this, node, table);
  }

  private com.alvino.monitor.grid.model.NodeTableModel createListModel() {
    return new ListTableModel(this, node, table);
  }

  private com.alvino.monitor.grid.model.NodeTableModel createGroupModel() {
    return new GroupTableModel(this, node, table);
  }


  /**
   * The header sits in row 0 with no vertical weight and the scroll pane in row 1 with weight 0.7,
   * so the table takes the extra height. The selection, refresh and mouse listeners are wired
   * before any model exists.
   */
  private void buildLayout() throws Exception {
    this.setLayout(layout);
    table.getSelectionModel().addListSelectionListener(
        new TableSelectionListener(this));
    refreshButton.setText(strings[3]);
    refreshButton.addActionListener(new RefreshButtonListener(this));
    table.addMouseListener(new TableMouseListener(this));

    GridBagConstraints constraints = new GridBagConstraints(0,
        0,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0),
        0,
        0);

    this.add(header, constraints);

    constraints = new GridBagConstraints(0,
        1,
        2,
        1,
        1.0,
        0.7,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0),
        0,
        0);

    this.add(scrollPane, constraints);
    scrollPane.getViewport().add(table, null);

  }

  void refresh() {
  }

  void handleNewDocument(java.awt.event.ActionEvent e) {
    StudioWorkspace workspace = StudioApplication.getCurrentWorkspace();

    if (workspace == null)
      return;

    MonitorDocument document = new MonitorDocument();
    workspace.addDocument(document);
  }

  /**
   * Builds a menu for the selected node, or for every selected node when more than one row is
   * selected, passing both listeners in that case. The popup shows at the click point and is then
   * repositioned.
   */
  void showContextMenu(MouseEvent evt) {
    boolean b = MonitorNode.flowFlag;
    StudioNode node = getSelectedNode();

    if (node == null)
      return;

    if (table.getSelectedRowCount() > 1) {
      int[] selected = table.getSelectedRows();
      Vector v = new Vector();
      boolean interrupted = false;
      int i = 0;
      final int n = selected.length;
      while (i < n) {
        StudioNode n0 = tableModel.getNodes()[sorter.modelIndex(selected[i])];
        v.add(n0);
        i++;
        if (b) {
          interrupted = true;
          break;
        }
      }
      // With flowFlag set the loop breaks after one node and no multi-node menu is built.
      if (!interrupted) {
        final StudioNode[] multiSelected = (StudioNode[]) v.toArray(
            new StudioNode[v.size()]);

        ServerStudioUtils.buildNodeMenu(null,
            popupMenu,
            null,
            null,
            multiSelected,
            this.firstListener,
            this.secondListener);
        if (b) {
          ServerStudioUtils.buildNodeMenu(null,
              popupMenu,
              null,
              null,
              node,
              this.firstListener);
        }
      }
    } else {
      ServerStudioUtils.buildNodeMenu(null,
          popupMenu,
          null,
          null,
          node,
          this.firstListener);
    }
    if (!b) {
      if (popupMenu == null) {
        return;
      }
      popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
    }

    ServerStudioUtils.repositionPopup(popupMenu);
  }

  /**
   * Uses the first selected view row, mapped through the sorter; for example, with rows 3 and 7
   * selected it returns the node for row 3. It returns null with no selection or, with flowFlag
   * clear, when the model has no nodes.
   */
  private StudioNode getSelectedNode() {
    int selectedRow = table.getSelectedRow();
    if (selectedRow >= 0) {
      StudioNode[] nodes = tableModel.getNodes();
      if (!MonitorNode.flowFlag) {
        if (nodes == null) {
          return null;
        }
        nodes = tableModel.getNodes();
      }
      return nodes[sorter.modelIndex(selectedRow)];
    }
    return null;
  }

  void handleMouseEvent(MouseEvent e) {
    handleMouseClick(e);
  }

  /**
   * With flowFlag clear, popup triggers open the context menu; otherwise a click count above 1,
   * such as a double click, opens properties.
   */
  void handleMouseClick(MouseEvent evt) {
    boolean b = MonitorNode.flowFlag;
    int trigger = evt.isPopupTrigger() ? 1 : 0;
    if (!b) {
      if (trigger != 0) {
        showContextMenu(evt);
        return;
      }
      trigger = evt.getClickCount();
    }
    if (trigger > 1) {
      openProperties();
    }
  }

  /**
   * Hands the selected node to the workspace's properties view; it does nothing without a
   * selection or while flowFlag is set.
   */
  private void openProperties() {
    StudioNode node = getSelectedNode();

    if (!MonitorNode.flowFlag) {
      if (node == null) {
        return;
      }
      StudioWorkspace wkspace = StudioApplication.getCurrentWorkspace();
      wkspace.invokeObjectProperties(node);
    }
  }

  /**
   * These static entry points let other package classes run the private actions on a given
   * document.
   */
  static void performStudioAction(NodeListDocument n, StudioAction action) {
    n.performStudioAction(action);
  }

  static void performMultiObjectAction2(NodeListDocument n, StudioAction action) {
    n.performMultiObjectAction3(action);
  }

  /**
   * Decoded at class load, in index order: title, loadObject error prefix, prefix before the
   * server name, and refresh button label.
   */
  private static String[] strings = new String[]{scrambleText(
      scramble(
      "")),
      scrambleText(
          scramble(
          "")),
      scrambleText(
          scramble(
          "")),
      scrambleText(
          scramble(
          ""))};

  // First pass of the string decoding: single-character strings get their only char masked.
  private static char[] scramble(String input) {
    char[] val = input.toCharArray();

    if (val.length < 0x2 && val.length != 0) {
      val[0] ^= 0x2c;
    }
    return val;
  }

  // Second pass of the string decoding: each char is masked with a five-value repeating key.
  private static String scrambleText(char[] val) {
    // Chars are changed in place in the caller's array; for example, index 7 gives 7 % 5 = 2 and
    // key 0x5d, and index 10 wraps to 0x48.
    for (int j = 0; j < val.length; j++) {
      val[j] ^= ((j % 0x5) == 0) ? 0x48
          : ((j % 0x5) == 0x1) ? 0x26 : ((j % 0x5) == 0x2) ? 0x5d :
                                        ((j % 0x5) == 0x3) ? 0x2 : 0x2c;
    }

    return (new String(val)).intern();
  }

  static {
    // This block runs above the icon field, but a declaration with no initializer does not reset
    // the field, so the loaded icon stays.
    icon = IconLoader.getIcon(scrambleText(scramble("")));
  }

  static Icon icon;
}
