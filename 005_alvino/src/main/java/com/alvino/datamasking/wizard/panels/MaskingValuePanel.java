/*
 * A Swing wizard step that lets the user pick a login profile, a database, a table-like object and
 * one of its columns, and turns that choice into a MaskingValue. Choosing a profile leads to
 * loadDatabases, and the browse button leads to chooseObject, which lists objects, loads the
 * object's metadata and fills the column combo. populate restores the controls from an existing
 * MaskingValue. buildValue validates the selection and creates a new value from the selected
 * object, the column and the cached metadata. Shared state is selectedObject, tableMetaData and
 * maskingValue, and populate must run before buildValue because buildValue reads the stored
 * maskingValue.
 */
package com.alvino.datamasking.wizard.panels;

import com.alvino.datamasking.GenericDatabaseObject;
import com.alvino.datamasking.MaskingDataUtils;
import com.alvino.datamasking.MaskingValue;
import com.alvino.datamasking.MaskingValueException;
import com.alvino.datamasking.wizard.DatabaseObjectTableModel;
import com.alvino.datamasking.wizard.MaskingValueFactory;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.NarrowOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class MaskingValuePanel extends WizardPanel {

	/**
	 * Base size for each input control, scaled in the constructor when the platform uses large
	 * fonts.
	 */
	private static final Dimension defaultSize = new Dimension(200, 21);
	/**
	 * Per-instance copy of defaultSize, so scaling one panel's fields never changes the shared
	 * static Dimension.
	 */
	private Dimension fieldSize;
	private static final String emptyText = "";
	public static final String NONE = "";
	/**
	 * First entry of every column list built by fillColumns; buildValue treats it as "no column
	 * chosen".
	 */
	private final static Object placeholderItem = MaskingValuePanel.unscramble("");
    
	private JTextField objectNameField;
	private LoginProfileComboBox profileCombo;
	private JComboBox databaseCombo;
    /**
     * True only while populate is running; refresh returns at once while it is set.
     */
    private boolean loading = false;
    private JComboBox columnCombo;
    private DatabaseObject selectedObject;
	private MaskingValue maskingValue;
	/**
	 * Shared model that reset and populate's empty branch put back into the column combo.
	 */
	private DefaultComboBoxModel columnModel = new DefaultComboBoxModel();
    /**
     * Metadata of the object last loaded here; buildValue copies it into the new MaskingValue.
     */
    private TETableMetaData tableMetaData = null;


	/**
	 * Builds a grid with profile in row 1, database in row 2, object name with the browse button
	 * in row 3, and column in row 4. Labels sit in grid column 0 and inputs span grid columns 1
	 * and 2.
	 */
	public MaskingValuePanel() {
        this.fieldSize = new Dimension(MaskingValuePanel.defaultSize);
        // With large fonts the width is scaled, so a factor of 1.25 turns 200 into 250. The height
        // comes from GUIDefaults rather than being scaled.
        if (GUIDefaults.isWindowsLargeFont()) {
    		this.fieldSize.width = (int)(this.fieldSize.width * GUIDefaults.getFontScaleFactor());
    		this.fieldSize.height = GUIDefaults.getFieldHeight();
        }
    	setBorder(new EmptyBorder(0, 10, 0, 0));
		GridBagLayout gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		
		JLabel lblDatabaseDetails = new JLabel(MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
		GridBagConstraints gbc_lblDatabaseDetails = new GridBagConstraints();
		gbc_lblDatabaseDetails.insets = new Insets(0, 0, 5, 5);
		gbc_lblDatabaseDetails.anchor = GridBagConstraints.EAST;
		gbc_lblDatabaseDetails.gridx = 0;
		gbc_lblDatabaseDetails.gridy = 1;
		add(lblDatabaseDetails, gbc_lblDatabaseDetails);
		
		profileCombo = new LoginProfileComboBox();
		profileCombo.addActionListener(new ProfileChangeListener(this));
		GridBagConstraints gbc_profileCombo = new GridBagConstraints();
        gbc_profileCombo.anchor = GridBagConstraints.NORTHWEST;
		gbc_profileCombo.gridwidth = 2;
		gbc_profileCombo.insets = new Insets(0, 0, 5, 5);
		gbc_profileCombo.gridx = 1;
		gbc_profileCombo.gridy = 1;
		add(profileCombo, gbc_profileCombo);
		
		JLabel lblDatabase = new JLabel(MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
        GridBagConstraints gbc_lblDatabase = new GridBagConstraints();
        gbc_lblDatabase.anchor = GridBagConstraints.WEST;
        gbc_lblDatabase.insets = new Insets(0, 0, 5, 5);
        gbc_lblDatabase.gridx = 0;
        gbc_lblDatabase.gridy = 2;
        add(lblDatabase, gbc_lblDatabase);
		
		databaseCombo = new JComboBox();
		databaseCombo.addActionListener(new DatabaseChangeListener(this));
		GridBagConstraints gbc_databaseCombo = new GridBagConstraints();
        gbc_databaseCombo.anchor = GridBagConstraints.NORTHWEST;
		gbc_databaseCombo.gridwidth = 2;
		gbc_databaseCombo.insets = new Insets(0, 0, 5, 5);
		gbc_databaseCombo.gridx = 1;
		gbc_databaseCombo.gridy = 2;
		add(databaseCombo, gbc_databaseCombo);
		
		JLabel lblTable = new JLabel(MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
		GridBagConstraints gbc_lblTable = new GridBagConstraints();
		gbc_lblTable.anchor = GridBagConstraints.WEST;
		gbc_lblTable.insets = new Insets(0, 0, 5, 5);
		gbc_lblTable.gridx = 0;
		gbc_lblTable.gridy = 3;
		add(lblTable, gbc_lblTable);
		
		objectNameField = new JTextField();
		// Read-only, so only populate and chooseObject change the object name shown.
		objectNameField.setEditable(false);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
        gbc_textField.anchor = GridBagConstraints.NORTHWEST;
		gbc_textField.gridwidth = 2;
		gbc_textField.insets = new Insets(0, 0, 5, 5);
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 3;
		add(objectNameField, gbc_textField);
		objectNameField.setColumns(10);
		
		JLabel lblColumn = new JLabel(MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
		GridBagConstraints gbc_lblColumn = new GridBagConstraints();
		gbc_lblColumn.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblColumn.insets = new Insets(0, 0, 0, 5);
		gbc_lblColumn.gridx = 0;
		gbc_lblColumn.gridy = 4;
		add(lblColumn, gbc_lblColumn);
		
		JButton btnBrowse = new JButton(MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
		btnBrowse.addActionListener(new BrowseButtonListener(this));
		GridBagConstraints gbc_btnBrowse = new GridBagConstraints();
        gbc_btnBrowse.anchor = GridBagConstraints.NORTHWEST;
		// weightx on the button takes the spare width, keeping the other columns at their
		// preferred size.
		gbc_btnBrowse.weightx = 1.0;
		gbc_btnBrowse.insets = new Insets(0, 0, 5, 0);
		gbc_btnBrowse.gridx = 3;
		gbc_btnBrowse.gridy = 3;
		add(btnBrowse, gbc_btnBrowse);
		
		columnCombo = new JComboBox();
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
        gbc_comboBox.anchor = GridBagConstraints.NORTHWEST;
		// weighty on the last row takes the spare height, so all rows stay packed at the top.
		gbc_comboBox.weighty = 1.0;
		gbc_comboBox.gridwidth = 2;
		gbc_comboBox.insets = new Insets(0, 0, 0, 5);
		gbc_comboBox.gridx = 1;
		gbc_comboBox.gridy = 4;
		add(columnCombo, gbc_comboBox);
		
		getColumnCombo().setPreferredSize(this.fieldSize);
		getProfileCombo().setPreferredSize(this.fieldSize);
		getDatabaseCombo().setPreferredSize(this.fieldSize);
        getObjectNameField().setPreferredSize(this.fieldSize);
        getProfileCombo().addActionListener(new ColumnChangeListener(this));
    }    
    
   
   
	/**
	 * Clears the name field and restores the shared column model; selectedObject and tableMetaData
	 * keep their values.
	 */
	protected void reset() {
		getObjectNameField().setText(MaskingValuePanel.emptyText);
		getColumnCombo().setModel(columnModel);
	}

	/**
	 * This method refreshes the contents of the panel.  Normally it will need to load the list 
	 * of databases based on the currently selected profile.
	 */
	protected void refresh() {
		if (isLoading()) return;
		try {
			// A SelectionException here means no profile is selected, and it is shown as an error
			// dialog.
			this.loadDatabases();
		} catch (SelectionException ex) {
			NarrowOptionPane.showErrorDialog(this, ex.getMessage());
		}
	}
	
	/**
	 * Connects the chosen profile, then replaces the database combo model with a leading entry
	 * followed by the profile's database names. For example, three databases give four items. It
	 * returns quietly when no session is obtained.
	 */
	private void loadDatabases() throws SelectionException {
		DatabaseSession session = connectSelectedProfile();
		if (session == null) return;

		String[] dbList = session.getProfile().getDatabaseList();
		// Capacity is one more than the database count to make room for the leading entry.
		List list = new ArrayList(dbList.length + 1);
		list.add(0, MaskingValuePanel.unscramble(MaskingValuePanel.emptyText));
		list.addAll(Arrays.asList(dbList));
		getDatabaseCombo().setModel(new DefaultComboBoxModel(list.toArray()));
	}

	/**
	 * Connects the login profile selected by the User.
	 * @return the DatabaseSession the user can talk to the Server with 
	 * @throws SelectionException if no login profile is selected
	 */
	private DatabaseSession connectSelectedProfile() throws SelectionException {
		LoginProfile profile = getProfileCombo().getSelectedProfile();
		// Callers rely on this exception for the no-profile case and on a null return for a failed
		// connection.
		if (profile == null) throw new SelectionException(MaskingValuePanel.unscramble(""));
		
		DatabaseSession session = ConnectionManager.connect(profile.getProfileName(), null, 1);
		return session;
	}
	

	/**
	 * Restores the controls in one of three ways: from a stored DatabaseObject, from profile,
	 * database and table names, or by clearing everything. The finally block clears the loading
	 * flag even when an exception or early return leaves the method.
	 */
	public void populate(MaskingValue maskingValue) throws SelectionException {
		setMaskingValue(maskingValue);
		try {
			setLoading(true);
			Object dbo = maskingValue.getProperty(MaskingValue.DBO);
			if (dbo != null) {
				DatabaseObject existingDBO = (DatabaseObject) dbo;
				getProfileCombo().setSelectedItem(existingDBO.getAccessor().getSession().getProfile());
				// The profile must be selected first, because loadDatabases reads it and replaces
				// the database model. The database is therefore selected only after this call.
				loadDatabases();
				getDatabaseCombo().setSelectedItem(existingDBO.getDatabase());
				getObjectNameField().setText(existingDBO.getName());
				// Fills the column combo before the saved column is selected, since fillColumns
				// removes every item.
				loadTableMetaData(maskingValue);
				getColumnCombo().setSelectedItem(maskingValue.getProperty(MaskingValue.COLUMN));
				setSelectedObject(existingDBO);
			} else {
				Object profObj = maskingValue.getProperty(MaskingValue.PROFILE);
				if (profObj != null) {
					LoginProfile prof = (LoginProfile) profObj;
					getProfileCombo().setSelectedItem(prof.getName());
					loadDatabases();
					getDatabaseCombo().setSelectedItem(maskingValue.getProperty(MaskingValue.DATABASE));
					getObjectNameField().setText((String) maskingValue.getProperty(MaskingValue.TABLE));
					// If no accessor can be made, the name field is already set but selectedObject
					// and the columns are left as they were.
					DatabaseAccessor accessor = createAccessor();
					if (accessor == null) return;
					setSelectedObject(accessor.findTable((String) maskingValue.getProperty(MaskingValue.TABLE), null, null));
					loadTableMetaData(maskingValue);
					getColumnCombo().setSelectedItem(maskingValue.getProperty(MaskingValue.COLUMN));
				} else {
					// No object or profile is stored, so the object, metadata, name and column
					// list are all cleared.
					setSelectedObject((DatabaseObject) null);
					setTableMetaData((TETableMetaData) null);
					getObjectNameField().setText(MaskingValuePanel.emptyText);
					columnModel.removeAllElements();
					getColumnCombo().setModel(columnModel);
				}
			}
		} finally {
			setLoading(false);
		}
	}

	/**
	 * This method loads the meta data for the object represented by the MaskingValue provided,
	 * or for the selected object when the MaskingValue holds none.
	 * It will use the current TETableMetaData if it is available rather than load it from the server.
	 * @param mv the masking value that holds the table meta data
	 */
	protected void loadTableMetaData(MaskingValue mv) {
		// Uses metadata cached in the value when present, saving a server call. Otherwise it loads
		// metadata for the value's object, or the selected object, and stores it back in the value
		// for later calls. On any of the three errors it shows a dialog and returns, leaving the
		// tableMetaData field and the column list unchanged.
		TETableMetaData tmd = (TETableMetaData) mv.getProperty(MaskingValuePanel.unscramble(""));
		if (tmd == null) {
			DatabaseObject dbo = (DatabaseObject) mv.getProperty(MaskingValue.DBO);
			if (dbo == null) dbo = getSelectedObject();
			try {
				tmd = dbo.getAccessor().getTableMetaData(dbo);
				mv.setProperty(MaskingValuePanel.unscramble(""), tmd);
			} catch (SQLException ex) {
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble("") + ex.getMessage());
				return;
			} catch (FunctionNotSupportedException ex) {
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble("") + ex.getMessage());
				return;
			} catch (MaskingValueException ex) {
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble("") + ex.getMessage());
				return;
			}
		}
		setTableMetaData(tmd);
		fillColumns(tmd);
	}

	/**
	 * Always reloads from the server and refills the columns, but leaves the tableMetaData field
	 * and any MaskingValue unchanged. Errors are only printed.
	 */
	void refreshTableMetaData() {
		DatabaseAccessor accessor = createAccessor();
		if (accessor == null) return;
		try {
			TETableMetaData tmd = accessor.getTableMetaData(getSelectedObject());
			fillColumns(tmd);
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (FunctionNotSupportedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Needs both a selected object and a real column, and throws otherwise. The new value takes
	 * its column and index from the value given to populate, then gets the object, the column name
	 * and the metadata as properties.
	 */
	public MaskingValue buildValue() throws MaskingValueException {
		if (getSelectedObject() == null) throw SelectionException.create(MaskingValuePanel.unscramble(""));
		// A null selection and the placeholder entry are both rejected.
		if (getColumnCombo().getSelectedItem() == null || placeholderItem.equals(getColumnCombo().getSelectedItem())) {
			throw SelectionException.create(MaskingValuePanel.unscramble(""));
		}
		
		MaskingValue mv = MaskingValueFactory.createValue(getMaskingValue().getColumn(), getMaskingValue().getColumnIndex());
		mv.setProperty(MaskingValue.DBO, getSelectedObject());
		mv.setProperty(MaskingValue.COLUMN, getColumnCombo().getSelectedItem());
		mv.setProperty(MaskingValuePanel.unscramble(""), getTableMetaData2());
		return mv;
	}


	public JComponent getComponent() {
		return this;
	}


	protected LoginProfileComboBox getProfileCombo() {
		return profileCombo;
	}


	protected JComboBox getDatabaseCombo() {
		return databaseCombo;
	}


	protected JTextField getObjectNameField() {
		return objectNameField;
	}

	protected boolean isLoading() {
		return loading;
	}


	protected void setLoading(boolean loading) {
		this.loading = loading;
	}


	/**
	 * Lists the objects reachable through the current accessor in a modal table dialog, then reads
	 * the row selected when the dialog closes, however it was closed. That row indexes straight
	 * into the list passed to the table model.
	 */
	protected void chooseObject() {
		DatabaseObject[] list = null;
		String error = MaskingValuePanel.emptyText;
		DatabaseAccessor accessor = this.createAccessor();
		if (accessor == null) return;
		try {
			list = MaskingDataUtils.generateDBObjectList(accessor);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble("") + ex.getMessage(), StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		JTable tblObjects = new JTable();
		tblObjects.setModel(new DatabaseObjectTableModel(list));
		// Columns cannot be reordered in the browse table.
		tblObjects.getTableHeader().setReorderingAllowed(false);
		JScrollPane scrollPane = new JScrollPane(tblObjects);
		scrollPane.setPreferredSize(new Dimension(300, 250));
		scrollPane.setMinimumSize(new Dimension(300, 250));
		final String OK = MaskingValuePanel.unscramble("");
		JOptionPane.showOptionDialog(StudioApplication.getCurrentFrame(), new Object[]{MaskingValuePanel.unscramble(""), scrollPane}, StudioApplication.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[]{OK}, OK);
		int tableRow = tblObjects.getSelectedRow();
		// getSelectedRow gives -1 when nothing was selected, and the method then returns without
		// changing anything.
		if (tableRow <= -1) return;
		DatabaseObject dbo = list[tableRow];
		if (dbo == null) return;
		setSelectedObject(dbo);
        // The type is saved before dbo may be replaced below, so the error branch still knows the
        // user picked a type 12 object.
        int type = dbo.getType();
        // The name is shown before the metadata loads, so a failed load leaves the name set with
        // an empty column list.
        this.getObjectNameField().setText(dbo.getOwner() + "" + dbo.getName());
        try {
        	// Clearing first means a failed or skipped load never leaves columns from the previous
        	// object.
        	this.getColumnCombo().removeAllItems();
        	// type 12 is a synonym; its base table is loaded instead
        	if (dbo.getType() == 12) {
        		String baseName = (String) dbo.getProperty(MaskingValuePanel.unscramble(""));
        		// With no base name the method stops with the column combo empty and the selected
        		// object already set.
        		if (baseName == null) return;
        		dbo = new GenericDatabaseObject(1, 1, baseName, accessor.getSession().getUserName(), accessor);
        	}
        	TETableMetaData tmd = dbo.getAccessor().getTableMetaData(dbo);
			setTableMetaData(tmd);
        	fillColumns(tmd);
        	
        } catch (Exception ex) {
        	// Type 12 failures get extra text around the message.
        	if (type == 12) {
        		error = MaskingValuePanel.unscramble("") + ex.getMessage() + MaskingValuePanel.unscramble("");
        	} else {
        		error = MaskingValuePanel.unscramble("") + ex.getMessage();
        	}
        	JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(), error, StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
	}


	/**
	 * Returns null on every failure, so each caller checks the result before use. When no database
	 * is chosen, it focuses the database combo and shows an error. When an exception occurs after
	 * a database was read, it returns null without a dialog. When an exception occurs earlier,
	 * such as a missing profile, it shows a dialog that includes the profile name.
	 */
	protected DatabaseAccessor createAccessor() {
		String db = null;
		DatabaseAccessor accessor = null;
		try {
			DatabaseSession session = this.connectSelectedProfile();
			if (session == null) throw new SelectionException(MaskingValuePanel.unscramble(""));
			db = this.getSelectedDatabase();
			// Both a null selection and the leading entry added by loadDatabases count as no
			// database.
			if (db == null || MaskingValuePanel.unscramble(MaskingValuePanel.emptyText).equals(db)) {
				this.getDatabaseCombo().requestFocus();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble(""));
				return null;
			}
			accessor = session.createAccessor(db);
		} catch (Exception ex) {
			if (db != null && !MaskingValuePanel.unscramble(MaskingValuePanel.emptyText).equals(db)) {
				return null;
			} else {
				this.getDatabaseCombo().requestFocus();
				NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(), MaskingValuePanel.unscramble("") + this.selectedProfileName() + MaskingValuePanel.unscramble("") + ex.getMessage());
				return null;
			}
		}
		return accessor;
	}


	
	/**
	 * Rebuilds the column combo as the placeholder followed by the column names in metadata order.
	 * For example, three columns give four items with the placeholder at index 0. A null column
	 * list leaves only the placeholder.
	 */
	protected void fillColumns(TETableMetaData tableMetaData) {
		TEColumn[] columnList = tableMetaData.getColumnList();
		this.getColumnCombo().removeAllItems();
		this.getColumnCombo().addItem(placeholderItem);
		if (columnList == null) return;
		for (int i = 0; i < columnList.length; i++) {
			this.getColumnCombo().addItem(columnList[i].getName());
		}
	}


	private String selectedProfileName() {
		// Fallback used when no profile is selected.
		String result = MaskingValuePanel.unscramble("");
		LoginProfile profile = this.getProfileCombo().getSelectedProfile();
		if (profile != null) result = profile.getProfileName();
		return result;
	}


	private String getSelectedDatabase() {
		// Items come from loadDatabases, where every entry is a String.
		return (String)this.getDatabaseCombo().getSelectedItem();
	}


	protected JComboBox getColumnCombo() {
		return columnCombo;
	}


	protected DatabaseObject getSelectedObject() {
		return selectedObject;
	}


	protected void setSelectedObject(DatabaseObject selectedObject) {
		this.selectedObject = selectedObject;
	}


	protected MaskingValue getMaskingValue() {
		return maskingValue;
	}


	protected void setMaskingValue(MaskingValue maskingValue) {
		this.maskingValue = maskingValue;
	}


	protected TETableMetaData getTableMetaData2() {
		return tableMetaData;
	}


	protected void setTableMetaData(TETableMetaData tableMetaData) {
		this.tableMetaData = tableMetaData;
	}

	// Decodes a string by XOR-ing each character with a five-value rotating key.
	private static String unscramble(String s) {
		char[] charString = s.toCharArray();
		int len = charString.length;
		for (int i = 0; len > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 26;
				break;
			}
			charString[i] = (char) (charString[i] ^ key);
		}
		return new String(charString);
	}
}
