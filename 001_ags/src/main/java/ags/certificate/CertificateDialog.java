/*
 * A modal Swing dialog that lets the user pick a certificate file, with or without a password, and
 * returns it only once it passes validation. showDialog builds the dialog, stores the options,
 * applies the mode, fills the combo from CertificateStore, preselects any name held in the
 * options, and then blocks until the dialog is hidden. Each combo selection recomputes
 * certificateFile under the store path. OK runs confirmSelection, which loads the file through
 * CertificateLoader, checks it and saves the choice. Only a successful OK sets result to
 * OK_OPTION, so every other close returns null.
 */
package ags.certificate;

import com.alvino.ifxstudio.api.workspace.StudioApplication;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The dialog lays out its fields as a GridBag. Columns 0 and 1 stay empty, labels sit in column 2,
 * inputs in column 3 and buttons in column 4.
 */
public class CertificateDialog extends JDialog {

    public static final int MODE_NO_PASSWORD = 0;
    public static final int MODE_PASSWORD = 1;
    
    int mode;
    /**
     * Starts at 2 so it differs from JOptionPane.OK_OPTION (0) until onOk succeeds. Closing the
     * window or pressing Cancel therefore returns null.
     */
    int result;
    Map options;
    /**
     * Set by the combo listener and by onBrowse. It is read by onOk, confirmSelection and
     * showDialog after the dialog closes.
     */
    File certificateFile;
    String certificateName;

    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();

    JPanel messagePanel = new JPanel();
    MessageLabel messageLabel = new MessageLabel();
    GridBagLayout messageLayout = new GridBagLayout();

    JLabel certificateLabel = new JLabel();
    JComboBox certificateCombo = new JComboBox();
    JButton browseButton = new JButton();
    
    JLabel passwordLabel = new JLabel();
    JPasswordField passwordField = new JPasswordField();
    JButton passwordButton = new JButton();
    
    JButton okButton = new JButton();
    JButton requestButton = new JButton();
    JButton cancelButton = new JButton();

    public CertificateDialog(Frame owner) {
        super(owner);
        
        try {
            buildLayout();
            initExtras();
            // This is set after the layout is built, so a dialog whose constructor failed still
            // keeps the default result.
            result = 2;
            pack();
            // A null parent centres the dialog on the screen, using the size from this first pack.
            setLocationRelativeTo(null);
        }
        catch (Exception e) { e.printStackTrace();  }
    }

    private void initExtras() {}

    private void buildLayout() throws Exception {
        setModal(true);
        mainPanel.setLayout(mainLayout);
        messageLabel.setPreferredSize(new Dimension(420, 140));
        messageLabel.setMargin(new Insets(4, 2, 4, 2));
        messageLabel.setOpaque(false);
        messageLabel.setBorder(null);
        messageLabel.setMinimumSize(new Dimension(420, 140));
        messageLabel.setText("");
        messagePanel.setLayout(messageLayout);
        certificateLabel.setText(us(""));
        browseButton.setText(us(""));
        browseButton.addActionListener(new BrowseListener(this));
        passwordLabel.setText(us(""));
        passwordButton.setText(us(""));
        okButton.setText(us(""));
        okButton.addActionListener(new OkListener(this));
        requestButton.setText(us(""));
        requestButton.addActionListener(new RequestListener(this));
        cancelButton.setText(us(""));
        cancelButton.addActionListener(new CancelListener(this));
        certificateCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                certificateCombo_actionPerformed(e);
            }
        });
        messagePanel.setBorder(BorderFactory.createEtchedBorder());
        String where = us("");
        getContentPane().add(mainPanel, where.length() == 0 ? null : where); // an emptied constraint is no error
        // Only the message panel has weighty 1.0 and fill BOTH (1), so it takes any extra height.
        // Anchors 10, 13 and 17 are CENTER, EAST and WEST; fill 2 is HORIZONTAL.
        mainPanel.add(messagePanel,
            new GridBagConstraints(0, 0, 5, 1, 1.0, 1.0, 10, 1, new Insets(10, 10, 10, 10), 0, 0));
        messagePanel.add(messageLabel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 10, 1, new Insets(2, 2, 2, 2), 0, 0));
        mainPanel.add(certificateLabel,
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 10, 0, new Insets(2, 10, 2, 8), 0, 0));
        // Weightx 1.0 here and on the password field makes column 3 take the extra width.
        mainPanel.add(certificateCombo,
            new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, 10, 2, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(browseButton,
            new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, 13, 2, new Insets(2, 8, 2, 10), 0, 0));
        mainPanel.add(passwordLabel,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(2, 10, 2, 8), 0, 0));
        mainPanel.add(passwordField,
            new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, 10, 2, new Insets(2, 0, 2, 0), 0, 0));
        mainPanel.add(passwordButton,
            new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, 13, 2, new Insets(2, 8, 2, 10), 0, 0));
        mainPanel.add(okButton,
            new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, 13, 2, new Insets(2, 8, 2, 10), 0, 0));
        mainPanel.add(requestButton,
            new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, 13, 2, new Insets(2, 8, 10, 10), 0, 0));
        // Cancel shares row 4 with the request button, one column to its left.
        mainPanel.add(cancelButton,
            new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 0, 10, 0), 0, 0));
    }
    
    /**
     * Only MODE_NO_PASSWORD and MODE_PASSWORD change the texts and visibility; any other value
     * only stores mode. Hiding the field and label does not touch passwordButton.
     */
    void setMode(int value) {
        mode = value;
        if (mode == MODE_NO_PASSWORD) {
            messageLabel.setText(us(""));
            setTitle(us(""));
            passwordField.setVisible(false);
            passwordLabel.setVisible(false);
            return;
        }
        if (mode == MODE_PASSWORD) {
            messageLabel.setText(us(""));
            setTitle(us("")); 
            passwordField.setVisible(true);
            passwordLabel.setVisible(true);
        }
    }
    
    protected void refreshCertificates() {
        String[] names = CertificateStore.listCertificateNames();
        // A new model replaces the whole list, so any earlier selection is lost unless it is
        // chosen again.
        certificateCombo.setModel(new DefaultComboBoxModel(names));
    }
    
    void loadOptions(Map options) {
        if (options != null) {
            certificateName = (String) options.get(us(""));
            // An empty stored name is treated as no name, so the combo keeps the first entry of
            // the model.
            if ("".equals(certificateName)) certificateName = null;
            if (certificateName != null) {
                // A non-editable combo ignores a name that is not in its list. A matching name
                // goes through the combo's action listener, which recomputes certificateFile.
                certificateCombo.setSelectedItem(certificateName);
            }
        }
    }
    
    public static File showDialog(Frame owner, int mode, Map options) {
        CertificateDialog dlg = new CertificateDialog(owner);
        dlg.options = options;
        dlg.setMode(mode);
        dlg.refreshCertificates();
        dlg.loadOptions(options);
        // This packs again because setMode and refreshCertificates may change the visibility and
        // size of components.
        dlg.pack();
        // The dialog is modal, so this call returns only after onOk or onCancel hides it or the
        // window is closed.
        dlg.show();
        dlg.dispose();
        // Fields stay readable after dispose, so the chosen file can still be returned here.
        if (dlg.result == JOptionPane.OK_OPTION) return dlg.certificateFile;
        return null;
    }
    
    /**
     * The checks run in order: file present, readable, loadable and valid, then in password mode a
     * non-blank, correct password. The first failure shows an error, moves focus to the field at
     * fault and returns false, so the choice is stored only when every check passes.
     */
    boolean confirmSelection() {
        if (certificateFile == null) {
            JOptionPane.showMessageDialog(this, us(""),
                StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            certificateCombo.requestFocus();
            return false;
        }
        if (!certificateFile.canRead()) {
            JOptionPane.showMessageDialog(this, us(""),
                StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            certificateCombo.requestFocus();
            return false;
        }
        CertificateLoader loader = null;
        try {
            loader = new CertificateLoader(certificateFile);
            loader.load();
            // A failed validity check is thrown here, so the catch below handles it with the same
            // message as any error during loading.
            if (!loader.isValid()) throw new Exception();
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, us(""),
                StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
            certificateCombo.requestFocus();
            return false;
        }
        // This stays null in no-password mode, and storeSelection receives it as null.
        String password = null;
        if (mode == MODE_PASSWORD) {
            password = new String(passwordField.getPassword());
            // Trimming makes a password of only spaces count as blank. The field is then cleared
            // before the error is shown.
            if (password.trim().length() == 0) {
                passwordField.setText("");
                JOptionPane.showMessageDialog(this, us(""),
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                passwordField.requestFocus();
                return false;
            }
            if (!loader.checkPassword(password)) {
                JOptionPane.showMessageDialog(this, us(""),
                    StudioApplication.getTitle(), JOptionPane.ERROR_MESSAGE);
                passwordField.requestFocus();
                return false;
            }
        }
        CertificateStore.storeSelection(options, loader, password);
        return true;
    }
    
    void onBrowse(ActionEvent e) {
        File file = CertificateStore.browseCertificate(this, certificateCombo);
		if (file != null) {
			// Selecting by name below goes through the combo listener, which rebuilds
			// certificateFile as that name under the store path.
			certificateFile = file;
			refreshCertificates();
			certificateCombo.setSelectedItem(file.getName());
		}
	}

    void onOk(ActionEvent e) {
        // A file that is set but missing only beeps and keeps the dialog open. A null file goes on
        // to confirmSelection, which reports it.
        if (certificateFile != null && !certificateFile.exists()) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (confirmSelection()) {
            result = JOptionPane.OK_OPTION;
            setVisible(false);
        }
    }

    void onRequest(ActionEvent e) {
        CertificateStore.requestCertificate();
    }
    
    void certificateCombo_actionPerformed(ActionEvent e) {
        String newName = (String) certificateCombo.getSelectedItem();
        // With no selection the file becomes the certificate path itself. For example, choosing
        // "a.p12" gives a.p12 under that path.
        if (newName == null) newName = "";
        certificateFile = new File(CertificateStore.getCertificatePath(), newName);
    }

    void onCancel(ActionEvent e) {
        setVisible(false);
    }
    
    /**
     * The array holds 28 entries, each passed through us when the class initialises.
     */
    public static final String[] strings = {
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us(""),
		us("")
    };

	private static String us(String text) {
		// toCharArray gives a fresh array, so the caller's string is not changed.
		char[] chars = text.toCharArray();
		int len = chars.length;
		if (len == 0) return text; // an emptied literal stays empty
		int i = 0;
		// XOR with a repeating five-value key; the first character is always decoded
		do {
			int key;
			// The key cycles by index. For example, index 7 uses the case for 7 % 5 = 2. XOR
			// undoes itself, so calling us twice on a string returns the original text.
			switch (i % 5) {
				case 0: key = 0x60; break;
				case 1: key = 0x6E; break;
				case 2: key = 0x3D; break;
				case 3: key = 0x33; break;
				default: key = 0x03;
			}
			chars[i] ^= key;
			i++;
		} while (i < len);
		return new String(chars);
	}

}
