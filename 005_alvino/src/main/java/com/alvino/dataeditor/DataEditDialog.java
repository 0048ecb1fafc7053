/*
 * Modal dialog that lets the user choose how a database object's value is supplied: as the
 * default, as a typed integer, or as an SQL expression, picked by three grouped radio buttons.
 * createForObject constructs it and calls setDatabaseObject, which stores the accessor and object
 * and fills the title and default label from a query; validateSql and editValue read those fields,
 * so binding must come first. Action handlers and updateControls keep the value field, browse
 * button and SQL editor enabled to match the selection, with branches switched by
 * EditorFlags.flag. OK and Cancel set resultCode and dispose; callers then read getResultCode,
 * getSqlText, getPrefix, getSuffix and isOptionChecked.
 */
package com.alvino.dataeditor;

import com.alvino.datamanager.DataManagerParameterGroup;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DataEditDialog extends SSJEDialog {

    JRadioButton valueRadio = new JRadioButton();

    JRadioButton defaultRadio = new JRadioButton();

    GridBagLayout mainLayout = new GridBagLayout();

    JTextField valueField = new JTextField();

    JRadioButton expressionRadio = new JRadioButton();

    JButton browseButton = new JButton();

    HintTextArea descriptionArea = new HintTextArea();

    /**
     * Outcome read by getResultCode: 0 after Cancel or before any button, and 911, 913 or 914
     * after OK, depending on the selected radio and the EditorFlags.flag branch taken.
     */
    int resultCode = 0;

    JButton okButton = new JButton();

    JButton cancelButton = new JButton();

    JButton helpButton = new JButton();

    /**
     * Holds the SQL expression text; initLayout wraps it in a scrollable component and validateSql
     * prepares its contents.
     */
    TextEditor sqlEditor = ConfigurationManager.createTextEditor(decryptString(""));

    /**
     * Both stay null until setDatabaseObject runs; updateControls enables the browse button only
     * once accessor is set.
     */
    DatabaseAccessor accessor;

    DatabaseObject databaseObject;

    JTextField titleField = new JTextField();

    ButtonGroup choiceGroup = new ButtonGroup();

    JLabel typeLabel = new JLabel();

    JPanel buttonPanel = new JPanel();

    GridBagLayout buttonLayout = new GridBagLayout();

    JCheckBox optionCheckBox = new JCheckBox();

    /**
     * Filled by editValue from ValueEditDialog or by the setters; both start empty.
     */
    String prefix = "";

    String suffix = "";

    public DataEditDialog() {
        // Modal and owned by the application's current frame; a failure in initLayout is only
        // printed, so the dialog still opens with whatever layout was built.
        super(StudioApplication.getCurrentFrame(), true);

        setTitle(decryptString(""));
        setSize(580, 400);
        setLocationRelativeTo(null);

        try {
            initLayout();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initLayout() throws Exception {
        // Field height in pixels: 21 normally, or GUIDefaults.getFieldHeight() under Windows large
        // fonts, applied to the value field's minimum and preferred size.
        int height = 21;

        if (
            GUIDefaults.isWindowsLargeFont()) {
            height = GUIDefaults.getFieldHeight();
        }

        // The title field and description area are read-only and take the dialog background so
        // they read as labels.
        titleField.setEditable(false);
        titleField.setBackground(getBackground());
        titleField.setBorder(null);

        descriptionArea.setEditable(false);
        descriptionArea.setBackground(getBackground());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        titleField.setFont(defaultRadio.getFont());

        descriptionArea.setText(decryptString(""));

        valueRadio.setText(decryptString(""));
        valueRadio.addActionListener(new ValueRadioListener(this));

        // Default starts selected, so the closing updateControls call begins with the value field,
        // browse button and SQL editor disabled when EditorFlags.flag is clear.
        defaultRadio.setSelected(true);
        defaultRadio.setText(decryptString(""));
        defaultRadio.addActionListener(new DefaultRadioListener(this));

        getContentPane().setLayout(mainLayout);

        valueField.setMinimumSize(new Dimension(75, height));
        valueField.setPreferredSize(new Dimension(75, height));

        expressionRadio.setText(decryptString(""));
        expressionRadio.addActionListener(new ExpressionRadioListener(this));

        browseButton.setToolTipText(decryptString(""));
        browseButton.setIcon(IconLoader.getIcon(decryptString("")));
        browseButton.addActionListener(new BrowseListener(this));

        okButton.setMnemonic('O');
        okButton.setText(decryptString(""));
        okButton.addActionListener(new OkListener(this));

        cancelButton.setMnemonic('C');
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new CancelListener(this));

        helpButton.setText(decryptString(""));
        helpButton.setIcon(IconLoader.getIcon(decryptString("")));
        helpButton.addActionListener(new HelpListener(this));

        typeLabel.setText(decryptString(""));
        typeLabel.setForeground(defaultRadio.getForeground());

        buttonPanel.setLayout(buttonLayout);

        optionCheckBox.setText(decryptString(""));

        // Grid rows: 0 default radio, 1 value radio with value field and type label, 2 expression
        // radio, 3 browse button with description, 4 title, 5 SQL editor, 6 buttons; only the
        // editor row has a vertical weight, so it absorbs extra height.
        getContentPane().add(valueRadio, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        getContentPane().add(defaultRadio, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 297, 0));
        getContentPane().add(expressionRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        getContentPane().add(browseButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        getContentPane().add(ConfigurationManager.makeScrollableEditor(sqlEditor), new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
        getContentPane().add(valueField, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        getContentPane().add(titleField, new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 15, 0, 5), 0, 0));
        getContentPane().add(descriptionArea, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(typeLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        getContentPane().add(buttonPanel, new GridBagConstraints(0, 6, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 0), 0, 0));

        // In the button panel the checkbox is column 0, help 1, OK 2 and Cancel 3; OK's x-weight
        // with a SOUTHEAST anchor pushes OK and Cancel to the right.
        buttonPanel.add(okButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(3, 0, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
        buttonPanel.add(optionCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));

        // Prefills the value field from the shared parameter's string form, which onOkClicked
        // overwrites on the integer path.
        valueField.setText(DataManagerParameterGroup.parameter.convertToString());

        // Grouping makes the three radios mutually exclusive, which the selection tests in
        // onOkClicked and updateControls rely on.
        choiceGroup.add(defaultRadio);
        choiceGroup.add(valueRadio);
        choiceGroup.add(expressionRadio);

        updateControls();
    }

    public boolean isOptionChecked() {
        return optionCheckBox.isSelected();
    }

    void onOkClicked(ActionEvent e) {
        // With EditorFlags.flag clear, default gives 913, value parses an int and gives 911, and
        // expression is validated and gives 914; with it set, default takes the integer path and
        // the other two take the SQL path.
        boolean bln = EditorFlags.flag;

        if (!bln &&
            defaultRadio.isSelected()) {
            resultCode = 913;
        }
        else {
            if (bln ? defaultRadio.isSelected() : valueRadio.isSelected()) {
                resultCode = 911;

                try {
                    // Text such as "12a" makes parseInt throw; the message is shown and the method
                    // returns without disposing, so the user can correct it while resultCode stays
                    // 911.
                    int val = Integer.parseInt(valueField.getText());
                    DataManagerParameterGroup.parameter.setValue(val);
                }
                catch (Exception ex) {
                    ServerStudioUtils.displayConfirmationYesNoMsg(ServerStudioUtils.getCurrentDialogComponentParent(), decryptString(""), StudioApplication.getTitle(), 0, -1);

                    return;
                }
            }
            else {
                // Validation runs quietly and has already shown any error, so returning here keeps
                // the dialog open with resultCode unchanged.
                if (
                    validateSql(null, true) == -1) {
                    return;
                }

                resultCode = 914;
            }
        }

        dispose();
    }

    public String getSqlText() {
        return sqlEditor.getText();
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    int validateSql(ActionEvent e, boolean quiet) {
        try {
            // Builds the statement from a decoded literal, the object name, another decoded
            // literal and the editor text, and only prepares it, so nothing is executed; requires
            // accessor and databaseObject from setDatabaseObject.
            accessor.prepare(new StringBuffer().append(decryptString("")).append(databaseObject.getName()).append(decryptString("")).append(sqlEditor.getText()).toString());
        }
        catch (SQLException se) {
            ServerStudioUtils.
                displayConfirmationYesNoMsg(ServerStudioUtils.getCurrentDialogComponentParent(), accessor.getDriver().formatError(se), StudioApplication.getTitle(), 0, -1);

            // Queued with invokeLater, so FocusSqlEditorTask runs after the current event
            // finishes.
            SwingUtilities.invokeLater(new FocusSqlEditorTask(this));

            return -1;
        }

        // quiet suppresses the success message, as onOkClicked needs; the result is 1 on success
        // and -1 after an SQLException.
        if (!quiet) {
            JOptionPane.showMessageDialog(this, decryptString(""), StudioApplication.getTitle(), JOptionPane.INFORMATION_MESSAGE);

            SwingUtilities.invokeLater(new UpdateControlsTask(this));
        }
        return 1;

    }

    public void setDatabaseObject(DatabaseObject databaseObject) {
        // Stored first, since the title, the query below, validateSql and editValue all read these
        // fields.
        this.accessor = databaseObject.getAccessor();
        this.databaseObject = databaseObject;

        titleField.setText(new StringBuffer().append(decryptString("")).append(this.databaseObject.getName()).append(decryptString("")).toString());
        titleField.setFont(titleField.getFont().deriveFont(Font.BOLD));

        // Any exception here, including reading a row that is not there, is dropped and the
        // default radio keeps the label set in initLayout.
        try {
            // Queries by owner and name, then puts column 1 of the first row between two decoded
            // literals as the default radio's label.
            String sql = new StringBuffer().append(decryptString("")).append(databaseObject.getOwner()).append(decryptString("")).append(databaseObject.getName()).toString();

            ResultSet rs = databaseObject.getAccessor().executeResults(sql);

            rs.next();

            defaultRadio.setText(new StringBuffer().append(decryptString("")).append(rs.getString(1)).append(decryptString("")).toString());

            rs.close();
        }

        catch (Exception ex) {}

    }


    /**
     * Constructs and then binds the object, so the returned dialog is ready for validateSql and
     * editValue.
     */
    public static DataEditDialog createForObject(DatabaseObject databaseObject) {
        DataEditDialog dialog = new DataEditDialog();

        dialog.setDatabaseObject(databaseObject);

        return dialog;
    }


    /**
     * Returns the same field as getSuffix.
     */
    public String getSuffixValue() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    void onCancelClicked(ActionEvent e) {
        // Resets to 0 so callers see a cancel even after a failed OK attempt had set 911.
        resultCode = 0;

        dispose();
    }

    void onEditValue(ActionEvent e) {
        editValue();
    }

    void onValueSelected(ActionEvent e) {
        // The refresh is queued, so it runs after the current action event completes.
        SwingUtilities.invokeLater(new RefreshValueTask(this));
    }

    void onExpressionSelected(ActionEvent e) {
        SwingUtilities.invokeLater(new RefreshExpressionTask(this));
    }

    void onTextSelected(ActionEvent e) {
        SwingUtilities.invokeLater(new RefreshTextTask(this));
    }

    /**
     * With EditorFlags.flag clear, 911, 913 and 914 select value, default and expression, and
     * other codes only refresh; with it set, 913 selects default and then falls through like 911,
     * which selects value and then expression.
     */
    public void selectResult(int resultCode) {
        boolean bln = EditorFlags.flag;

        switch (resultCode) {

        case 911:
            break;

        case 913:
            defaultRadio.setSelected(true);

            if (bln)
                break;

            updateControls();
            return;

        case 914:
            expressionRadio.setSelected(true);

            updateControls();

            return;

        default:
            updateControls();
            return;
        }

        valueRadio.setSelected(true);

        if (!bln) {
            updateControls();
            return;
        }

        expressionRadio.setSelected(true);

        updateControls();
    }

    void updateControls() {
        boolean bln = EditorFlags.flag;

        // The checkbox is enabled on every path.
        optionCheckBox.setEnabled(true);

        // With the flag clear exactly one branch applies: default disables all three controls,
        // value enables only the field, and expression enables the editor and, if an accessor
        // exists, the browse button.
        if (!bln) {
            if (
                defaultRadio.isSelected()) {
                valueField.setEnabled(false);
                browseButton.setEnabled(false);

                sqlEditor.setEditable(false);

                return;
            }
        }

        // With the flag set no branch returns early, so the lines after this check run for every
        // selection.
        if (bln ? defaultRadio.isSelected() : valueRadio.isSelected()) {
            valueField.setEnabled(true);
            browseButton.setEnabled(false);

            sqlEditor.setEditable(false);

            if (!bln)
                return;
        }

        if (!bln) {
            if (
                !expressionRadio.isSelected()) {
                return;
            }

            valueField.setEnabled(false);
        }

        browseButton.setEnabled(accessor != null);

        sqlEditor.setEditable(true);

        // Queued so EnableControlsTask runs on the event thread after this call returns.
        SwingUtilities.invokeLater(new EnableControlsTask(this));
    }

    void editValue() {
        // Passes the object, its owner and name joined by a decoded literal, and the current
        // suffix.
        ValueEditDialog dialog = new ValueEditDialog(databaseObject, new StringBuffer().append("").append(databaseObject.getOwner()).append(decryptString("")).append(databaseObject.getName()).toString(), suffix);

        dialog.setVisible(true);

        // Only a non-cancelled edit changes state; the prefix keeps its earlier value when the
        // returned suffix is empty.
        if ((
            !dialog.isCancelled() ? 1 : 0) != 0) {
            suffix = dialog.getSuffix();

            if (
                !suffix.equals("")) {
                prefix = dialog.getPrefix();
            }

            // The key concatenates server name, database, owner and name with empty strings
            // between them, so parts that join to the same text share one cache entry.
            String key = new StringBuffer().append(databaseObject.getAccessor().getSession().getServerName()).append("").append(databaseObject.getDatabase()).append("").append(databaseObject.getOwner()).append("").append(databaseObject.getName()).toString();

            // An empty suffix is stored as an empty string; otherwise prefix, a decoded literal
            // and suffix are joined.
            DataEditorDocument.valueCache.put(key, suffix.equals("") ? "" : new StringBuffer().append(prefix).append(decryptString("")).append(suffix).toString());
        }
    }

    // Decodes a string literal by XOR-ing each character with a rotating five-value key.
    private static String decryptString(String str) {
        char[] buf = str.toCharArray();
        int i = 0;
        int len = buf.length;
        // The flag starts true except for one-character input; either way each character is XORed
        // once and the loop returns when i reaches the length, so empty input returns at once.
        boolean bln = len != 1;

        while (true) {
            if (bln) {
                if (
                    i >= len) {
                    return new String(buf);
                }
                bln = false;
                continue;
            }

            // The key index is i % 5, so character 5 uses the same key as character 0.
            switch (i % 5) {
            case 0:
                buf[i] ^= '&';
                break;

            case 1:
                buf[i] ^= '\001';
                break;

            case 2:
                buf[i] ^= 'J';
                break;

            case 3:
                buf[i] ^= '}';
                break;

            default:
                buf[i] ^= '\005';
            }
            i++;
            bln = true;
        }
    }
}
