/*
 * Builds a Swing form that collects database search criteria and turns them into a SearchQuery.
 * setAccessor ties the panel to a DatabaseAccessor: it fills the database list from that
 * accessor's server, takes a reference on its session and releases the previous one. selectObject
 * and the connect button both go through setAccessor. Two modes, chosen in searchModeCombo, swap
 * which of databasePanel and detailPanel is visible in the same grid row, and buildQuery reads
 * currentMode to decide which fields feed the query. buildQuery checks the fields, throws
 * IllegalArgumentException on bad input, and ORs object, property and option bits into one flags
 * value on the shared queryBuilder.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.sqlparse.SearchQuery;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Lays out all its children in the no-argument constructor, so every component field below exists
 * before any other method runs.
 */
public class DatabaseSearchPanel extends JPanel {
/**
 * Window told of every new accessor in setAccessor; the no-argument constructor leaves it null,
 * which setAccessor checks for.
 */
AnalyzerWindow host;

// Panel modes
private static final int MODE_DEFAULT= 0;
private static final int MODE_CUSTOM= 1;
/**
 * Holds the searchModeCombo index last acted on rather than only the two constants; buildQuery
 * treats any value other than MODE_DEFAULT as custom mode.
 */
private int currentMode= MODE_DEFAULT;

private static final int STATE_OFF= 0;
private static final int STATE_ON= 1;
private static final int STATE_AUTO= 2;

/**
 * Accessor whose session this panel holds a reference on; replaced only through setAccessor, which
 * pairs each release with a later reference.
 */
private DatabaseAccessor accessor;
/**
 * One query object reused by every buildQuery call: it is reset at the start and returned itself,
 * so a result returned earlier changes when buildQuery runs again.
 */
private SearchQuery queryBuilder= new SearchQuery();

private ButtonGroup radioGroup= new ButtonGroup();
private Icon searchIcon= IconLoader.getIcon(decodeString(""));

private static Vector emptyVector= new Vector(0);

//**********************************************************************
// Components
//**********************************************************************
GridBagLayout mainLayout= new GridBagLayout();
JPanel databasePanel= new JPanel();
JPanel objectPanel= new JPanel();

JLabel databaseLabel= new JLabel();
JLabel serverLabel= new JLabel();
GridBagLayout objectLayout= new GridBagLayout();
GridBagLayout databaseLayout= new GridBagLayout();
JPanel optionsPanel= new JPanel();
Border sectionBorder;
Border objectBorder;
Border optionsBorder;

JComboBox objectTypeCombo= new JComboBox();
JLabel nameLabel= new JLabel();
SearchTextField nameField= new SearchTextField(decodeString(""));

GridBagLayout optionsLayout= new GridBagLayout();
JRadioButton exactRadio= new JRadioButton();
JRadioButton patternRadio= new JRadioButton();
JCheckBox searchTablesBox= new JCheckBox();
JCheckBox searchViewsBox= new JCheckBox();
JCheckBox searchProceduresBox= new JCheckBox();
JCheckBox searchTriggersBox= new JCheckBox();
JLabel hintLabel= new JLabel();
JLabel statusLabel= new JLabel();
JScrollPane listScroll= new JScrollPane();

String[] listItems= new String[] {
			decodeString("")};

/**
 * Starts with the single entry of listItems, selected in initComponents, until setAccessor
 * replaces its data with the server's databases.
 */
JList databaseList= new JList(listItems);
JPanel checkPanel= new JPanel();
TitledBorder titledBorder;

GridBagLayout checkLayout= new GridBagLayout();
JLabel subjectLabel= new JLabel();
SearchTextField patternField= new SearchTextField(decodeString(""));
JCheckBox matchCaseBox= new JCheckBox();
JCheckBox matchWordBox= new JCheckBox();
JCheckBox includeCommentsBox= new JCheckBox();
JLabel patternLabel= new JLabel();
DatabaseObject selectedObject;
JLabel sourceLabel= new JLabel();
JLabel spacerLabel= new JLabel();

SearchTextField databaseField= new SearchTextField(decodeString(""));

/**
 * Read-only; setAccessor sets its text from the session's server name, or clears it when there is
 * no accessor.
 */
GrayOutTextField serverField= new GrayOutTextField();
JButton connectButton= new JButton();
JCheckBox includeBodyBox= new JCheckBox();
JPanel typePanel= new JPanel();
GridBagLayout typeLayout= new GridBagLayout();
JLabel typeLabel= new JLabel();
JComboBox searchModeCombo= new JComboBox();
/**
 * Custom-mode panel, placed in row 1 like databasePanel; onModeChanged keeps exactly one of the
 * two visible.
 */
JPanel detailPanel= new JPanel();
GridBagLayout detailLayout= new GridBagLayout();
JLabel detailLabel= new JLabel();
SearchTextField ownerField= new SearchTextField(decodeString(""));
JCheckBox includeSystemBox= new JCheckBox();
JCheckBox includeDisabledBox= new JCheckBox();
JLabel detailSpacer= new JLabel();
JLabel bottomSpacer= new JLabel();
JCheckBox searchExternalsBox= new JCheckBox();
JLabel schemaLabel= new JLabel();
SearchTextField schemaField= new SearchTextField(decodeString(""));
JLabel modeHintLabel= new JLabel();

Border bevelBorder;
public static final String EMPTY_VALUE= "";
public static final String EMPTY_HINT= "";
Border etchedLineBorder;
TitledBorder listTitledBorder;

/**
 * Construct a DatabaseSearchPanel
 */
DatabaseSearchPanel()
  {
  super();
  try
    {
    // Any exception while building components is only printed, so construction still succeeds and
    // the panel may be left partly built.
    initComponents();
    databaseList.setCellRenderer(new DatabaseListRenderer());
    }
  catch (Exception e)
    {
    e.printStackTrace();
    }
  }

/**
 * Construct a DatabaseSearchPanel
 */
DatabaseSearchPanel(AnalyzerWindow host)
  {
  // Runs the no-argument constructor first, so every component exists before host is set and
  // before the externals box takes its starting state from the module setting.
  this();
  this.host= host;
  searchExternalsBox.setSelected(Module.dbSearchCheckExternals.boolValue());
  }

/**
 * Set the current DatabaseAccessor that we are managing
 * We take this opportunity to update the current database
 * list based on the accessor.
 *
 * @param newAccessor New DatabaseAccessor object
 */
void setAccessor(DatabaseAccessor newAccessor)
  {

  // The host is told before the list changes, so it sees the new accessor even when fetching the
  // database names fails below.
  if (host != null)
    host.setAccessor(newAccessor);
  DefaultListModel listModel= new DefaultListModel();

  // If we have an accessor, update the database list
  // based on the list returned by its server

  String[] databaseList= new String[0];
  if (newAccessor != null)
    {
    // On SQLException the trace is printed and the list is filled from the empty array, but it is
    // still enabled because the accessor is non-null.
    try
      {
      databaseList= newAccessor.getDatabases();
      }
    catch (SQLException e)
      {
      e.printStackTrace();
      }

    // The local array shadows the field of the same name, hence the explicit this.
    this.databaseList.setListData(databaseList);
    serverField.setText(newAccessor.getSession().getServerName());
    // Selects the accessor's current database and scrolls it into view, so a later buildQuery
    // searches that database unless the user changes the selection.
    this.databaseList.setSelectedValue(newAccessor.getDatabase(), true);
    this.databaseList.setEnabled(true);
    }

  // Otherwise, clear the database list

  else
    {
    // With no accessor the list is emptied and disabled, so buildQuery will reject any search for
    // lack of a selected database.
    this.databaseList.setListData(databaseList);
    serverField.setText(decodeString(""));
    this.databaseList.setEnabled(false);
    }

  // Release the previous accessor
  // and store off the new one

  if (accessor != null)
    accessor.getSession().release(decodeString(""));
  // Release of the old session comes before the reference on the new one; when the same accessor
  // is passed again, both calls go to the same session.
  accessor= newAccessor;
  if (accessor != null)
    accessor.getSession().addReference(decodeString(""));
  }

/**
 * Return the accessor being worked on by
 * the Search panel
 *
 * @return The Accessor In Use
 */
public DatabaseAccessor getAccessor()
  {
  return accessor;
  }

/**
  * Initialize the components
  */
private void initComponents() throws Exception

  {
  // Field height is 21 pixels unless large Windows fonts are on, in which case GUIDefaults
  // supplies it; it sizes the database, schema and object-type fields and caps the type label.
  int fullFieldHeight= 21;
  if (GUIDefaults.isWindowsLargeFont())
    fullFieldHeight= GUIDefaults.getFieldHeight();
  // The inner empty border's negative top inset reduces the compound border's top inset by 2
  // pixels; the object and options borders below use 4.
  sectionBorder= BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), decodeString("")), BorderFactory.createEmptyBorder(-2, 0, 0, 0));
  objectBorder= BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), decodeString("")), BorderFactory.createEmptyBorder(-4, 0, 0, 0));
  optionsBorder= BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), decodeString("")), BorderFactory.createEmptyBorder(-4, 0, 0, 0));
  titledBorder= new TitledBorder(decodeString(""));
  bevelBorder= BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, new Color(255, 255, 255), new Color(255, 255, 255), new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 2, 0, 2));
  etchedLineBorder= BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
  listTitledBorder= new TitledBorder(etchedLineBorder, decodeString(""));
  databasePanel.setLayout(databaseLayout);
  this.setLayout(mainLayout);
  objectPanel.setLayout(objectLayout);
  databaseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  databaseLabel.setText(decodeString(""));
  serverLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  serverLabel.setText(decodeString(""));
  databasePanel.setBorder(listTitledBorder);
  objectPanel.setBorder(objectBorder);
  nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  nameLabel.setText(decodeString(""));
  // The name field and the pattern controls start disabled; onObjectTypeChanged enables them only
  // when the third object type is chosen.
  nameField.setEnabled(false);
  nameField.setEditable(true);
  optionsPanel.setEnabled(false);
  optionsPanel.setBorder(optionsBorder);
  optionsPanel.setLayout(optionsLayout);
  exactRadio.setEnabled(false);
  exactRadio.setText(decodeString(""));
  exactRadio.addActionListener(new DialogActionListenerFirst(this));
  patternRadio.setEnabled(false);
  patternRadio.setText(decodeString(""));
  patternRadio.addActionListener(new DialogActionListenerSecond(this));
  searchTablesBox.setEnabled(false);
  searchTablesBox.setText(decodeString(""));
  searchViewsBox.setEnabled(false);
  searchViewsBox.setText(decodeString(""));
  searchProceduresBox.setEnabled(false);
  searchProceduresBox.setText(decodeString(""));
  searchTriggersBox.setEnabled(false);
  searchTriggersBox.setText(decodeString(""));
  hintLabel.setHorizontalAlignment(SwingConstants.RIGHT);
  hintLabel.setText(decodeString(""));
  statusLabel.setText(decodeString(""));
  checkPanel.setLayout(checkLayout);
  subjectLabel.setText(decodeString(""));
  patternField.setEditable(true);
  matchCaseBox.setToolTipText("");
  // Match case, match word, include comments and include body all start checked, so buildQuery's
  // properties start at 0x100 | 0x200 | 0x400 | 0x800 = 0xF00 and pass its non-zero check.
  matchCaseBox.setSelected(true);
  matchCaseBox.setText(decodeString(""));
  matchWordBox.setSelected(true);
  matchWordBox.setText(decodeString(""));
  includeCommentsBox.setSelected(true);
  includeCommentsBox.setText(decodeString(""));
  patternLabel.setText(decodeString(""));
  objectTypeCombo.addActionListener(new DialogActionListenerThird(this));
  sourceLabel.setText(decodeString(""));
  spacerLabel.setText(" ");
  databaseField.setMinimumSize(new Dimension(140, fullFieldHeight));
  databaseField.setPreferredSize(new Dimension(140, fullFieldHeight));
  databaseField.setEditable(true);
  serverField.setText(decodeString(""));
  serverField.setEditable(false);
  connectButton.setToolTipText(decodeString(""));
  connectButton.setMargin(new Insets(0, 0, 0, 0));
  connectButton.addActionListener(new DialogActionListenerFourth(this));
  connectButton.setIcon(searchIcon);
  includeBodyBox.setSelected(true);
  includeBodyBox.setText(decodeString(""));
  typePanel.setLayout(typeLayout);
  if (!GUIDefaults.isDarkMode)
    typeLabel.setForeground(Color.black);
  typeLabel.setMaximumSize(new Dimension(120, fullFieldHeight));
  typeLabel.setText(decodeString(""));
  searchModeCombo.addActionListener(new DialogActionListenerFifth(this));
  // The custom-mode panel starts hidden, to match currentMode starting at MODE_DEFAULT.
  detailPanel.setVisible(false);
  detailPanel.setLayout(detailLayout);
  detailLabel.setText(decodeString(""));
  includeSystemBox.setText(decodeString(""));
  includeDisabledBox.setText(decodeString(""));
  ownerField.setEditable(true);
  detailSpacer.setText(" ");
  detailPanel.setBorder(BorderFactory.createEtchedBorder());
  bottomSpacer.setText(" ");
  searchExternalsBox.setText(decodeString(""));
  schemaLabel.setText(decodeString(""));
  schemaField.setMinimumSize(new Dimension(140, fullFieldHeight));
  schemaField.setPreferredSize(new Dimension(140, fullFieldHeight));
  schemaField.setEditable(true);
  objectTypeCombo.setMinimumSize(new Dimension(140, fullFieldHeight));
  objectTypeCombo.setPreferredSize(new Dimension(140, fullFieldHeight));

  modeHintLabel.setText("");

  // Place components on the main panel

  this.add(databasePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

  // Place components on the options panel

  optionsPanel.add(patternRadio, new GridBagConstraints(0, 1, 3, 1, 1.0,
		  0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		  new Insets(0, 2, 0, 0), 0, 0));
  optionsPanel.add(searchTablesBox, new GridBagConstraints(0, 2, 1, 1,
		  0.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0),
		  0, 0));
  optionsPanel.add(searchViewsBox, new GridBagConstraints(0, 3, 2, 1,
		  0.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.HORIZONTAL, new Insets(0, 16, 0, 0),
		  0, 0));
  optionsPanel.add(searchTriggersBox, new GridBagConstraints(2, 3, 1,
		  1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  optionsPanel.add(searchProceduresBox, new GridBagConstraints(2, 2,
		  1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  optionsPanel.add(spacerLabel, new GridBagConstraints(0, 4, 3, 1,
		  1.0, 1.0, GridBagConstraints.CENTER,
		  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
		  0));

  // Place components on the database panel

  databasePanel.add(databaseLabel, new GridBagConstraints(0, 2, 1, 1,
		  0.0, 0.0, GridBagConstraints.NORTHEAST,
		  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0,
		  0));
  databasePanel.add(serverLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
		  0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
		  new Insets(10, 2, 0, 2), 0, 0));
  databasePanel.add(nameLabel, new GridBagConstraints(0, 5, 1, 1, 0.0,
		  0.0, GridBagConstraints.NORTHEAST,
		  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0,
		  0));
  databasePanel.add(hintLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
		  0.0, GridBagConstraints.NORTHEAST,
		  GridBagConstraints.HORIZONTAL, new Insets(-2, 2, 0, 2), 0,
		  0));
  databasePanel.add(databaseField, new GridBagConstraints(1, 0, 1, 1,
		  1.0, 0.0, GridBagConstraints.CENTER,
		  GridBagConstraints.HORIZONTAL, new Insets(10, 2, 0, 2), 0,
		  0));
  databasePanel.add(objectTypeCombo, new GridBagConstraints(1, 2, 1, 1,
		  1.0, 0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0,
		  0));
  databasePanel.add(nameField, new GridBagConstraints(1, 5, 1, 1, 1.0,
		  0.0, GridBagConstraints.NORTHWEST,
		  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0,
		  0));
  databasePanel.add(schemaLabel, new GridBagConstraints(0, 3, 1, 2,
		  0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
		  new Insets(2, 2, 0, 2), 0, 0));
  databasePanel.add(schemaField, new GridBagConstraints(1, 4, 1, 1,
		  1.0, 0.0, GridBagConstraints.CENTER,
		  GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0,
		  0));

  // The type row sits in grid row 0 above the database or detail panel and holds the mode combo
  // that switches between them.
  this.add(typePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 2), 0, 0));
  typePanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		  ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
  typePanel.add(searchModeCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
		  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 4, 0, 0), 0, 0));
  // The large negative right inset shrinks the width GridBagLayout reserves for the hint cell, so
  // long hint text does not widen the type row.
  typePanel.add(modeHintLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
		  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, -1000), 0, 0));

  // Add components to the detail panel

  this.add(detailPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
		  ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
  detailPanel.add(includeSystemBox, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
		  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  detailPanel.add(detailSpacer, new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0
		  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  detailPanel.add(ownerField, new GridBagConstraints(1, 0, 1, 1, 0.8, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
  detailPanel.add(detailLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 2, 2, 2), 0, 0));
  detailPanel.add(includeDisabledBox, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));

  // Add components to the object panel

  this.add(objectPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  // The list takes the remaining width and height of the object panel, right of the check panel,
  // which spans rows 0 to 2 in column 0.
  objectPanel.add(listScroll, new GridBagConstraints(1, 2, 3, 1, 1.0, 1.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 2, 8, 8), 0, 0));

  // Add components to the check panel

  objectPanel.add(checkPanel, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(2, 2, 10, 2), 0, 0));
  checkPanel.add(subjectLabel, new GridBagConstraints(0, 2, 2, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(2, 2, 0, 2), 0, 0));
  checkPanel.add(matchCaseBox, new GridBagConstraints(0, 0, 1, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(0, 0, 0, 4), 0, 0));
  checkPanel.add(includeCommentsBox, new GridBagConstraints(1, 1, 1, 1
		  ,0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(0, 0, 0, 0), 0, 0));
  checkPanel.add(matchWordBox, new GridBagConstraints(0, 1, 1, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(0, 0, 0, 4), 0, 0));
  checkPanel.add(includeBodyBox, new GridBagConstraints(1, 0, 2, 1, 0.0
		  ,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE
		  ,new Insets(0, 0, 0, 0), 0, 0));
  checkPanel.add(patternField, new GridBagConstraints(0, 4, 2, 1, 1.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
		  ,new Insets(2, 0, 0, 0), 0, 0));
  checkPanel.add(patternLabel, new GridBagConstraints(0, 3, 2, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(-2, 2, 0, 2), 0, 0));
  checkPanel.add(bottomSpacer, new GridBagConstraints(0, 6, 2, 1, 1.0
		  ,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH
		  ,new Insets(0, 0, 0, 0), 0, 0));
  checkPanel.add(searchExternalsBox, new GridBagConstraints(0, 5, 2, 1
		  ,1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
		  ,new Insets(0, 0, 0, 0), 0, 0));
  objectPanel.add(serverField, new GridBagConstraints(2, 0, 1, 1, 1.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
		  ,new Insets(0, 2, 0, 1), 0, 0));
  objectPanel.add(connectButton, new GridBagConstraints(3, 0, 1, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE
		  ,new Insets(0, 2, 0, 8), 0, 0));
  objectPanel.add(sourceLabel, new GridBagConstraints(1, 0, 1, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(0, 2, 0, 5), 0, 0));
  objectPanel.add(statusLabel, new GridBagConstraints(1, 1, 2, 1, 0.0
		  ,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE
		  ,new Insets(2, 2, 0, 0), 0, 0));

  // The list goes into the scroll pane's viewport so it scrolls when the server returns more
  // databases than fit.
  listScroll.getViewport().add(databaseList);
  // Order matters: buildQuery maps indices 0, 1 and 2 to object values 3, 2 and 1, and
  // selectObject maps object types back to these same indices.
  objectTypeCombo.addItem(decodeString(""));
  objectTypeCombo.addItem(decodeString(""));
  objectTypeCombo.addItem(decodeString(""));
  objectTypeCombo.setSelectedIndex(0);

  // Index 0 of this combo is default mode; onModeChanged treats any other index as custom mode.
  searchModeCombo.addItem(decodeString(""));
  searchModeCombo.addItem(decodeString(""));
  modeHintLabel.setText(decodeString(""));

  // The exact radio is preselected, so buildQuery's option bits stay 0 until the pattern radio is
  // chosen.
  exactRadio.setSelected(true);
  databaseList.setSelectedIndex(0);

  // The group makes the two radios mutually exclusive in addition to the explicit deselection in
  // the radio callbacks.
  radioGroup.add(exactRadio);
  radioGroup.add(patternRadio);
  // The options panel spans all six rows of the database panel in a third column, right of the
  // labels and fields.
  databasePanel.add(optionsPanel, new GridBagConstraints(2, 0, 1, 6, 1.0, 0.1
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 4, 0), 0, 0));
  optionsPanel.add(exactRadio, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
		  ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 0, 0), 0, 0));
  // Added last, after the list's initial selection at index 0, so that selection is made before
  // this listener is attached.
  databaseList.addListSelectionListener(new SelectionCountListener(this));
  }

/*******************************************************************************
 private void setDatabaseName(String database)
 /*******************************************************************************/
private void setDatabaseName(String database)
  {
  databaseField.setValue(database);
  }

/*******************************************************************************
 private void setSchemaName(String schema)
 /*******************************************************************************/
private void setSchemaName(String schema)
  {
  schemaField.setValue(schema);
  }

/*******************************************************************************
 public void setNameFilter( String filter )
 /*******************************************************************************/
public void setNameFilter(String filter)
  {
  nameField.setValue(filter);
  }

/*******************************************************************************
 public void selectObject( DatabaseObject object )
 *
 * Update the database and object type based on the object
 * passed in.
 *
 * @param object    Object currently selected.
 /*******************************************************************************/
public void selectObject(DatabaseObject object)
  {
  // A null object is ignored, leaving the accessor, the fields and the selections unchanged.
  if (object == null)
    return;
  // Switches to the object's accessor first; this also refills the database list, so the
  // selections below act on the new list.
  setAccessor(object.getAccessor());
  // The schema is cleared up front and refilled only when the session property checked below is
  // set.
  setSchemaName("");
  if (accessor != null)
    {
    // Types 1, 2 and 4 put the object's name in the database field and select its database; 10 and
    // 110 select every row; 11 selects the row equal to the object's name; any other type keeps
    // the selection setAccessor made.
    switch (object.getType())
      {
      case 1:
      case 2:
      case 4:
        setDatabaseName(object.getName());
        databaseList.setSelectedValue(object.getDatabase(), true);
        break;
      case 10:
      case 110:
        // Selects from the last index down to 0, covering the whole list; with 5 databases that is
        // rows 4 through 0.
        databaseList.setSelectionInterval(databaseList.getModel().getSize() - 1, 0);
        break;
      case 11:
        databaseList.setSelectedValue(object.getName(), true);
        break;
      }
    // Take the schema from the object's owner when the session property for this database is set
    if (accessor.getSession().getBooleanProperty(accessor.getDatabase() + decodeString("")) && object.getOwner() != null)
      setSchemaName(object.getOwner());
    }

  // Runs even without an accessor: types 1 and 4 choose combo index 2, type 2 chooses index 1, and
  // every other type chooses index 0.
  switch (object.getType())
    {
    case 1:
    case 4:
      objectTypeCombo.setSelectedIndex(2);
      break;
    case 2:
      objectTypeCombo.setSelectedIndex(1);
      break;
    default:
      objectTypeCombo.setSelectedIndex(0);
    }
  }

/*******************************************************************************
 private static boolean isBlank( String test )
 *
 * Return TRUE if a string is null or blank
 /*******************************************************************************/
private static boolean isBlank(String test)
  {
  // trim makes a string of only whitespace count as blank.
  return test == null || test.trim().length() == 0;
  }

/*******************************************************************************
 public void clearFields()
 /*******************************************************************************/
public void clearFields()
  {
  // Clears every editable text field; the read-only server field keeps its text.
  databaseField.clearValue();
  schemaField.clearValue();
  ownerField.clearValue();
  patternField.clearValue();
  nameField.clearValue();
  }

/*******************************************************************************
 public SearchQuery buildQuery() throws IllegalArgumentException
 *
 * Build the custom search structures based on the current values of
 * the dialog box
 *
 * @return the query built by this method
 /*******************************************************************************/
public SearchQuery buildQuery() throws IllegalArgumentException
  {
  // Three bit groups are kept apart: object values in the low bits (1 to 3, or 128), properties
  // 0x100 to 0x800, options 0x10000 to 0x80000, so OR-ing them at the end loses nothing.
  int objects= 0;
  int properties= 0;
  int options= 0;

  //**********************************************************************
  // Build query info based on selected mode
  //**********************************************************************
  queryBuilder.reset();
  // Default mode searches a database, optionally narrowed by schema and by name; custom mode
  // searches by owner.
  if (currentMode == MODE_DEFAULT)
    {
    // Map the object type selection and check that
    // the database field has something set
    switch (objectTypeCombo.getSelectedIndex())
      {
      // Index 0 gives 3, which is the OR of the values 2 and 1 used for indices 1 and 2.
      case 0:
        objects= 3;
        break;
      case 1:
        objects= 2;
        break;
      case 2:
        objects= 1;
        break;
      }
    // Only reached when the combo has no selection (index -1), since each of its three indices
    // sets a non-zero value.
    if (objects == 0)
      throw new IllegalArgumentException(decodeString(""));
    String database= databaseField.getValue();
    if (isBlank(database))
      {
      // Both branches reject a blank database; when the third type is chosen and a name is given,
      // a different message is thrown.
      if (objects == 1 && !isBlank(nameField.getValue()))
        throw new IllegalArgumentException(decodeString(""));
      throw new IllegalArgumentException(decodeString(""));
      }
    else
      queryBuilder.setScope(database);
    // Only a null or zero-length schema becomes null; a schema of only whitespace is passed on as
    // is.
    String schema= schemaField.getValue();
    if (schema == null)
      queryBuilder.setSchema(null);
    else
      {
      if (schema.length() > 0)
        queryBuilder.setSchema(schema);
      else
        queryBuilder.setSchema(null);
      }

    // Put the name as the search pattern
    if (objects == 1)
      {
      // The name filter is trimmed and is used only for the third object type.
      queryBuilder.setNameFilter(nameField.getValue().trim());

      // Set the pattern options
      if (exactRadio.isSelected())
        options= 0;
      else
        {
        // Example: pattern radio with tables and procedures checked gives 0x10000 | 0x40000 =
        // 0x50000; with the exact radio, options stay 0 whatever the boxes show.
        if (searchTablesBox.isSelected())
          options |= 0x10000;
        if (searchViewsBox.isSelected())
          options |= 0x20000;
        if (searchProceduresBox.isSelected())
          options |= 0x40000;
        if (searchTriggersBox.isSelected())
          options |= 0x80000;
        }
      }
    queryBuilder.setObjectType(objects);
    }
  else
    {
    // Custom mode uses object value 128 and ignores the database, schema and name fields and the
    // pattern options.
    objects= 128;
    // If no owner was specified, bail out
    String owner= ownerField.getValue();
    // The owner must not be blank; it becomes the query scope in place of a database name.
    if (owner == null || owner.trim().length() == 0)
      throw new IllegalArgumentException(decodeString(""));
    else
      queryBuilder.setScope(owner);
    // The system and disabled flags are sent only in custom mode; default mode leaves them as
    // reset left them.
    queryBuilder.setIncludeSystem(includeSystemBox.isSelected());
    queryBuilder.setIncludeDisabled(includeDisabledBox.isSelected());
    queryBuilder.setObjectType(objects);
    }

  //**********************************************************************
  // In both modes, the subject description, pattern etc. are all the same
  //**********************************************************************
  if (matchCaseBox.isSelected())
    properties |= 0x100;
  // Property bits come from the four checkboxes shown in both modes; at least one must be checked
  // or the query is rejected.
  if (matchWordBox.isSelected())
    properties |= 0x200;
  if (includeCommentsBox.isSelected())
    properties |= 0x400;
  if (includeBodyBox.isSelected())
    properties |= 0x800;

  // If no properties were specified, bail out
  if (properties == 0)
    throw new IllegalArgumentException(decodeString(""));

  // Sent in both modes, taken straight from the externals checkbox.
  queryBuilder.setSearchExternals(searchExternalsBox.isSelected());

  // At least one database row must be selected in either mode, so an empty or disabled list always
  // causes a rejection here.
  Object[] objectNames= databaseList.getSelectedValues();
  if (objectNames == null || objectNames.length == 0)
    throw new IllegalArgumentException(decodeString(""));
  // Copying into a String[] requires every selected value to be a String, which holds while the
  // list is filled from String arrays.
  String[] selection= new String[objectNames.length];
  System.arraycopy(objectNames, 0, selection, 0, objectNames.length);
  queryBuilder.setDatabases(selection);
  // The pattern is trimmed but not checked for blank, so an empty pattern still produces a query.
  queryBuilder.setPattern(patternField.getValue().trim());
  // Worked example: third type (1), match case and body (0x100 | 0x800 = 0x900), tables and
  // procedures (0x50000) give flags 0x50901.
  queryBuilder.setFlags(objects | properties | options);
  return queryBuilder;
  }

//**********************************************************************
// UI callbacks
//**********************************************************************

/**
 * Object type changed:  The name field and the radio buttons are
 * only enabled for the third object type in the combo box
 *
 * @param event Action event from which we are dispatched
 */
void onObjectTypeChanged(ActionEvent event)
  {
  // Leaving index 2 resets the radios to exact; buildQuery reads the name and the radios only for
  // that index anyway.
  if (objectTypeCombo.getSelectedIndex() == 2)
    {
    nameField.setEnabled(true);
    exactRadio.setEnabled(true);
    patternRadio.setEnabled(true);
    }
  else
    {
    nameField.setEnabled(false);
    exactRadio.setSelected(true);
    exactRadio.setEnabled(false);
    patternRadio.setEnabled(false);
    }
  }

/**
 * Pattern radio usage changed:  Activate checkboxes
 * for object types.
 *
 * @param event Action event from which we are dispatched
 */
void onPatternRadioChanged(ActionEvent event)
  {
  // Mirrors onExactRadioChanged: choosing the pattern radio enables the four type boxes that
  // supply option bits in buildQuery.
  if (patternRadio.isSelected())
    {
    exactRadio.setSelected(false);
    searchTablesBox.setEnabled(true);
    searchViewsBox.setEnabled(true);
    searchProceduresBox.setEnabled(true);
    searchTriggersBox.setEnabled(true);
    }
  else
    {
    searchTablesBox.setEnabled(false);
    searchViewsBox.setEnabled(false);
    searchProceduresBox.setEnabled(false);
    searchTriggersBox.setEnabled(false);
    exactRadio.setSelected(true);
    }
  }

/**
 * Exact radio usage changed
 *
 * @param event Action event from which we are dispatched
 */
void onExactRadioChanged(ActionEvent event)
  {
  // Choosing the exact radio disables the type boxes, so their checked state no longer matters to
  // buildQuery.
  if (exactRadio.isSelected())
    {
    patternRadio.setSelected(false);
    searchTablesBox.setEnabled(false);
    searchViewsBox.setEnabled(false);
    searchProceduresBox.setEnabled(false);
    searchTriggersBox.setEnabled(false);
    }
  else
    {
    searchTablesBox.setEnabled(true);
    searchViewsBox.setEnabled(true);
    searchProceduresBox.setEnabled(true);
    searchTriggersBox.setEnabled(true);
    patternRadio.setSelected(true);
    }
  }

/**
 * Search mode changed:
 * Display the appropriate box.
 *
 * @param event Action event from which we are dispatched
 */
void onModeChanged(ActionEvent event)
  {
  // Compares the combo index with currentMode, so choosing the current mode again does nothing.
  int selection= searchModeCombo.getSelectedIndex();
  if (selection == currentMode)
    return;
  if (selection == 0)
    {
    detailPanel.setVisible(false);
    databasePanel.setVisible(true);
    modeHintLabel.setText(decodeString(""));
    currentMode= selection;
    }
  else
    {
    // Hides the database panel and shows the detail panel in the same grid row; doLayout lays out
    // the newly shown panel's children at once.
    databasePanel.setVisible(false);
    detailPanel.setVisible(true);
    detailPanel.doLayout();
    modeHintLabel.setText(decodeString(""));
    currentMode= selection;
    }
  }

/**
 * Process click of the connect button
 *
 * @param ev Action event from which we are dispatched
 */
void onConnectClicked(ActionEvent ev)
  {
  connect();
  }

void connect()
  {
  // Passes the current session and its profile name to ConnectionManager; with no accessor, both
  // the profile and the session are null.
  DatabaseSession session= null;
  if (accessor != null)
    session= accessor.getSession();
  String profile= null;
  if (session != null)
    profile= (String) session
            .getProperty(DatabaseSession.PROFILE_NAME);
  session= ConnectionManager
          .connect(profile, session, 32);
  // A null result leaves the current accessor in place; otherwise setAccessor takes the new
  // session's accessor and releases the old session.
  if (session != null)
    setAccessor(session.createAccessor());
  }


// Every character is XORed with a five-byte repeating key
static private String decodeString(String str) {
	  char[] arr= str.toCharArray();
	  final int max= arr.length;
	  // Empty input comes back as the same string, which also keeps the do-while below from
	  // touching index 0 of an empty array.
	  if (max == 0) return str;
	  int i= 0;
	  do {
	    // The index modulo 5 picks the key byte, so positions 0, 5 and 10 share one; since XOR
	    // undoes itself, running the output through again gives back the input.
	    switch (i % 5) {
	      case 0:
	        arr[i]= (char) (arr[i] ^ 0x6c);
	        break;
	      case 1:
	        arr[i]= (char) (arr[i] ^ 0x13);
	        break;
	      case 2:
	        arr[i]= (char) (arr[i] ^ 0x54);
	        break;
	      case 3:
	        arr[i]= (char) (arr[i] ^ 0x28);
	        break;
	      default:
	        arr[i]= (char) (arr[i] ^ 0x54);
	        break;
	      }
	    i++;
	    } while (i < max);
	  // Each char is changed in place, so the result has exactly the input's length.
	  return new String(arr);
	  }


}
