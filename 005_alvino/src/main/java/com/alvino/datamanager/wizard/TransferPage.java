package com.alvino.datamanager.wizard;

import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A page of the data manager's wizards: a table (profile, database, table) or a delimited
 * file (path, delimiter).
 */
class TransferPage extends JPanel implements WizardPage {
    final boolean filePage;
    final LoginProfileComboBox profileCombo = new LoginProfileComboBox();
    final JComboBox<String> databaseCombo = new JComboBox<String>();
    final JComboBox<DatabaseObject> tableCombo = new JComboBox<DatabaseObject>();
    final JTextField fileField = new JTextField(30);
    final JTextField delimiterField = new JTextField("|", 2);
    DatabaseAccessor accessor;

    final JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));

    TransferPage(boolean filePage) {
        super(new BorderLayout());
        add(form, BorderLayout.NORTH);
        this.filePage = filePage;
        if (filePage) {
            form.add(new JLabel("File"));
            form.add(fileField);
            form.add(new JLabel("Delimiter"));
            form.add(delimiterField);
            return;
        }
        profileCombo.setSelectedItem(null);
        profileCombo.addActionListener(e -> connect());
        databaseCombo.addActionListener(e -> listTables());
        form.add(new JLabel("Profile"));
        form.add(profileCombo);
        form.add(new JLabel("Database"));
        form.add(databaseCombo);
        form.add(new JLabel("Table"));
        form.add(tableCombo);
    }

    /** Connects with the chosen profile and lists its databases. */
    void connect() {
        databaseCombo.removeAllItems();
        if (profileCombo.getSelectedItem() == null) {
            return;
        }
        DatabaseSession session = ConnectionManager.connect(String.valueOf(profileCombo.getSelectedItem()), null);
        if (session == null) {
            return;
        }
        accessor = session.createAccessor();
        try {
            for (String database : accessor.getDatabases()) {
                databaseCombo.addItem(database);
            }
        } catch (Exception e) {
            accessor = null;
        }
    }

    void listTables() {
        tableCombo.removeAllItems();
        if (accessor == null || databaseCombo.getSelectedItem() == null) {
            return;
        }
        try {
            accessor.switchDatabase((String) databaseCombo.getSelectedItem());
            for (DatabaseObject table : accessor.getTables()) {
                tableCombo.addItem(table);
            }
        } catch (Exception e) {
            tableCombo.removeAllItems();
        }
    }

    DatabaseObject getTable() {
        return (DatabaseObject) tableCombo.getSelectedItem();
    }

    File getFile() {
        return new File(fileField.getText().trim());
    }

    char getDelimiter() {
        String text = delimiterField.getText();
        return text.length() > 0 ? text.charAt(0) : '|';
    }

    public Component getComponent() {
        return this;
    }

    public String getHintText() {
        return null;
    }

    /** A file page needs a path, a table page a table. */
    public void validateData() throws Exception {
        if (filePage ? fileField.getText().trim().length() == 0 : getTable() == null) {
            throw new Exception(filePage ? "No file" : "No table");
        }
    }

    public void allowToGoBack() {
    }

    public void performAction() {
    }

    public void notifyBeforeDisplay() {
    }

    public boolean shouldBeVisible(JButton button) {
        return true;
    }

    public Object getPageProperty(String name) {
        return null;
    }

    public void setRelativePages(WizardPage[] pages) {
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String[] getButtonNames() {
        return null;
    }
}
