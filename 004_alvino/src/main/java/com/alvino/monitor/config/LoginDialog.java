/*
 * A modal Swing dialog that collects login details: user name, server, host, an identity value, a
 * password with its confirmation, and key data through a KeyPanel. The constructors call
 * initialize, which runs initComponents to build the borders and the GridBagLayout grid, then
 * hides the status, message and profile widgets. Before the dialog is shown, a caller may switch
 * it to identity mode with initForIdentity or prefill it with loadIdentity. The OK button leads to
 * handleOk, which checks the entries, may apply the key panel, then sets confirmed and disposes;
 * the getters read the fields or the key panel afterwards. Many steps branch on the shared static
 * RuntimeFlags.inverted, and all captions come from the labels array built at class load.
 */
package com.alvino.monitor.config;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.LoginProfile;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.monitor.IconResources;
import com.alvino.monitor.SessionState;
import com.alvino.monitor.AppWindows;
import com.alvino.sentinel.identities.IdentityInfo;
import com.alvino.sentinel.identities.IdentityProfile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LoginDialog extends SSJEDialog {
	 /**
	  * Written into passwordField when an identity already exists; getPasswordText and handleOk
	  * compare the field text against it to tell an untouched field from a typed password.
	  */
	 public static final String passwordPlaceholder = xorDecode(toXorChars(""));

	 /**
	  * Caption of statusLabel, shown with warningIcon once an identity is known.
	  */
	 public static final String infoText = xorDecode(toXorChars(""));

	 /**
	  * Twenty-six captions and messages, indexed 0 to 25 and read only by position (for example 4
	  * is the dialog title, 21 the OK caption, 25 the Cancel caption), so inserting or reordering
	  * entries shifts every caption after that point.
	  */
	 private static String[]	labels	=

			new String[]{ xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			              xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	/**
	 * Loaded once when the class loads and shared by all instances for statusLabel.
	 */
	private static final Icon warningIcon = IconResources.getIcon (xorDecode(toXorChars("")));


	GridBagLayout dialogLayout = new GridBagLayout ();

	JPanel mainPanel = new JPanel ();

	JButton okButton = new JButton ();

	JButton cancelButton = new JButton ();

	JButton extraButton = new JButton ();

	GridBagLayout mainLayout = new GridBagLayout ();

	JPanel credentialsPanel = new JPanel ();

	JPanel detailsPanel = new JPanel ();

	JPanel passwordPanel = new JPanel ();

	GridBagLayout credentialsLayout = new GridBagLayout ();

	GridBagLayout detailsLayout = new GridBagLayout ();

	GridBagLayout passwordLayout = new GridBagLayout ();

	/**
	 * The border fields are built in initComponents and each panel gets its own instance, so one
	 * panel's title can be replaced without affecting the others.
	 */
	Border etchedBorder;

	TitledBorder titledBorder;

	Border credentialsBorder;

	Border detailsEtchedBorder;

	TitledBorder detailsTitledBorder;

	Border detailsBorder;

	Border passwordEtchedBorder;

	TitledBorder passwordTitledBorder;

	Border passwordCompoundBorder;

	JLabel userLabel = new JLabel ();

	JTextField userNameField = new JTextField ();

	JLabel profileLabel = new JLabel ();

	LoginProfileComboBox profileCombo = new LoginProfileComboBox ();

	JButton profileEditButton = new JButton ();

	JLabel serverLabel = new JLabel ();

	JTextField serverField = new JTextField ();

	JLabel hostLabel = new JLabel ();

	JTextField hostField = new JTextField ();

	JLabel identityLabel = new JLabel ();

	JTextField identityField = new JTextField ();

	JLabel identityPromptLabel = new JLabel ();

	JPasswordField passwordField = new JPasswordField ();

	JLabel passwordLabel = new JLabel ();

	JPasswordField confirmPasswordField = new JPasswordField ();

	JLabel spacerLabel = new JLabel ();

	JLabel blankLabel = new JLabel ();

	/**
	 * Set to true only at the end of a successful handleOk; onCancel leaves it false, which
	 * isConfirmed reports.
	 */
	protected boolean confirmed = false;

	/**
	 * Set to true by loadIdentity after the fields are filled from a profile.
	 */
	protected boolean identityLoaded = false;

	/**
	 * When true, handleOk accepts a password that differs from the confirmation field.
	 */
	protected boolean skipPasswordCheck = false;

	JLabel statusLabel = new JLabel ();

	/**
	 * Hidden by initialize and shown only through showMessage.
	 */
	HintTextArea messageArea = new HintTextArea ();

	Border messageBorder;

	/**
	 * Sits at the bottom of passwordPanel; filled by initForIdentity and emptied by clearEntries.
	 */
	IdentityPanel identityPanel = new IdentityPanel ();

	/**
	 * Supplies getIdentity, getSecret, getToken, getKeyBytes and isKeyValid, and is applied by
	 * handleOk.
	 */
	KeyPanel keyPanel = new KeyPanel ();

	Border etchedBorderStatic;

	TitledBorder etchedTitledBorder;

	Border keyBorder;

	/**
	 * Only builds the components; unlike the other constructors it neither reads nor changes
	 * RuntimeFlags.inverted or SessionState.counter.
	 */
	public LoginDialog (JDialog parent) {
		super (parent);
		initialize ();
	}

	public LoginDialog (JFrame parent) {
		super (parent);
		// The flag is read before initialize so the later assignment works from the value the
		// dialog was built with.
		boolean flag = RuntimeFlags.inverted;

		initialize ();

		if (SessionState.counter != 0) {
			// When SessionState.counter is nonzero, this stores the negation of the saved value.
			// The flag is static, so every later dialog and every method below that reads it sees
			// the change.
			RuntimeFlags.inverted = !flag;
		}
	}

	public LoginDialog () {
		// Uses the application main frame as owner. When the flag was true at construction, it
		// bumps SessionState.counter, which in turn decides whether the JFrame constructor flips
		// the flag.
		super (AppWindows.getMainFrame ());
		boolean flag = RuntimeFlags.inverted;
		initialize ();

		if (flag) {
			SessionState.counter++;
		}
	}

	/**
	 * Exceptions from initComponents are only printed, so the dialog is still created, possibly
	 * only partly laid out. Title labels[4], 500x600, modal, centred on screen.
	 */
	private void initialize () {
		try {
			initComponents ();
			setTitle (labels[4]);
			setSize (500, 600);
			// Modal, so making the dialog visible blocks the caller until handleOk or onCancel
			// disposes it.
			setModal (true);
			statusLabel.setVisible (false);
			setLocationRelativeTo (null);
			messageArea.setVisible (false);
			// The profile label, combo box and edit button start hidden; nothing in this class
			// shows them again.
			profileCombo.setVisible (false);
			profileEditButton.setVisible (false);
			profileLabel.setVisible (false);
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}

	/**
	 * Delegates to keyPanel.getSecret, not to identityField; for the trimmed text of identityField
	 * use getIdentityValue.
	 */
	public String getIdentity () {
		return keyPanel.getSecret ();
	}

	/**
	 * Delegates to keyPanel.getToken.
	 */
	public String getSecret () {
		return keyPanel.getToken ();
	}

	/**
	 * Any exception from keyPanel.getKeyBytes passes straight to the caller.
	 */
	public byte[] getKeyBytes ()
	        throws Exception {
		return keyPanel.getKeyBytes ();
	}

	/**
	 * Reflects the key panel's own confirmation, independent of this dialog's confirmed field.
	 */
	public boolean isKeyValid () {
		return keyPanel.isConfirmed ();
	}

	/**
	 * With the flag false, any non-empty identity counts as length 1, so the result means
	 * "identity is not empty". With the flag true the real parity is used: a 4-character identity
	 * gives 4 & 1 = 0, so false, where the flag-false path would give true.
	 */
	public boolean isOddLengthIdentity () {
		int length = getIdentity ().length ();

		if (!RuntimeFlags.inverted)
			length = length > 0 ? 1 : 0;

		return (length & 1) != 0;
	}

	/**
	 * Reads keyPanel.getIdentityValue, not identityField.
	 */
	public String getToken () {
		return keyPanel.getIdentityValue ();
	}

	/**
	 * Clears only identityPanel; the text and password fields keep their contents.
	 */
	public void clearEntries () {
		this.identityPanel.clear ();
	}

	/**
	 * Call after construction and before showing. It shrinks the dialog to 400x400 and hides every
	 * panel except passwordPanel, so handleOk skips the user, server and host checks because
	 * credentialsPanel is not visible.
	 */
	public void initForIdentity ( IdentityInfo identity ) {

		this.setTitle (labels[1]);
		this.setSize (400, 400);
		setLocationRelativeTo (null);
		this.credentialsPanel.setVisible (false);
		this.detailsPanel.setVisible (false);
		this.keyPanel.setVisible (false);

		// Replaces the border set in initComponents, changing the password panel title from
		// labels[23] to labels[3].
		passwordCompoundBorder = BorderFactory.createCompoundBorder (
		    new TitledBorder (
		        BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode ?
		                                           Color.DARK_GRAY : Color.white,
		                                           new Color (165, 163, 151)),
		                                           labels[3]),
		                                           BorderFactory.createEmptyBorder (5, 0, 5, 0));
		     this.passwordPanel.setBorder (passwordCompoundBorder);

		// With the flag true, only the layout changes apply; the fields keep their previous text
		// and identity is not read.
		if(RuntimeFlags.inverted){
			return;
		}
		
		// A non-empty identity id puts passwordPlaceholder in the password field, so handleOk
		// skips the confirmation check unless the user types a new password.
		if (identity.getIdentityId ().length () > 0) {
			statusLabel.setVisible (true);
			passwordField.setText (passwordPlaceholder);
		}

		identityPromptLabel.setText (labels[0]);

		identityLabel.setText (labels[2]);

		// With the flag false, identity must not be null, since getIdentityId is called on it here
		// and above.
		identityField.setText (identity.getIdentityId ());

		identityPanel.setIdentity (identity);
	}

	/**
	 * Read by the caller after the modal dialog returns.
	 */
	public boolean isConfirmed () {
		return this.confirmed;
	}

	/**
	 * Replaces the default labels[16] text and makes the area visible; it stays in row 2 of
	 * mainPanel.
	 */
	public void showMessage ( String message ) {
		this.messageArea.setText (message);
		this.messageArea.setVisible (true);
	}

	/**
	 * Fills the fields from a stored profile, but puts passwordPlaceholder in the password field
	 * instead of a real password, shows the status label, and hands the profile's key data to
	 * keyPanel.
	 */
	public void loadIdentity ( IdentityProfile identity ) {

		userNameField.setText (identity.getUserName ());
		serverField.setText (identity.getServerName ());
		identityField.setText (identity.getIdentity ());
		this.hostField.setText (identity.getHostName ());
		this.identityLoaded = true;
		passwordField.setText (passwordPlaceholder);
		statusLabel.setVisible (true);
		keyPanel.setKey (identity.getKeyData ());
	}

	/**
	 * Trimmed, unlike getUserName, getServerName and getHostNameText, which return raw text.
	 */
	public String getIdentityValue () {
		return this.identityField.getText ().trim ();
	}

	public String getUserName () {
		return userNameField.getText ();
	}

	/**
	 * @return the entered password, or null if the placeholder is still shown
	 */
	public String getPasswordText () {

		// With the flag true, the text is returned even when it equals passwordPlaceholder.
		String txt = passwordField.getText ();

		if (!RuntimeFlags.inverted) {

			// An exact comparison: passwordPlaceholder with surrounding spaces does not match
			// here, though handleOk trims before its own comparison.
			if (txt.equals (passwordPlaceholder))
				return null;

			txt = new String (passwordField.getText ());
		}

		return txt;
	}

	/**
	 * Raw text with no trimming; handleOk checks only that the trimmed value is non-empty.
	 */
	public String getServerName () {
		return serverField.getText ();
	}

	/**
	 * Raw text with no trimming, like getServerName.
	 */
	public String getHostNameText () {
		return hostField.getText ();
	}

	/**
	 * Builds borders, captions, sizes, listeners and the GridBagLayout placement for every widget.
	 * Any exception is caught and printed by initialize.
	 */
	private void initComponents ()
	        throws Exception {

		// Field height: 20 by default. With the flag false and large Windows fonts, it becomes
		// GUIDefaults.getFieldHeight().
		int fh20 = 20;
		boolean b = GUIDefaults.isWindowsLargeFont ();

		if (RuntimeFlags.inverted) {
			fh20 = b ? 1 : 0;
		} else {
			if (b) {
				fh20 = GUIDefaults.getFieldHeight ();
			}

		}

		// Each etched border uses dark gray or white as highlight, depending on dark mode, with a
		// fixed grey shadow colour.
		etchedBorderStatic = BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode ? Color.DARK_GRAY : Color.white,
		                                                        new Color (165, 163, 151));

		etchedTitledBorder = new TitledBorder (

		                         BorderFactory.createEtchedBorder (

		                             GUIDefaults.isDarkMode ?
		                             Color.DARK_GRAY : Color.white, new Color (165, 163, 151)), labels[11]);

		// Titled labels[24] with 5 pixels above and below; attached to keyPanel further down.
		keyBorder = BorderFactory.createCompoundBorder ( new TitledBorder ( BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode ?
		                                                                                                Color.DARK_GRAY	: Color.white,
		                                                                                                new Color (165,	163, 151)),	labels[24]),
		                                                 BorderFactory.createEmptyBorder (5, 0, 5, 0));

		// statusLabel gets its text and icon here but stays hidden until initForIdentity or
		// loadIdentity shows it.
		statusLabel.setText (infoText);
		statusLabel.setIcon (warningIcon);

		etchedBorder = BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode ? Color.DARK_GRAY	:
                                                                          Color.white,new Color (165, 163, 151));

		titledBorder = new TitledBorder (etchedBorder, labels[12]);

		// Titled labels[12], wrapped with vertical padding; used by credentialsPanel.
		credentialsBorder = BorderFactory.createCompoundBorder ( titledBorder,
		                                                         BorderFactory.createEmptyBorder (5, 0, 5, 0));

		detailsEtchedBorder = BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode?
                                                                             Color.DARK_GRAY : 	Color.white,
                                                                             new  Color(165, 163, 	151));

		detailsTitledBorder = new TitledBorder (detailsEtchedBorder, labels[18]);

		// Titled labels[18], wrapped the same way; used by detailsPanel.
		detailsBorder = BorderFactory.createCompoundBorder ( detailsTitledBorder,
		                                                     BorderFactory.createEmptyBorder (5, 0, 5, 0));

		passwordEtchedBorder = BorderFactory.createEtchedBorder ( GUIDefaults.isDarkMode ?
		                                                          Color.DARK_GRAY : Color.white,
		                                                          new Color(165, 163, 151));

		passwordTitledBorder = new TitledBorder (passwordEtchedBorder, labels[3]);

		// The default password panel title is labels[23]; initForIdentity swaps it for labels[3].
		passwordCompoundBorder = BorderFactory.createCompoundBorder (
		                             new TitledBorder (BorderFactory.createEtchedBorder (

		                                                   GUIDefaults.isDarkMode ? Color.DARK_GRAY : Color.white,
		                                                   new Color (165, 163, 151)), labels[23]),
		                                                   BorderFactory.createEmptyBorder (5, 0, 5, 0));

		// Padding of 5 on top and 10 on the other sides around the message text.
		messageBorder = BorderFactory.createEmptyBorder (5, 10, 10, 10);

		// The content pane grid has two rows: mainPanel across all three columns in row 0, and the
		// OK, Cancel and extra buttons in row 1.
		getContentPane ().setLayout (dialogLayout);
		okButton.setText (labels[21]);

		okButton.addActionListener ( new OkListener(this ));

		cancelButton.setText (labels[25]);

		cancelButton.addActionListener ( new CancelListener(this));

		extraButton.setSelectedIcon (null);

		extraButton.setText (labels[14]);

		mainPanel.setLayout (mainLayout);

		credentialsPanel.setLayout (credentialsLayout);

		detailsPanel.setLayout (detailsLayout);

		passwordPanel.setLayout (passwordLayout);

		credentialsPanel.setBorder (credentialsBorder);

		detailsPanel.setBorder (detailsBorder);

		detailsPanel.setDebugGraphicsOptions (0);

		passwordPanel.setBorder (passwordCompoundBorder);

		userLabel.setText (labels[20]);

		// Minimum and preferred sizes are set together, so GridBagLayout never shrinks these
		// fields below 200 by fh20, even when the dialog is narrow.
		passwordField.setMinimumSize (new Dimension (200,fh20 ));
		passwordField.setPreferredSize (new Dimension (200,fh20 ));
		confirmPasswordField.setMinimumSize (new Dimension	(200,	fh20));
		confirmPasswordField.setPreferredSize (new Dimension (200,fh20 ));
		userNameField.setMinimumSize (new Dimension (200, fh20));
		userNameField.setOpaque (true);
		userNameField.setPreferredSize (new Dimension (200,fh20 ));
		userNameField.setText ("");
		profileLabel.setText (labels[22]);
		profileEditButton.setMargin (new Insets (0, 4, 0, 4));
		profileEditButton.setText (labels[10]);

		profileEditButton.addActionListener ( new ProfileEditListener( this));

		serverLabel.setText (labels[19]);
		hostLabel.setText (labels[17]);
		serverField.setMinimumSize (new Dimension (200,fh20));
		serverField.setPreferredSize (new Dimension	(200,fh20));
		serverField.setText ("");
		hostField.setMinimumSize (new	Dimension (200,fh20));
		hostField.setPreferredSize (new	Dimension (200,fh20));
		hostField.setText ("");
		identityLabel.setText (labels[9]);
		identityPromptLabel.setText (labels[15]);
		passwordLabel.setText (labels[13]);
		blankLabel.setText ("");
		spacerLabel.setText ("");
		identityField.setMinimumSize (new Dimension (200,fh20));
		identityField.setPreferredSize (new Dimension (200,fh20));
		identityField.setText ("");
		passwordField.setText ("");
		confirmPasswordField.setText ("");
		// Selecting a profile triggers onProfileSelected, which copies its host and server into
		// the fields.
		profileCombo.addActionListener ( new ProfileSelectListener(this));
		profileCombo.setMinimumSize (new Dimension (200,  fh20 ));
		profileCombo.setPreferredSize (new Dimension (200,  fh20 ));

		messageArea.setBorder (messageBorder);
		messageArea.setText (labels[16]);

		keyPanel.setBorder (keyBorder);
		keyPanel.setDebugGraphicsOptions (0);

		// Weights of 1.0 with BOTH fill let mainPanel take all extra space, so the button row
		// keeps its natural height.
		getContentPane ().add (mainPanel, new GridBagConstraints ( 0, 0,
		                                                           3, 1,
		                                                           1.0d, 1.0d,
		                                                           GridBagConstraints.CENTER,
		                                                           GridBagConstraints.BOTH,
		                                                           new Insets (0, 0, 0, 0), 0, 0));

		// mainPanel stacks credentialsPanel (row 0), detailsPanel (1), messageArea (2),
		// passwordPanel (3) and keyPanel (6). GridBagLayout gives empty rows no height, so rows 4
		// and 5 add no gap.
		mainPanel.add (credentialsPanel,
		               new GridBagConstraints ( 0, 0, 1, 1, 1.0d, 0d,
		                                        GridBagConstraints.CENTER,
		                                        GridBagConstraints.HORIZONTAL,
		                                        new Insets (5, 5, 0, 5),
		                                        0, 0));

		credentialsPanel.add (userNameField,
		                      new GridBagConstraints ( 1, 0, 1, 1, 1.0d, 0d,
		                                               GridBagConstraints.NORTHWEST,
		                                               GridBagConstraints.NONE,
		                                               new Insets (0, 0, 0, 0),
		                                               0, 0));

		// The 75-pixel right inset keeps the user name field clear of its label, roughly lining it
		// up with the fields in detailsPanel below.
		credentialsPanel.add (userLabel,
		                      new GridBagConstraints ( 0, 0, 1, 1, 0d, 0d,
		                                               GridBagConstraints.CENTER,
		                                               GridBagConstraints.NONE,
		                                               new Insets (0, 10, 0, 75),
		                                               0, 0));

		mainPanel.add (detailsPanel,
		               new GridBagConstraints ( 0, 1, 1, 1, 1.0d, 0d,
		                                        GridBagConstraints.CENTER,
		                                        GridBagConstraints.HORIZONTAL,
		                                        new Insets (5, 5, 0, 5),
		                                        0, 0));

		mainPanel.add (passwordPanel,
		               new GridBagConstraints ( 0,  3,  1, 1, 1.0d, 1.0d,
		                                        GridBagConstraints.CENTER,
		                                        GridBagConstraints.BOTH,
		                                        new Insets (0, 5, 0, 5),
		                                        0, 0));

		// Only the OK button has horizontal weight, so it absorbs the spare width and, anchored
		// southeast, pushes all three buttons to the right edge.
		getContentPane ().add (okButton,
		                       new GridBagConstraints ( 0, 	1,  1,	1,	1.0d,
		                                                0d, GridBagConstraints.SOUTHEAST,
		                                                GridBagConstraints.NONE,
		                                                new Insets (10, 0, 10, 5), 0, 0));

		getContentPane ().add (cancelButton,
		                       new GridBagConstraints ( 1, 1, 1, 1, 0d, 0d,
		                                                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
		                                                new Insets (10, 5, 10, 5), 0, 0));

		getContentPane ().add (extraButton,
		                       new GridBagConstraints ( 2, 1, 1, 1, 0d, 0d,
		                                                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
		                                                new Insets (10, 5, 10, 5), 0, 0));

		// detailsPanel has rows for the profile label, combo and edit button (0), server (1) and
		// host (2).
		detailsPanel.add (profileLabel,
		                  new GridBagConstraints ( 0,     0,        1,     1,       0d, 0d,
		                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
		                                           new Insets (0, 10, 0, 50),  0,0  ));

		detailsPanel.add (profileCombo,
		                  new GridBagConstraints ( 1,     0,         1,	 1,	   0d,	 0d,
		                                           GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		                                           new  Insets (0, 0, 0, 0),	 0,0 ));

		detailsPanel.add (profileEditButton,
		                  new GridBagConstraints ( 2,     0,	   1,	  1,	 0d,	   0d,
		                                           GridBagConstraints.CENTER,	 GridBagConstraints.NONE,
		                                           new	Insets (0, 5, 0, 5),	 0,	 0));

		detailsPanel.add (serverLabel,
		                  new GridBagConstraints ( 0,	   1, 1,  1,	 0d,  0d,
		                                           GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
		                                           new Insets (5, 10, 0, 70), 0,0));

		detailsPanel.add (serverField,
		                  new GridBagConstraints ( 1, 	 1, 1,	 1, 0d, 0d,
		                                           GridBagConstraints.CENTER,	GridBagConstraints.HORIZONTAL,
		                                           new Insets (5, 0, 0, 0),  0, 0	 ));

		detailsPanel.add (hostLabel,
		                  new GridBagConstraints ( 0, 2, 1, 1, 0d, 0d,
		                                           GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
		                                           new Insets (5, 10, 0, 5), 0, 0));

		detailsPanel.add (hostField,
		                  new GridBagConstraints ( 1, 2, 1, 1, 0d,0d,
		                                           GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		                                           new Insets (5, 0, 0, 0), 0, 0));

		// spacerLabel in column 3 carries the only horizontal weight in detailsPanel, so the
		// fields keep their preferred width instead of stretching.
		detailsPanel.add (spacerLabel,
		                  new GridBagConstraints ( 3,   0,	  1,  1,  1.0d, 0d,
		                                           GridBagConstraints.CENTER,	GridBagConstraints.NONE,
		                                           new Insets (0, 0, 0, 0), 0, 0));

		// passwordPanel rows: identity label and field (0), statusLabel across three columns (1),
		// identityPromptLabel beside passwordField (2), passwordLabel beside confirmPasswordField
		// (3), and identityPanel filling the rest (4).
		passwordPanel.add (identityField,
		                   new GridBagConstraints ( 1,	0, 1, 1, 0d, 0d,
		                                            GridBagConstraints.CENTER,	GridBagConstraints.HORIZONTAL,
		                                            new Insets (5, 0, 0, 0),  0, 0));

		passwordPanel.add (identityLabel,
		                   new GridBagConstraints ( 0,	0, 1, 1, 0d,   0d,
		                                            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,
		                                            new Insets (5, 10, 0, 5), 0, 0));

		passwordPanel.add (identityPromptLabel,
		                   new GridBagConstraints ( 0,	2, 1, 1, 0d, 0d,
		                                            GridBagConstraints.NORTHWEST,	GridBagConstraints.NONE,
		                                            new Insets (5, 10, 0, 5),	0, 0));

		passwordPanel.add (passwordField,
		                   new GridBagConstraints ( 1,	2, 1, 1, 0d,	0d,
		                                            GridBagConstraints.CENTER,	GridBagConstraints.HORIZONTAL,
		                                            new Insets (5, 0, 0, 0), 0, 0));

		passwordPanel.add (confirmPasswordField,
		                   new GridBagConstraints ( 1,	3,   1,  1,  0d, 0d,
		                                            GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
		                                            new Insets (5, 0, 0, 0), 0, 0));

		// As in detailsPanel, this empty label in column 2 takes the spare width.
		passwordPanel.add (blankLabel,
		                   new GridBagConstraints ( 2, 0,  1,	1, 1.0d, 0d,
		                                            GridBagConstraints.CENTER,	GridBagConstraints.NONE,
		                                            new Insets (0, 0, 0, 0), 0, 0));

		passwordPanel.add (passwordLabel, new GridBagConstraints ( 0,  3, 1,  1, 0d, 0d,
		                                                           GridBagConstraints.NORTH,  GridBagConstraints.NONE,
		                                                           new Insets (5, 10, 3, 5), 0, 0));

		// The only cell in passwordPanel with vertical weight, so identityPanel grows when the
		// dialog is resized.
		passwordPanel.add (identityPanel, new GridBagConstraints ( 0, 4,
		                                                      3, 1,
		                                                      1.0d, 1.0d,
		                                                      GridBagConstraints.CENTER,
		                                                      GridBagConstraints.BOTH,
		                                                      new Insets (5, 5, 0, 0), 0, 0));

		passwordPanel.add (statusLabel, new GridBagConstraints (	  	   0, 1,
		                                                     3, 1,
		                                                     0d, 0d,
		                                                     GridBagConstraints.NORTHWEST,  GridBagConstraints.HORIZONTAL,
		                                                     new Insets (5, 10, 0, 0), 0, 0));

		mainPanel.add (messageArea, new GridBagConstraints ( 0, 2, 1, 1, 0d, 0d,
		                                                     GridBagConstraints.CENTER,
		                                                     GridBagConstraints.BOTH,
		                                                     new	Insets (0,	0, 0,	0),  0, 0));

		// Horizontal fill only, so keyPanel keeps its preferred height.
		mainPanel.add (keyPanel, new GridBagConstraints ( 0,
		                                                  6, 1, 1, 1.0d, 1.0d,
		                                                  GridBagConstraints.NORTHWEST,
		                                                  GridBagConstraints.HORIZONTAL,
		                                                  new Insets (5, 5, 5, 5), 0, 0));
	}

	/**
	 * Returning early keeps the dialog open with confirmed still false; only the final lines close
	 * it.
	 */
	void handleOk ( ActionEvent event ) {

		boolean flag = RuntimeFlags.inverted;
		String txt2;
		String pw1;
		String pw2;
		boolean test;

		if( !flag ){

			// The credential checks run only while credentialsPanel is visible, so identity mode
			// skips them. They check user, then server, then host, each after trimming; the first
			// empty one gets its message and focus.
			if ( this.credentialsPanel.isVisible() ) {

				if (this.userNameField.getText ().trim ().length () == 0) {
					NarrowOptionPane.showErrorDialog ( this,	labels[7]);
					this.userNameField.requestFocus ();
					return;
				}

				if (this.serverField.getText ().trim ().length () == 0) {
					NarrowOptionPane.showErrorDialog ( this,	labels[8] );
					this.serverField.requestFocus ();
					return;
				}

				if (this.hostField.getText ().trim ().length () == 0) {
					NarrowOptionPane.showErrorDialog (this, labels[6]);
					this.hostField.requestFocus ();
					return;
				}

				txt2 = this.identityField.getText ().trim ();

			} else {
				txt2 = this.identityField.getText ().trim ();
			}

		}

		// getPassword returns char arrays, converted here so they can be compared with equals.
		pw1 = String.valueOf ( this.passwordField.getPassword () );
		pw2 = String.valueOf ( this.confirmPasswordField.getPassword () );

		// The trimmed password is compared with passwordPlaceholder, so an untouched prefilled
		// field is treated as "no new password".
		test = pw1.trim ().equals ( passwordPlaceholder );

		if( !flag )
		{
			if( !test )
			{
				if (pw1.trim ().length() == 0)
				{
				}

				// The comparison is exact and untrimmed: "abc" against "abc " is a mismatch. Both
				// fields are then cleared so the user retypes both.
				if( !this.skipPasswordCheck && !pw1.equals(pw2) ) {
					NarrowOptionPane.showErrorDialog (this, labels[5]);
					confirmPasswordField.setText( "" );
					passwordField.setText ( "" );
					passwordField.requestFocus ();

					return;
				}
			}

			// With the flag false, the key panel is applied whenever it is visible. With the flag
			// true, it is applied only when the password equals passwordPlaceholder.
			test = this.keyPanel.isVisible();
		}

		if ( test )
		{
			try {
				this.keyPanel.apply ();
			} catch ( Exception ex )
			{
				// A failed apply shows the exception message and leaves the dialog open for
				// correction.
				NarrowOptionPane.showErrorDialog (this, ex.getMessage ());
				return;
			}
		}

		// Setting confirmed before dispose matters: dispose ends the modal wait, and the caller
		// then reads isConfirmed.
		this.confirmed = true;
		this.dispose();
	}

	/**
	 * With the flag false, a selection that is not a LoginProfile, including null, is ignored.
	 * Only host and server are copied; the user name is left alone.
	 */
	void onProfileSelected ( ActionEvent event ) {

		boolean test = RuntimeFlags.inverted;
		Object item = this.profileCombo.getSelectedItem ();

		if(!test){

			if (! (item instanceof LoginProfile)) {
				return;
			}

		}

		LoginProfile lp = (LoginProfile) item;

		hostField.setText ( lp.getHostName () );
		serverField.setText ( lp.getServerName () );
	}

	/**
	 * Closes the dialog without setting confirmed, so isConfirmed stays false.
	 */
	void onCancel ( ActionEvent event ) {
		dispose ();
	}

	void onEditProfile ( ActionEvent event ) {
		 profileCombo.editSelectedItem ( 0 );
	}

	// Prepares a string for decoding; a single character gets an extra xor
	private static char[] toXorChars(String raw){
		// toCharArray gives a fresh array, and it is returned as is, so xorDecode may change it in
		// place.
		char[] acc = raw.toCharArray ();
		char[] acc2 = acc;
		int length;

		if ( ( length = acc.length ) == 1 ) {
			while ( ( length = acc.length ) == 0 )
			{
				acc2 = acc;
			}
			// Combined with xorDecode's key for index 0, a single character ends up xored with
			// 0x36 ^ 27 = 0x2D. For example, 0x41 becomes 0x6C.
			acc2[0] ^= 0x36;
		}
		return acc2;
	}

	// Xors every character with a five-value repeating key
	private static String xorDecode(char[] ca){
		// Longer inputs take the normal loop. A one-character input sets check false, so index 0
		// is decoded on the first pass before the length test ends the loop on the second pass.
		int length = ca.length;
		int index = 0;
		// a single character is decoded before the bounds check
		boolean check = length != 1;

		while (true)
		{
			if (check && index >= length) {
				// Interning makes equal results share one instance. passwordPlaceholder is still
				// compared with equals everywhere in this class.
				return new String(ca).intern();
			}

			int key;
			// The key cycles with the position: index 7 gives 7 % 5 = 2, so key 116; index 10
			// gives 0, so key 27.
			switch (index % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 54;
					break;
			}
			// The array is changed in place. All keys are below 128, so only the low seven bits of
			// each character can change.
			ca[index] = (char) (ca[index] ^ key);
			index++;
			check = true;
		}
	}
  
}
