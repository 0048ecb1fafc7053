/*
 * Builds the Swing wizard page where the user picks where deployment data comes from: either a
 * file path, or a login profile plus a database on a server. The int constructor fixes the mode,
 * and buildLayout wires the controls to listener objects and fills the profile list. In
 * MODE_EXISTING, initDefaults and notifyBeforeDisplay replace the choice with fixed placeholder
 * entries and hide the file controls. Selection changes clear cachedConnection, and getConnection
 * rebuilds it lazily from whichever source is selected. setWizard must be called before the page
 * is displayed or a profile is chosen, because notifyBeforeDisplay, performAction and
 * onProfileChanged all dereference wizard.
 */
package com.alvino.deploymentmanager.wizard;

import com.alvino.common.Folders;
import com.alvino.deploymentmanager.DataSource;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.ConnectionManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.api.db.ProfileManager;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ConnectionSourcePage extends JPanel implements WizardPage
{
    /**
     * Modes passed to the int constructor; the no-argument constructor leaves mode at 0, which
     * matches neither constant, so every mode check takes its non-new, non-existing path.
     */
    public static final int MODE_NEW      = 1;
    public static final int MODE_EXISTING = 2;
    int                     mode;
    ButtonGroup             sourceGroup         = new ButtonGroup();

    GridBagLayout           layout              = new GridBagLayout();
    JRadioButton            fileOption          = new JRadioButton();
    JRadioButton            serverOption        = new JRadioButton();
    JLabel                  fileLabel           = new JLabel();
    JTextField              filePathField       = new JTextField();
    JButton                 browseButton        = new JButton();
    JLabel                  serverLabel         = new JLabel();
    JComboBox               profileCombo        = new JComboBox();
    JButton                 profilePickerButton = new JButton();
    /**
     * Last DataSource handed out by getConnection; cleared on every source, profile or
     * page-display change so the next call rebuilds it from the current controls.
     */
    DataSource              cachedConnection    = null;
    /**
     * noProfileItem and noDatabaseItem are inserted at index 0 of the profile and database lists;
     * the fixed items are the only entries those lists hold in MODE_EXISTING.
     */
    String                  noProfileItem       = decode("");
    String                  noDatabaseItem      = decode("");
    String                  fixedProfileItem    = decode("");
    String                  fixedDatabaseItem   = decode("");

    JLabel                  databaseLabel       = new JLabel();
    ButtonGroup             optionGroup         = new ButtonGroup();
    JComboBox               databaseCombo       = new JComboBox();
    /**
     * Compared with the newly selected profile in onProfileChanged; a match skips reconnecting and
     * keeps the current database list.
     */
    String                  lastProfile         = null;
    WizardController        wizard              = null;
    JRadioButton            defaultOption       = new JRadioButton();
    JRadioButton            customOption        = new JRadioButton();
    /**
     * Set by setConnection; getConnection returns it instead of reading the combos whenever it
     * reports isComplete.
     */
    DataSource              presetConnection;
    /**
     * Set only by lock(); in MODE_EXISTING it selects a different hint text and help topic.
     */
    boolean                 locked              = false;

    public ConnectionSourcePage(int mode)
    {
        this.mode = mode;
        try
        {
            buildLayout();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ConnectionSourcePage()
    {
        try
        {
            buildLayout();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public Component getComponent()
    {
        return this;
    }

    public void setWizard(WizardController wizard)
    {
        this.wizard = wizard;
    }

    @Override
    public String getHintText()
    {
        // MODE_NEW is tested first, so locked only affects the hint in other modes.
        if (mode == MODE_NEW)
        {
            return decode("");
        }
        else if (locked)
        {
            return decode("");
        }
        else
        {
            return decode("");
        }
    }

    @Override
    public void validateData() throws Exception
    {
        // An empty file path is rejected only in MODE_NEW; in other modes a file selection with no
        // path passes validation.
        if (fileOption.isSelected() && (filePathField.getText().length() == 0) && (mode == MODE_NEW))
        {
            filePathField.requestFocus();
            throw new Exception(decode(""));
        }

        // A null selection is always rejected, but the placeholder entries are accepted in
        // MODE_EXISTING, where they are the only items the lists contain; focus moves to the
        // offending combo before the exception is thrown.
        if (serverOption.isSelected())
        {
            String loginProfile = (String) profileCombo.getSelectedItem();
            if ((loginProfile == null) || (noProfileItem.equals(loginProfile) && mode != MODE_EXISTING))
            {
                profileCombo.requestFocus();
                throw new Exception(decode(""));
            }
            else
            {
                String database = (String) databaseCombo.getSelectedItem();
                if ((database == null) || (noDatabaseItem.equals(database) && mode != MODE_EXISTING))
                {
                    databaseCombo.requestFocus();
                    throw new Exception(decode(""));
                }
            }
        }
    }

    @Override
    public void performAction() throws Exception
    {
        // Notifies the wizard before anything else, so a wizard that reads getConnection here sees
        // the page's current state.
        this.wizard.sourcePageCompleted(this);

        if (fileOption.isSelected())
        {
        }
    }

    @Override
    public void allowToGoBack() throws Exception
    {
    }

    @Override
    public ImageIcon getIcon()
    {
        return null;
    }

    @Override
    public String[] getButtonNames()
    {
        return null;
    }

    @Override
    public boolean shouldBeVisible(JButton buttonInstance)
    {
        return true;
    }

    @Override
    public void notifyBeforeDisplay()
    {
        // Dropping the cache makes the first getConnection after redisplay reflect any edits made
        // since the page was last shown.
        this.cachedConnection = null;

        // The return at the end of this branch skips hiding the default and custom options, so
        // those two radios stay visible only in MODE_EXISTING.
        if (mode == MODE_EXISTING)
        {
            serverOption.setVisible(false);
            fileOption.setVisible(false);
            filePathField.setVisible(false);
            browseButton.setVisible(false);
            fileLabel.setVisible(false);

            if (locked)
            {
                StudioApplication.assignHelpTopicID(this.wizard.helpComponent,
                                                                    decode(""));
                return;
            }

            StudioApplication.assignHelpTopicID(this.wizard.helpComponent,
                                                                decode(""));
            return;
        }

        StudioApplication.assignHelpTopicID(this.wizard.helpComponent,
                                                            decode(""));

        customOption.setVisible(false);
        defaultOption.setVisible(false);
    }

    public void setFilePath(String filePath)
    {
        this.filePathField.setText(filePath);
    }

    /**
     * The profile is selected and its databases loaded before the database is selected, because
     * onProfileChanged replaces the database list; presetConnection is stored last. A null
     * connection throws on the first line.
     */
    public void setConnection(DataSource connection)
    {
        this.profileCombo.setSelectedItem(connection.getProfileName());
        onProfileChanged(null);
        this.databaseCombo.setSelectedItem(connection.getDatabaseName());
        this.presetConnection = connection;
    }

    /**
     * In MODE_EXISTING both lists are reduced to their fixed entries and the source controls are
     * disabled; otherwise the file source is selected, overriding the server default set in
     * buildLayout, and the enabled states are synced.
     */
    public void initDefaults()
    {
        if (mode == MODE_EXISTING)
        {
            this.profileCombo.removeAllItems();
            this.databaseCombo.removeAllItems();
            this.profileCombo.addItem(fixedProfileItem);
            this.databaseCombo.addItem(fixedDatabaseItem);
            this.defaultOption.setEnabled(false);
            this.serverOption.setEnabled(false);
            this.profilePickerButton.setEnabled(false);
            return;
        }

        this.fileOption.setSelected(true);
        onSourceChanged(null);
    }

    @Override
    public void setRelativePages(WizardPage[] relatedPages)
    {
    }

    @Override
    public Object getPageProperty(String propName)
    {
        return null;
    }

    public void lock()
    {
        locked = true;
    }

    private void buildLayout() throws Exception
    {
        // Default control height is 21 px; with Windows large fonts the platform field height is
        // used and the scale factor is damped by 0.7, for example 1.5 becomes 1.05.
        int controlHeight  = 21;
        float fontFactor = GUIDefaults.getFontScaleFactor();
        if (GUIDefaults.isWindowsLargeFont())
        {
            controlHeight = GUIDefaults.getFieldHeight();
            fontFactor *= 0.7;
        }

        // Widths scale from a 250 px base, so a factor of 1.5 gives combos 375 px wide.
        profileCombo.setMinimumSize(new Dimension((int) (250f * fontFactor), controlHeight));
        profileCombo.setPreferredSize(new Dimension((int) (250f * fontFactor), controlHeight));
        fileOption.setText(decode(""));
        fileOption.addActionListener(new FileOptionListener(this));
        this.setLayout(layout);
        serverOption.setSelected(true);
        serverOption.setText(decode(""));
        serverOption.addActionListener(new ServerOptionListener(this));
        fileLabel.setText(decode(""));
        browseButton.setEnabled(false);
        browseButton.setMinimumSize(new Dimension(73, 25));
        browseButton.setText(decode(""));

        filePathField.setMinimumSize(new Dimension((int) (600f * fontFactor), controlHeight));

        // the preferred width only grows with fonts scaled above normal size
        double factor2 = 1.0;
        if (fontFactor > 1.00)
        {
            // Example: a factor of 1.5 gives 1.8 and a preferred width of 1080 px; a damped 1.05
            // gives 1.26 and 756 px; any factor of 1.0 or less keeps 600 px.
            factor2 = fontFactor * 1.20;
        }
        filePathField.setPreferredSize(new Dimension((int) (600.0 * factor2), controlHeight));
        databaseCombo.setMinimumSize(new Dimension((int) (250f * fontFactor), controlHeight));
        databaseCombo.setPreferredSize(new Dimension((int) (250f * fontFactor), controlHeight));
        // The picker button is 4 px taller than the combo beside it and scales from a 73 px base
        // width.
        profilePickerButton.setMinimumSize(new Dimension((int) (73f * fontFactor), controlHeight + 4));
        profilePickerButton.setPreferredSize(new Dimension((int) (73f * fontFactor), controlHeight + 4));

        optionGroup.add(defaultOption);
        optionGroup.add(customOption);
        browseButton.addActionListener(new BrowseListener(this));
        serverLabel.setText(decode(""));
        profilePickerButton.setText(decode(""));
        profilePickerButton.addActionListener(new ProfilePickerListener(this));
        filePathField.setEnabled(false);
        profileCombo.addActionListener(new ProfileSelectionListener(this));
        databaseLabel.setText(decode(""));
        databaseCombo.addActionListener(new DatabaseSelectionListener(this));
        defaultOption.setSelected(true);
        defaultOption.setText(decode(""));
        customOption.setText(decode(""));

        JPanel fileBrowsePanel = new JPanel();
        fileBrowsePanel.setLayout(new FlowLayout());
        fileBrowsePanel.add(filePathField);
        fileBrowsePanel.add(browseButton);

        // Grid rows: 0 file radio, 1 file label and path panel, 2 server radio, 3 profile, 4
        // database, 5 and 6 default and custom options; labels are indented 30 px under their
        // radio.
        add(fileOption, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 0, 0));
        add(serverOption, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));

        add(fileLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 30, 0, 0), 0, 0));
        add(fileBrowsePanel, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

        add(serverLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 30, 0, 5), 0, 0));

        add(profileCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        // weightx 1.0 on the picker button takes all spare horizontal space, keeping the other
        // columns at their preferred widths.
        add(profilePickerButton, new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 10), 0, 0));
        add(databaseLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 30, 0, 5), 0, 0));
        add(databaseCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.01,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));

        add(defaultOption, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        // weighty 1.0 on the last row absorbs spare vertical space, pinning the rows above it to
        // the top of the page.
        add(customOption, new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // Grouping the two source radios makes them mutually exclusive; serverOption was
        // pre-selected above.
        this.sourceGroup.add(serverOption);
        this.sourceGroup.add(fileOption);

        // Profiles are loaded last, after the profile combo's listener and size are in place.
        loadProfiles();
    }

    public DataSource getConnection()
    {
        // A file source reuses the cached DataSource unless the field text differs from its path,
        // compared ignoring case.
        if (fileOption.isSelected())
        {
            if (this.cachedConnection == null)
            {
                this.cachedConnection = new DataSource(this.filePathField.getText());
            }
            else if (!this.cachedConnection.getFilePath().equalsIgnoreCase(this.filePathField.getText()))
            {
                this.cachedConnection = new DataSource(this.filePathField.getText());
            }

            return this.cachedConnection;
        }

        // A complete preset connection takes precedence over whatever the profile and database
        // combos show.
        if (presetConnection != null && presetConnection.isComplete())
        {
            this.cachedConnection = this.presetConnection;
            return this.cachedConnection;
        }

        // For a server source, a fresh DataSource is compared with the cached one by toString, and
        // the cached instance is kept when they match.
        if (this.cachedConnection == null)
        {
            this.cachedConnection =
                                  new DataSource((String) profileCombo.getSelectedItem(),
                                                                 (String) this.databaseCombo.getSelectedItem());
        }
        else
        {
            DataSource tempConnection =
                                      new DataSource((String) profileCombo.getSelectedItem(),
                                                                     (String) this.databaseCombo.getSelectedItem());
            if (!tempConnection.toString().equals(this.cachedConnection.toString()))
            {
                this.cachedConnection = tempConnection;
            }
        }

        return this.cachedConnection;
    }

    @SuppressWarnings("unchecked")
    void loadProfiles()
    {
        LoginProfile[] loginProfiles = ProfileManager.getAllProfiles();
        // If no profiles are returned, the combo keeps its current model.
        if (loginProfiles == null)
        {
            return;
        }

        // The array is one longer than the profile list so the placeholder can take index 0; three
        // profiles give four entries.
        String[] profileNames = new String[loginProfiles.length + 1];

        for (int i = 0; i < loginProfiles.length; i++)
        {
            profileNames[i + 1] = loginProfiles[i].getProfileName();
        }

        profileNames[0] = noProfileItem;
        profileCombo.setModel(new DefaultComboBoxModel(profileNames));
    }

    void onPickProfile(ActionEvent event)
    {
        // The profile list is reloaded after the picker dialog so profiles added or removed there
        // appear in the combo.
        ConnectionManager.invokeProfilePicker(null, null, 0, 0, decode(""));
        loadProfiles();
    }

    void onBrowse(ActionEvent event)
    {
        browseFile();
    }

    void onSourceChanged(ActionEvent event)
    {
        updateControlStates(event);
    }

    void updateControlStates(ActionEvent event)
    {
        // The file controls follow fileOption and the server controls follow serverOption, so only
        // the chosen source is editable.
        filePathField.setEnabled(fileOption.isSelected());
        browseButton.setEnabled(fileOption.isSelected());
        profileCombo.setEnabled(serverOption.isSelected());
        profilePickerButton.setEnabled(serverOption.isSelected());
        databaseCombo.setEnabled(serverOption.isSelected());
        cachedConnection = null;
    }

    void onProfileChanged(ActionEvent event)
    {
        String selectedProfileName = (String) profileCombo.getSelectedItem();
        try
        {
            // The cache is cleared before any early return, so even an unchanged profile forces
            // getConnection to rebuild.
            cachedConnection = null;

            if (selectedProfileName == null)
            {
                return;
            }
            else if (selectedProfileName.equals(fixedProfileItem))
            {
                return;
            }
            else if (noProfileItem.equals(selectedProfileName))
            {
                // Choosing the placeholder empties the database list, and validation then rejects
                // the null database.
                this.databaseCombo.setModel(new DefaultComboBoxModel(new Object[]
                {
                }));
                return;
            }
            else if (selectedProfileName.equals(lastProfile))
            {
                return;
            }
            else
            {
                try
                {
                    // Each distinct profile selection opens a session and lists its databases; the
                    // wizard receives the accessor for later steps.
                    DatabaseSession conn = ConnectionManager.connect(selectedProfileName, null, 1);

                    if (conn != null)
                    {
                        DatabaseAccessor mdObj = conn.createAccessor();
                        String[] databaseList = mdObj.getDatabases();
                        this.databaseCombo.setModel(new javax.swing.DefaultComboBoxModel(databaseList));
                        // The placeholder is inserted at index 0 and selected, so outside
                        // MODE_EXISTING validation fails until a real database is picked.
                        this.databaseCombo.insertItemAt(noDatabaseItem, 0);
                        databaseCombo.setSelectedItem(noDatabaseItem);
                        this.wizard.setDatabaseAccessor(mdObj);
                    }
                }
                catch (Exception ex)
                {
                    // A connection failure is shown in a dialog, and the database list is left as
                    // it was.
                    JOptionPane.showMessageDialog(this, ex.getMessage(),
                                                                  StudioApplication.getTitle(),
                                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        finally
        {
            // Runs on every path, including the early returns, so the wizard is always told that
            // the page content may have changed.
            wizard.fireDocumentChange();
        }
    }

    void browseFile()
    {
        // The dialog opens in the studio's data scripts folder, and filter1 is the active filter
        // at first.
        JFileChooserExt chooser =
                                new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_SCRIPTS));

        chooser.setDialogTitle(decode(""));
        ExtensionFileFilter filter1 =
                                    new ExtensionFileFilter(decode(""), decode(""));
        ExtensionFileFilter filter2 =
                            new ExtensionFileFilter(decode(""), decode(""));

        chooser.addChoosableFileFilter(filter1);
        chooser.addChoosableFileFilter(filter2);
        chooser.setFileFilter(filter1);

        // Cancelling the dialog leaves the path field unchanged.
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(this))
        {
            File file = chooser.getSelectedFile();
            filePathField.setText(file.getAbsolutePath());
        }
    }

    /**
     * Only drops the cache; the next getConnection call rebuilds it.
     */
    void clearCachedConnection(ActionEvent actionEvent)
    {
        cachedConnection = null;
    }

    public boolean isCustomSelected()
    {
        return customOption.isSelected();
    }

    // XOR-decodes an obfuscated string constant with a repeating 5-value key
    private static String decode(String encodedText)
    {
        // toCharArray returns a new array, so the argument string is not modified; each character
        // is XORed in place with one of five key values chosen by its index modulo 5.
        char[] chArray = encodedText.toCharArray();
        int length = chArray.length;
        if (length == 0) return encodedText;
        boolean doUnXOR = false;

        if (length > 1)
        {
            doUnXOR = true;
        }

        int n = 0;
        int n2 = 0;
        int xorCode = 0;
        char[] source = chArray;

        // doUnXOR gates the bounds check: for a single character it is false on the first pass, so
        // index 0 is processed and the next pass stops at n = 1; for longer text every pass checks
        // n against length.
        while (true)
        {
            if (doUnXOR)
            {
                if (n >= length)
                {
                    break;
                }
                else
                {
                    doUnXOR = false;
                }
            }

            n2 = n;
            char c2 = source[n2];
            // The key repeats every five characters, so index 7 uses the same value as index 2.
            switch (n % 5)
            {
            case 0:
                xorCode = 105;
                break;
            case 1:
                xorCode = 90;
                break;
            case 2:
                xorCode = 4;
                break;
            case 3:
                xorCode = 103;
                break;
            default:
                xorCode = 60;
                break;
            }
            source[n2] = (char) (c2 ^ xorCode);
            ++n;

            if (length == 0)
            {
                source = chArray;
                n2 = length;
            }
            else
            {
                doUnXOR = true;
            }
        }

        // source aliases chArray, so the transformed characters are read back from chArray.
        return new String(chArray);
    }
}
