/*
 * Shows one monitored folder node and its processes as a studio workspace document. loadNode
 * registers the panel with MonitorSessionManager's listener under the node's name and fills the
 * process table model. It then calls refreshDetails, which picks a profile or non-profile layout
 * from the node's configuration item and fills the read-only fields. Updates pushed to handle
 * replace the node's current process and refresh the model, then try to keep the previously
 * selected process selected by matching start times. Process output is fetched by
 * loadProcessOutput and cached on the IndexNode. The loading flag is shared by loadNode,
 * reloadProcesses, onTabChanged and loadProcessOutput: it gates tab-driven reloads and suppresses
 * the wait cursor.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.TableSorter;
import com.alvino.monitor_prc.ArgumentList;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;

/**
 * Implementing ItemHandler lets MonitorSessionManager's listener deliver IndexNode updates to
 * handle while this panel is registered under the selected node's name; loadNode removes the old
 * registration before adding the new one.
 */
public class ProcessMonitorPanel extends PanelDocument implements ItemHandler
{
  /**
   * Loaded once in the static block and shared by every panel; showProcessInfo puts it on
   * statusLabel when the process status is 2, and getRunningIcon exposes it to the package.
   */
  private static Icon runningIcon;

  /**
   * Shared like runningIcon; showProcessInfo uses it when the process reports isPaused, and
   * getPausedIcon exposes it to the package.
   */
  private static Icon pausedIcon;


  /** The node shown in this panel. */
  private FolderNode selectedNode;


  /**
   * Created by TableSorter.wrapTable as the last step of a successful buildUi and used to convert
   * between processTable view rows and indexes into processModel.processes; it stays null if
   * buildUi throws earlier, so callers test it before mapping.
   */
  private TableSorter sorter;

  /**
   * This one layout instance is set on the panel itself, generalPanel, processPanel and
   * timesPanel; GridBagLayout keeps constraints per component, so sharing it works as long as each
   * component is added while the layout is installed.
   */
  GridBagLayout gridLayout = new GridBagLayout();
  JLabel nameLabel = new JLabel();
  GrayOutTextField nameField = new GrayOutTextField();
  JLabel ownerLabel = new JLabel();
  JLabel statusLabel = new JLabel();
  JLabel infoLabel = new JLabel();
  HintTextArea detailArea = new HintTextArea();
  HintTextArea commandArea = new HintTextArea();
  /**
   * Read-only editor that shows the configuration item's script in profile view; buildUi wraps it
   * into editorComponent, which setViewMode shows or hides.
   */
  TextEditor sourceEditor = ConfigurationManager.createTextEditor(
      strings[29]);
  /**
   * commandArea shows the output of the row picked in the process table (showSelectedOutput),
   * while detailArea in detailScroll shows the output of the node's current process on the general
   * tab.
   */
  JScrollPane editorScroll = new JScrollPane(commandArea);
  JScrollPane detailScroll = new JScrollPane(detailArea);
  JLabel parentLabel = new JLabel();
  GrayOutTextField parentField = new GrayOutTextField();
  JLabel hostLabel = new JLabel();
  GrayOutTextField hostField = new GrayOutTextField();
  JLabel userLabel = new JLabel();
  GrayOutTextField userField = new GrayOutTextField();
  JLabel portLabel = new JLabel();
  GrayOutTextField portField = new GrayOutTextField();
  JLabel bytesLabel = new JLabel();
  GrayOutTextField startedField = new GrayOutTextField();
  JLabel endedLabel = new JLabel();
  GrayOutTextField endedField = new GrayOutTextField();
  JPanel generalPanel = new JPanel();
  JPanel detailsPanel = new JPanel();
  JLabel titleLabel = new JLabel(strings[16]);
  JTabbedPane tabs = new JTabbedPane();
  /**
   * Assigned in buildUi from ConfigurationManager.makeScrollableEditor; it is null until then, so
   * setViewMode depends on buildUi having reached that step.
   */
  JComponent editorComponent;
  GridBagLayout gridLayout2 = new GridBagLayout();
  JButton killButton = new JButton();
  JSplitPane splitPane = new JSplitPane();
  JScrollPane tableScroll = new JScrollPane();
  JTable processTable = new JTable();
  /**
   * Its processes array is indexed by model row in handle, reloadProcesses, showSelectedOutput and
   * loadNode; it can be null before the first reload, which those methods test.
   */
  ProcessTableModel processModel = new ProcessTableModel(this);
  /**
   * Set true by loadNode and by reloadProcesses around processModel.reload, and set false only
   * after a reload succeeds; onTabChanged reloads only while it is true, and loadProcessOutput
   * leaves the cursor alone while it is true.
   */
  boolean loading;
  GridBagLayout gridLayout3 = new GridBagLayout();
  JPanel timesPanel = new JPanel();
  TitledBorder border;
  JLabel pathLabel = new JLabel();
  GrayOutTextField pathField = new GrayOutTextField();
  JLabel commandLabel = new JLabel();
  JLabel argumentLabel = new JLabel();
  GrayOutTextField argumentField = new GrayOutTextField();
  GrayOutTextField commandField = new GrayOutTextField();
  JLabel exitLabel = new JLabel();
  GrayOutTextField exitField = new GrayOutTextField();
  JLabel directoryLabel = new JLabel();
  GrayOutTextField directoryField = new GrayOutTextField();

  JLabel environmentLabel = new JLabel();

  GrayOutTextField environmentField = new GrayOutTextField();



  /**
   * Filled from the node by loadNode through setFromNode and placed in the top grid row by
   * buildUi.
   */
  PropertiesHeader header = new PropertiesHeader();

  /**
   * Text table read by index throughout the class: 39 entries, indexes 0 to 38, the last one read
   * in loadNode. Each entry goes through prepare and then decode during class initialization,
   * which finishes before any instance field initializer reads entries such as strings[29] or
   * strings[16].
   */
  private static String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare("")), decode(prepare("")), decode(prepare("")),
      decode(prepare(""))};

  /**
   * Runs once when the class initializes, after the string table above because static initializers
   * run in textual order.
   */
  static
  {
    runningIcon = IconLoader.getIcon(decode(prepare("")));
    pausedIcon = IconLoader.getIcon(decode(prepare("")));
  }



  /**
   * Creates a new ProcessMonitorPanel object.
   */
  public ProcessMonitorPanel()
  {
    // A failure in buildUi is printed and swallowed, so the object is still constructed, holding
    // only the components that were set up before the failure.
    try
    {
      buildUi();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   * Returns the data object that this document pertains to.
   */
  public StudioNode getNode()
  {
    // Null until loadNode has accepted a FolderNode.
    return selectedNode;
  }

  /**
   * Checks if the specified action is enabled for this document.
   */
  public boolean isActionEnabled(int action)
  {
    // Only action code 130 is enabled; isActionSupported and performAction accept the same single
    // code.
    return action == 130;
  }

  /**
   * Returns a tooltip for this panel.
   */
  public String getTooltip()
  {
    // The tooltip is the same text as the tab title provided by PanelDocument.
    return getTabTitle();
  }

  /**
   * Checks if the specified action is supported by this document.
   */
  public boolean isActionSupported(int action)
  {
    return action == 130;
  }

  /**
   * Performs the specified action on this document.
   */
  public int performAction(int action)
  {
    // Action 130 re-runs refreshDetails; any exception, such as the one raised when no node has
    // been loaded yet and selectedNode is null, is printed rather than propagated, and 0 is
    // returned for every action code.
    if (action == 130)
    {
      try
      {
        refreshDetails();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }

    return 0;
  }


  /**
   * A true argument shows the script editor and path label and hides the parent, exit, command,
   * argument and directory rows; false does the reverse; the host and user labels also get
   * different texts in each mode.
   */
  private void setViewMode(boolean profile)
  {
    if (profile)
    {
      hostLabel.setText(strings[5]);
      userLabel.setText(strings[7]);
      pathLabel.setVisible(true);
      editorComponent.setVisible(true);
      parentLabel.setVisible(false);
      parentField.setVisible(false);
      exitField.setVisible(false);
      commandField.setVisible(false);
      argumentField.setVisible(false);
      argumentLabel.setVisible(false);
      commandLabel.setVisible(false);
      exitLabel.setVisible(false);
      directoryField.setVisible(false);
      directoryLabel.setVisible(false);
    }
    else
    {
      hostLabel.setText(strings[6]);
      userLabel.setText(strings[4]);
      directoryField.setVisible(true);
      directoryLabel.setVisible(true);
      pathLabel.setVisible(false);
      editorComponent.setVisible(false);
      parentLabel.setVisible(true);
      parentField.setVisible(true);
      exitField.setVisible(true);
      commandField.setVisible(true);
      argumentField.setVisible(true);
      argumentLabel.setVisible(true);
      commandLabel.setVisible(true);
      exitLabel.setVisible(true);
    }

    // GridBagLayout skips invisible components, so invalidating makes the next layout pass drop
    // the hidden rows; repaint then redraws the result.
    this.invalidate();
    repaint();
  }


  /**
   * Loads the details for the specified node into the panel.
   */
  public void loadObject(StudioNode obj, int action)
  {

    try
    {
      // Any Throwable from loadNode, including a NumberFormatException from parsing the selection
      // argument, ends in an error dialog instead of propagating.
      loadNode(obj, action);
    }
    catch (Throwable e)
    {
      String message = e.getMessage();

      if (message == null)
      {
        // An exception with no message falls back to the localized text stored under key
        // strings[0] in MonitorSessionManager.messages.
        message = MonitorSessionManager.messages.getString(strings[0]);
      }

      NarrowOptionPane.showErrorDialog(this, message);
    }
  }


  /**
   * Loads the specified node into the panel and selects a process row.
   */
  public void loadNode(StudioNode node, int action) throws Exception
  {


    // Nodes that are not FolderNode instances are ignored without any feedback.
    if (node instanceof FolderNode)
    {
      header.setFromNode( node );

      // The previous node's handler registration is removed first, so updates for the old name
      // stop reaching handle once the panel shows a different node.
      if (selectedNode != null)
      {
        MonitorSessionManager.getInstance().listener.removeHandler(selectedNode.getName(),
            this);
      }

      this.selectedNode = (FolderNode) node;
      // Host information is looked up again by name on every load, so a reloaded node picks up the
      // current value.
      selectedNode.hostInfo = MonitorSessionManager.getInstance().lookupHost(selectedNode.getName());
      MonitorSessionManager.getInstance().listener.addHandler(selectedNode.getName(), this);

      loading = true;

      // First display of this node: the table is filled, the first process becomes the node's
      // current process, and only then are the details drawn. Example: a reload with three
      // processes makes processes[0] current; an empty or null list leaves currentProcess null,
      // and refreshDetails then shows the idle status.
      if (selectedNode.currentProcess == null)
      {
        reloadProcesses();

        if ((processModel.processes != null) && (processModel.processes.length > 0))
        {
          selectedNode.currentProcess = processModel.processes[0];
        }

        refreshDetails();
      }
      else
      {
        // A node that already has a current process skips the forced reload; with loading still
        // true, onTabChanged reloads only when the process tab at index 1 is showing.
        onTabChanged((ChangeEvent) null);
        refreshDetails();
      }


      // Makes sure some row is selected whenever the table has rows, before any argument-driven
      // selection below replaces it.
      if (processTable.getRowCount() > 0)
      {
        int i = 0;

        if (sorter != null)
        {
          i = sorter.modelIndex(0);
        }

        processTable.setRowSelectionInterval(i, i);
      }

      // Only action code 111 goes on to select a process named by the connection arguments; every
      // other code stops here.
      if (action != 111)
      {
        return;
      }

      ArgumentList args = ConnectionPanel.getArguments();

      if (processModel.processes == null)
      {
        reloadProcesses();
      }

      if (processModel.processes != null)
      {
        if (args == null)
        {
          return;
        }

        // The option value is compared with each process's start time, not with a row number; a
        // value that is not a valid long makes Long.parseLong throw, which loadObject reports in a
        // dialog.
        String id = args.getOption(strings[38]);

        if (id == null)
        {
          return;
        }

        // Index 1 is the second tab, which buildUi fills with the split pane holding the process
        // table.
        tabs.setSelectedIndex(1);
        id = args.getOption(strings[38]);

        long pid = Long.parseLong(id);

        // Linear search by start time. Example: an option value of 42 selects the process whose
        // getStartTime returns 42, after that model index has been mapped to its sorted view row.
        for (int i = 0; i < processModel.processes.length; i++)
        {
          long curr = processModel.processes[i].getStartTime();

          if (pid != curr)
          {
            continue;
          }

          int viewIndex = i;

          if ((i >= 0) && (i <= sorter.getRowCount()))
          {
            if (sorter != null)
            {
              try
              {
                // If the sorter cannot map this model index, the search moves on to the next
                // process instead of failing.
                viewIndex = sorter.viewIndex(i);
              }
              catch (Exception e)
              {
                continue;
              }
            }

            if (viewIndex < 0)
            {
              continue;
            }

            if (viewIndex <= sorter.getRowCount())
            {
              // The first match is selected and scrolled into view, and the method returns, so
              // later processes with the same start time are never considered.
              processTable.setRowSelectionInterval(viewIndex, viewIndex);

              Rectangle rect = processTable.getCellRect(viewIndex, 0, true);

              processTable.scrollRectToVisible(rect);

              return;
            }
          }
        }
      }
    }

  }

  /**
   * Reads a parameter from the item's login profile, falling back to the
   * item's own attributes and then to a default value.
   */
  private String getProfileAddress(ConfigItem item)
  {
    LoginProfile profile = ProfileManager.getProfile((String) item.settings.get(
          strings[3]));

    // A profile found under the name in setting strings[3] wins even when its parameter is null;
    // in that case the default strings[2] is used, and the item's own setting is not consulted.
    String host = ((profile == null)
    ? (String) item.settings.get(strings[1])
    : profile.getParameterValue(strings[1]));

    if (host == null)
    {
      host = strings[2];
    }

    return host;
  }

  /**
   * Updates the UI with the details of the selected node.
   */
  private synchronized void refreshDetails()
  {
    nameField.setText(selectedNode.getName());
    // The times are cleared up front so a node without a process ends with empty started and ended
    // fields.
    endedField.setText("");
    startedField.setText("");


    if (selectedNode.getConfigItem() != null)
    {
      ConfigItem entry = selectedNode.getConfigItem();
      // The mode is set before any field is filled, so the fields that are about to be filled are
      // the ones visible in that mode.
      setViewMode(entry.isProfileBased());

      if (entry.isProfileBased())
      {
        portField.setText(strings[29]);

        sourceEditor.setText(entry.script);

        // In profile mode the host field shows the profile name from setting strings[3], the same
        // key getProfileAddress uses to look the profile up, while the environment field shows the
        // address that lookup resolves to.
        hostField.setText((String) entry.settings.get(strings[3]));
        userField.setText((String) entry.settings.get(strings[36]));
        environmentField.setText(getProfileAddress(entry));
        // Moves the caret to the start so the editor opens scrolled to the top of the script
        // rather than its end.
        sourceEditor.setCaretPosition(0);
      }
      else
      {
        parentField.setText(entry.parentName);

        hostField.setText(entry.host);
        userField.setText(entry.user);

        exitField.setText(entry.exitValue);
        argumentField.setText(String.valueOf(entry.argument));
        commandField.setText(entry.command);
        environmentField.setText(entry.environment);
        directoryField.setText("" + entry.directory);

        // strings[34] is the same text the process-only branch uses for standard mode, so both
        // branches agree on that case.
        String label = (entry.isAlternateMode()
        ? strings[37]
        : strings[34]);

        portField.setText(label);
      }
    }
    else if (selectedNode.getProcess() != null)
    {
      parentField.setText(strings[35]);
      hostField.setText(selectedNode.getProcess().getHost());
      userField.setText(strings[30]);

      // When the process is not in standard mode, portField keeps its previous text.
      if (selectedNode.getProcess().isStandardMode())
      {
        portField.setText(strings[34]);
      }
    }

    if (selectedNode.getProcess() != null)
    {
      showProcessInfo(selectedNode.getProcess());
    }
    else
    {
      statusLabel.setText(strings[30]);
      statusLabel.setIcon(FolderNode.idleIcon);

      detailArea.setText("");
    }
  }

  /**
   * Shows information for the specified process node.
   */
  private void showProcessInfo(IndexNode node)
  {
    // The start time is treated as epoch milliseconds and formatted with the default locale's
    // date-time style.
    startedField.setText(DateFormat.getDateTimeInstance().format(
        new Date(node.getStartTime())));

    endedField.setText("");

    // Status 0 or 1 is read from selectedNode.currentProcess, while the later checks read node
    // itself; handle sets currentProcess to node before calling here, so on that path both refer
    // to the same object.
    int status = selectedNode.currentProcess.getStatus();

    if ((status == 0) || (status == 1))
    {
      statusLabel.setText(strings[31]);
      statusLabel.setIcon(FolderNode.pendingIcon);
    }
    else
    {
      // Only a positive end time is shown as the real end; an end time of 0 is treated as still
      // open.
      if (node.endTime > 0)
      {
        endedField.setText(DateFormat.getDateTimeInstance().format(
            new Date(node.endTime)));
      }

      if (node.isPaused())
      {
        statusLabel.setText(strings[33]);
        statusLabel.setIcon(pausedIcon);

        // A paused process with no end time shows the current clock as its end, so the started and
        // ended fields span the time so far; status 2 below does the same.
        if (node.endTime == 0)
        {
          endedField.setText(DateFormat.getDateTimeInstance().format(
              new Date(System.currentTimeMillis())));
        }
      }
      else if (node.getStatus() != 2)
      {
        statusLabel.setText(strings[30]);
        statusLabel.setIcon(FolderNode.idleIcon);
      }
      else
      {
        statusLabel.setText(strings[32]);

        if (node.endTime == 0)
        {
          endedField.setText(DateFormat.getDateTimeInstance().format(
              new Date(System.currentTimeMillis())));
        }

        statusLabel.setIcon(runningIcon);
      }
    }

    // Output already cached on the node is reused; a null or empty buffer goes through
    // loadProcessOutput, which fetches it and caches it when the fetch returns text.
    if ((node.output == null) || (node.output.length() == 0))
    {
      detailArea.setText(loadProcessOutput(node));
    }
    else
    {
      detailArea.setText(node.output.toString());
    }
  }

  /**
   * Loads and caches the output of the specified process.
   */
  private synchronized String loadProcessOutput(IndexNode node)
  {
    if (node == null)
    {

      return "";
    }

    Cursor cursor = getCursor();

    // During a bulk load the cursor is left alone; otherwise a wait cursor is shown while the
    // fetch runs.
    if (!loading)
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    String output;

    try
    {
      output = MonitorSessionManager.getInstance().getProcessOutput(
          String.valueOf(node.getStartTime()));

      if (output != null)
      {
        node.output = new StringBuffer(output);
      }
      else
      {
        // A null result is returned as empty text and nothing is cached, so the next call asks the
        // session manager again.
        output = "";
      }
    }
    catch (Exception e)
    {
      // A failed fetch returns the prefix strings[28] plus the exception message as the text to
      // show; this error text is not cached.
      output = strings[28] + e.getMessage();
    }

    // The saved cursor is put back unless it was itself a wait cursor, in which case the default
    // cursor is set, so a wait cursor left by an earlier call does not stay on screen.
    if ((cursor != null) && (cursor.getType() != Cursor.WAIT_CURSOR))
    {
      if (!loading)
      {
        setCursor(cursor);
      }
    }
    else if (!loading)
    {
      setCursor(Cursor.getDefaultCursor());
    }

    return output;
  }

  /**
   * Builds the panel layout.
   */
  private void buildUi() throws Exception
  {
    nameLabel.setText(strings[21]);
    this.setLayout(gridLayout);
    generalPanel.setLayout(gridLayout);
    detailsPanel.setLayout(gridLayout);
    ownerLabel.setText(strings[26]);
    infoLabel.setText(strings[16]);
    statusLabel.setBorder(nameField.getBorder());
    statusLabel.setMinimumSize(new Dimension(100, 21));
    statusLabel.setPreferredSize(new Dimension(100, 21));
    statusLabel.setFont(nameField.getFont());
    detailArea.setBorder(null);
    nameField.setEditable(false);

    detailScroll.setBorder(BorderFactory.createLoweredBevelBorder());
    parentLabel.setText(strings[19]);
    hostLabel.setText(strings[6]);
    hostField.setMinimumSize(new Dimension(100, 21));
    hostField.setPreferredSize(new Dimension(100, 21));
    hostField.setEditable(false);
    parentField.setEditable(false);
    userLabel.setText(strings[4]);
    userField.setMinimumSize(new Dimension(100, 21));
    userField.setPreferredSize(new Dimension(100, 21));
    userField.setEditable(false);
    portLabel.setText(strings[15]);
    portField.setMinimumSize(new Dimension(100, 21));
    portField.setPreferredSize(new Dimension(100, 21));
    portField.setEditable(false);
    bytesLabel.setText(strings[20]);
    startedField.setMinimumSize(new Dimension(200, 21));
    startedField.setPreferredSize(new Dimension(200, 21));
    startedField.setEditable(false);
    endedLabel.setText(strings[13]);
    endedField.setMinimumSize(new Dimension(200, 21));
    endedField.setPreferredSize(new Dimension(200, 21));
    endedField.setEditable(false);
    killButton.setText(strings[24]);
    killButton.setVisible(false);
    killButton.addActionListener(new KillActionListener(this));
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPane.setDividerSize(10);
    tabs.addChangeListener(new TabChangeListener(this));
    pathLabel.setText(strings[22]);
    commandLabel.setText(strings[17]);
    argumentLabel.setText(strings[9]);
    argumentField.setEditable(false);
    commandField.setEditable(false);
    exitLabel.setText(strings[23]);
    exitField.setEditable(false);
    directoryLabel.setText(strings[18]);
    directoryField.setMinimumSize(new Dimension(100, 21));
    directoryField.setPreferredSize(new Dimension(100, 21));
    directoryField.setEditable(false);
    environmentLabel.setText(strings[12]);
    environmentField.setEditable(false);
    commandArea.setHintTextAreaFont(new Font(strings[10],
        Font.PLAIN, 12));
    detailArea.setHintTextAreaFont(new Font(strings[10],
        Font.PLAIN, 12));

    // The panel is a single column: the header takes no extra height, and the details and tabs
    // share the leftover vertical space in a 3:7 ratio through their weighty values.
    this.add(header, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    this.add(detailsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    this.add(tabs, new GridBagConstraints(0, 2, 2, 2, 1.0, 0.7,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(15, 0, 0, 0), 0, 0));

    // Tab order matters: index 0 is the general panel and index 1 the process split pane, the
    // index that loadNode and onTabChanged test.
    tabs.addTab(strings[27], generalPanel);
    tabs.addTab(strings[11], splitPane);
    tabs.setTabPlacement(SwingConstants.BOTTOM);

    JPanel processPanel = new JPanel();
    processPanel.setLayout(gridLayout);
    timesPanel.setLayout(gridLayout);
    processPanel.add(killButton,
      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    processPanel.add(tableScroll,
      new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    processTable.getSelectionModel().addListSelectionListener(new
        SelectionListener(this));

    sourceEditor.setEditable(false);
    sourceEditor.getComponent().setBackground(getBackground());
    if (strings[14].length() == 0) { // emptied positions: the panes go in by order (a null position takes the first free side)
        splitPane.setLeftComponent(null);
        splitPane.setRightComponent(null);
    }
    splitPane.add(processPanel, strings[14].length() == 0 ? null : strings[14]);

    JPanel displayPanel = new JPanel();
    displayPanel.setLayout(gridLayout3);
    // detailsPanel switches from the shared gridLayout to gridLayout3 here; this happens before
    // any component is added to it, so all its constraints are registered in gridLayout3.
    detailsPanel.setLayout(gridLayout3);
    // The display panel becomes the second pane, with the same null-constraint fallback when
    // strings[25] is empty.
    splitPane.add(displayPanel, strings[25].length() == 0 ? null : strings[25]);
    displayPanel.add(titleLabel,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the output scroll
    // pane fills the rest of the display panel's row and column.
    displayPanel.add(editorScroll,
      new GridBagConstraints(0, 1, 0, 0, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    tableScroll.getViewport().add(processTable, null);
    detailsPanel.add(nameLabel,
      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    // The name field spans two grid rows, so row 1 stays empty and the next visible row is the
    // port row at 2.
    detailsPanel.add(nameField,
      new GridBagConstraints(2, 0, 3, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 50), 0, 0));
    timesPanel.add(statusLabel,
      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    generalPanel.add(timesPanel,
      new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    detailsPanel.add(parentLabel,
      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(hostLabel,
      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(parentField,
      new GridBagConstraints(2, 5, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 50), 0, 0));
    detailsPanel.add(portLabel,
      new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(portField,
      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(pathLabel,
      new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    editorComponent = ConfigurationManager.makeScrollableEditor(sourceEditor);
    detailsPanel.add(editorComponent,
      new GridBagConstraints(0, 10, 5, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    detailsPanel.add(commandLabel,
      new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    detailsPanel.add(argumentLabel,
      new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    detailsPanel.add(argumentField,
      new GridBagConstraints(2, 6, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    detailsPanel.add(commandField,
      new GridBagConstraints(2, 7, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 50), 0, 0));
    detailsPanel.add(exitLabel,
      new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    // When editorComponent, with a weighty of 1.0, is hidden in non-profile mode, this is the only
    // row with vertical weight, so it absorbs the leftover height and keeps the rows above packed
    // at the top; in profile mode this field is hidden instead.
    detailsPanel.add(exitField,
      new GridBagConstraints(2, 8, 3, 1, 0.0, 0.01, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 50), 0, 0));
    detailsPanel.add(directoryLabel,
      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    detailsPanel.add(directoryField,
      new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(environmentLabel,
      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
    detailsPanel.add(hostField,
      new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    // The user label spans rows 3 and 4 and is anchored SOUTHEAST, so it sits level with userField
    // on row 4.
    detailsPanel.add(userLabel,
      new GridBagConstraints(3, 3, 1, 2, 0.0, 0.0, GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE, new Insets(10, 10, 6, 0), 0, 0));
    detailsPanel.add(userField,
      new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    detailsPanel.add(environmentField,
      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(bytesLabel,
      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(startedField,
      new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(endedLabel,
      new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(endedField,
      new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(ownerLabel,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(infoLabel,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    timesPanel.add(detailScroll,
      new GridBagConstraints(0, 3, 7, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.BOTH, new Insets(3, 5, 7, 5), 0, 0));
    // The split is vertical, so the process table pane starts 100 pixels tall and the output pane
    // gets the rest.
    splitPane.setDividerLocation(100);

    processTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The model is set before the table is wrapped so the sorter wraps processModel; the column 1
    // renderer is installed afterwards through the column model.
    processTable.setModel(processModel);
    sorter = TableSorter.wrapTable(processTable);

    processTable.getColumnModel().getColumn(1).setCellRenderer(new
        ProcessCellRenderer(this));
  }


  /**
   * Shows the output for the selected process.
   */
  public void showSelectedOutput()
  {
    // The view row is converted to a model row before indexing processes; with no selection, -1
    // returns early.
    int rows = processTable.getSelectedRow();

    if (rows < 0)
    {
      return;
    }

    if (sorter != null)
    {
      rows = sorter.modelIndex(rows);
    }

    if (rows < 0)
    {
      return;
    }

    // Text already held by the process is shown directly; otherwise the output is fetched and
    // cached through loadProcessOutput. The caret is reset so the output shows from the top.
    if (processModel.processes[rows].getText().length() > 0)
    {
      commandArea.setText(processModel.processes[rows].getText());
    }
    else
    {
      commandArea.setText(loadProcessOutput(processModel.processes[rows]));
    }

    commandArea.setCaretPosition(0);
  }


  /**
   * Updates the view with the details of a specific process.
   */
  public void handle(IndexNode node)
  {
    if (selectedNode == null)
    {
      return;
    }

    // Updates for other folder names are dropped, because the listener may deliver processes that
    // do not belong to the node shown here.
    if (!node.getNodeName().equals(selectedNode.getName()))
    {
      return;
    }

    int row = processTable.getSelectedRow();

    if (sorter != null)
    {
      row = sorter.modelIndex(row);
    }

    // The process selected before the update is remembered as an object so it can be found again
    // by start time after the model changes order or contents.
    IndexNode selected = null;

    if ((row > -1) && (processModel.processes != null) &&
        (processModel.processes.length > 0))
    {
      selected = processModel.processes[row];
    }

    try
    {
      selectedNode.currentProcess = node;
      showProcessInfo(node);

      // The table is told to refresh only when the model reports that update changed something.
      if (processModel.update(node))
      {
        processTable.tableChanged(new TableModelEvent(processModel));
      }

      if ((selected != null) && (processModel.processes != null) &&
          (processModel.processes.length > 0))
      {
        // The old selection is restored by matching start times and converting the model index to
        // a view index; if nothing matches, the selection is left as the table event left it.
        for (int i = 0; i < processModel.processes.length; i++)
        {
          if (selected.getStartTime() == processModel.processes[i].getStartTime())
          {
            int index = i;

            if (sorter != null)
            {
              index = sorter.viewIndex(i);
            }

            processTable.setRowSelectionInterval(index, index);
            return;
          }
        }

        return;
      }

      // When nothing was selected before, the first row is selected if one exists.
      if (processTable.getRowCount() <= 0)
      {
        return;
      }

      int i = 0;

      if (sorter != null)
      {
        i = sorter.viewIndex(0);
      }

      processTable.setRowSelectionInterval(i, i);
    }
    catch (Exception e)
    {
    }
  }


  /**
   * Reloads the process table.
   */
  void onRefreshClicked(ActionEvent e)
  {
    // Delegates to reloadProcesses; the event itself is not used.
    reloadProcesses();
  }


  /**
   * Refreshes the process table.
   */
  void reloadProcesses()
  {
    // The selected process is remembered before reload so it can be found again by start time
    // afterwards.
    int row = processTable.getSelectedRow();

    IndexNode selected = null;

    if ((row > -1) && (processModel.processes != null) &&
        (processModel.processes.length > 0))
    {
      selected = processModel.processes[row];
    }

    try
    {
      commandArea.setText("");
      // loading is raised only around the reload; if reload throws, the error dialog is shown with
      // prefix strings[8], the method returns early and loading stays true.
      loading = true;
      processModel.reload();
      loading = false;
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this,
          strings[8] + e.getMessage(),
          StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // After a successful reload the table is told that the whole model changed.
    processTable.tableChanged(new TableModelEvent(processModel));

    if ((selected != null) && (processModel.processes != null) &&
        (processModel.processes.length > 0))
    {
      for (int i = 0; i < processModel.processes.length; i++)
      {
        if (selected.getStartTime() == processModel.processes[i].getStartTime())
        {
          processTable.setRowSelectionInterval(i, i);
          return;
        }
      }

      return;
    }

    // When nothing was selected before, the first row is selected if the table has any rows.
    if (processTable.getRowCount() <= 0)
    {
      return;
    }

    processTable.setRowSelectionInterval(0, 0);
  }

  /**
   * Reloads the process list when the process tab is selected while loading.
   */
  void onTabChanged(ChangeEvent e)
  {
    // Tab changes outside a load do nothing, so switching tabs normally does not refetch the list;
    // only a load in progress with the process tab (index 1) showing triggers a reload.
    if (!loading)
    {
      return;
    }

    if (tabs.getSelectedIndex() == 1)
    {
      reloadProcesses();
    }
  }

  static Icon getRunningIcon()
  {
    return runningIcon;
  }

  static Icon getPausedIcon()
  {
    return pausedIcon;
  }

  /**
   * Returns the node shown by the given panel.
   */
  static FolderNode nodeOf(ProcessMonitorPanel panel)
  {
    // Static accessor that gives package helpers the panel's node, which is null until loadNode
    // has run.
    return panel.selectedNode;
  }

  /**
   * Applies the single-character mask of the string table.
   */
  private static char[] prepare(String s)
  {
    // The loop body runs once: arrays of length 0, or of length 2 or more, come back unchanged,
    // and only a one-character array has its character XORed with 0x47 before decode processes it.
    char[] chars = s.toCharArray();
    int length;

    do
    {
      length = chars.length;

      if (length >= 2 || length == 0)
      {
        return chars;
      }
    }
    while (length == 0);

    chars[0] ^= 0x47;
    return chars;
  }

  /**
   * Decodes a masked entry of the string table.
   */
  private static String decode(char[] chars)
  {
    // An empty array gives the empty string without entering the loop, because a do-while loop
    // would otherwise index position 0.
    int length = chars.length;
    if (length == 0) return "";
    int i = 0;

    do
    {
      int key;

      // The XOR key repeats every five positions in the order 26, 29, 127, 92, 71; for example
      // position 7 gives 7 % 5 = 2 and uses key 127.
      switch (i % 5)
      {
      case 0:
        key = 26;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 127;
        break;
      case 3:
        key = 92;
        break;
      default:
        key = 71;
        break;
      }

      // The array passed in is modified in place; prepare always hands over a fresh array from
      // toCharArray, so no other data is changed.
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    while (i < length);

    // Interning makes equal table entries share one String instance.
    return new String(chars).intern();
  }

}
