/*
 * A modal Swing dialog that asks for a name and one of three options, and turns them into one or
 * two result strings. The accessor constructor first runs the frame constructor, which builds the
 * whole layout. It then checks the server version to decide whether the user combo panel is shown,
 * and fills that combo from a query. Each radio listener stores its option in mode. OK checks the
 * name, builds result from mode and the name, then disposes. getResult is meant to be read after
 * OK, since result and userName stay null until then.
 */
package com.alvino.permission;

import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.permission.nodes.PermissionItemNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * The Swing fields are created at construction, but buildUi wires them together, so they are only
 * usable after it has run.
 */
public class PermissionDialog extends SSJEDialog
{
    JPanel contentPanel = new JPanel();
    JTextArea messageArea = new JTextArea();
    GridBagLayout contentLayout = new GridBagLayout();
    JLabel label = new JLabel();
    JTextField nameField = new JTextField();
    JPanel optionsPanel = new JPanel();
    JRadioButton allRadio = new JRadioButton();
    JRadioButton specificRadio = new JRadioButton();
    JRadioButton noneRadio = new JRadioButton();
    GridBagLayout optionsLayout = new GridBagLayout();
    Border border;
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    String result = null;
    /**
     * Current option text, read by onOkClicked; each radio handler overwrites it.
     */
    String mode = decryptString("");
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton helpButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout buttonLayout = new GridBagLayout();

    TitledBorder titledBorder3;
    BorderLayout borderLayout = new BorderLayout();

    private JPanel comboPanel;
    private TitledBorder comboBorder;
    /**
     * True when the server version passes the threshold check; it controls both the combo panel's
     * visibility and the dialog height in show().
     */
    private boolean versionOk;
    private JComboBox userCombo;
    private String userName;
    private DatabaseAccessor accessor;
    /**
     * Loaded in loadUsers and handed out through the static getIcon; null before then.
     */
    private Icon icon;
    private JLabel hint = new JLabel(decryptString(""));

    /**
     * Any exception from buildUi is only printed, so the dialog can still open without all of its
     * parts.
     */
    public PermissionDialog(Frame frame,String title,boolean modal)
    {
        super(frame,title,modal);
        try
        {
            buildUi();
            pack();
            setLocationRelativeTo(null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public PermissionDialog(DatabaseAccessor accessor)
    {
        this(StudioApplication.getCurrentFrame(),decryptString(""),true);
        // The check must come after this(...) has run buildUi, because comboPanel only exists once
        // buildUi has created it.
        versionOk = ServerStudioUtils.versionEqualOrGreater(accessor.getSession().getServerVersion(),decryptString(""));
        comboPanel.setVisible(versionOk);
        this.accessor = accessor;
        // The accessor is stored first because loadUsers runs its query through it.
        loadUsers();
    }

    /**
     * Replaces the combo's starting entries with one PermissionItemNode per returned row, with a
     * placeholder entry first.
     */
    private void loadUsers()
    {
    	this.icon = IconLoader2.load(decryptString(""));
        try
        {
            String sql = decryptString("");
            sql += decryptString("");
            ResultSet rs = accessor.executeResults(sql);
            Vector vec = new Vector();
            while(rs.next())
            {
                // Only the first column is read, and it is trimmed before it becomes the node's
                // name.
                String user = rs.getString(1).trim();
                PermissionItemNode n = new PermissionItemNode(accessor,user);
                // Each node stores itself as a property under a fixed key.
                n.putProperty(decryptString(""),n);
                vec.add(n);
            }
            rs.close();
            // The placeholder is inserted at index 0 after the loop, so it is always the first
            // entry, whatever the query returned.
            vec.add(0,decryptString(""));
            DefaultComboBoxModel model = new DefaultComboBoxModel(vec.toArray());
            userCombo.setModel(model);
            userCombo.setRenderer(new UserComboRenderer(this));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // On any failure, including a failed query, the combo falls back to a one-entry model.
            userCombo.setModel(new DefaultComboBoxModel(new Object[]{decryptString("")}));
        }
    }

    /**
     * The height depends on versionOk: 350 when the combo panel is visible and 300 when it is
     * hidden. setLocationRelativeTo(null) runs again after resizing so the dialog stays centred.
     */
    public void show()
    {
        if(this.versionOk)
            setSize(400,350);
        else
            setSize(400,300);
        setLocationRelativeTo(null);
        // Queued before super.show(), which does not return for a modal dialog until it is
        // disposed.
        SwingUtilities.invokeLater(new FocusRequester(this));
        super.show();
    }

    /**
     * Content grid rows: 0 is the message spanning both columns, 1 is the label and name field, 2
     * is the options, 3 is the combo panel, and 4 is the buttons. Only row 4 has weighty 1.0, so
     * it takes all the extra height.
     */
    void buildUi() throws Exception
    {
        border = BorderFactory.createLineBorder(Color.white,1);
        titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,2),decryptString(""));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),decryptString(""));
        this.comboBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148,145,140)),decryptString(""));
        titledBorder3 = new TitledBorder("");

        contentPanel.setLayout(contentLayout);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setMargin(new Insets(5,5,5,5));
        messageArea.setFont(UIManager.getFont(decryptString("")));
        messageArea.setBackground(contentPanel.getBackground());
        messageArea.setBorder(null);
        messageArea.setText(decryptString(""));
        messageArea.setEditable(false);
        label.setText(decryptString(""));
        int fHeight = GUIDefaults.getFieldHeight();
        nameField.setMinimumSize(new Dimension(150,fHeight));
        nameField.setPreferredSize(new Dimension(150,fHeight));
        allRadio.setText(decryptString(""));
        allRadio.setSelected(true);
        allRadio.addActionListener(new AllRadioListener(this));
        specificRadio.setText(decryptString(""));
        specificRadio.addActionListener(new SpecificRadioListener(this));
        noneRadio.setText(decryptString(""));
        noneRadio.addActionListener(new NoneRadioListener(this));
        optionsPanel.setLayout(optionsLayout);
        optionsPanel.setBorder(titledBorder2);
        setResizable(false);


        getContentPane().setLayout(borderLayout);
        contentPanel.setMinimumSize(new Dimension(300,300));
        contentPanel.setPreferredSize(new Dimension(300,300));
        okButton.setText(decryptString(""));
        okButton.addActionListener(new OkListener(this));
        helpButton.setText(decryptString(""));
        cancelButton.setText(decryptString(""));
        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.setLayout(buttonLayout);
        // The content panel is added before its children. Nothing is laid out until pack() runs in
        // the constructor, so this order is harmless.
        getContentPane().add(contentPanel,decryptString("").length() == 0 ? null : decryptString("")); // an emptied constraint: the default place
        contentPanel.add(nameField,new GridBagConstraints(1,1,1,1,1.0,0.0
                ,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,0,2,30),0,0));
        contentPanel.add(messageArea,new GridBagConstraints(0,0,2,1,1.0,0.0
                ,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));
        contentPanel.add(optionsPanel,new GridBagConstraints(1,2,1,1,1.0,0.0
                ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,30),0,0));
        optionsPanel.add(allRadio,new GridBagConstraints(0,0,1,1,1.0,0.0
                ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,40,0,0),0,0));
        optionsPanel.add(specificRadio,new GridBagConstraints(0,1,1,1,0.0,0.0
                ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,40,0,0),0,0));
        optionsPanel.add(noneRadio,new GridBagConstraints(0,2,1,1,0.0,0.0
                ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,40,0,0),0,0));
        contentPanel.add(label,new GridBagConstraints(0,1,1,1,0.0,0.0
                ,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(10,15,3,5),0,0));
        comboPanel = new JPanel(new GridBagLayout());
        comboPanel.add(hint,new GridBagConstraints(0,0,1,1,0.0,0.0
                ,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));

        // Three starting entries that loadUsers replaces once the accessor is known.
        String[] dummy = {decryptString(""),decryptString(""),decryptString("")};
        userCombo = new JComboBox(new DefaultComboBoxModel(dummy));
        comboPanel.add(userCombo,new GridBagConstraints(1,0,1,1,1.0,0.0
                ,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,15),0,0));

        comboPanel.setBorder(comboBorder);
        contentPanel.add(comboPanel,new GridBagConstraints(1,3,1,1,1.0,0.0
                ,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,0,5,30),0,0));

        contentPanel.add(buttonPanel,new GridBagConstraints(0,4,2,1,0.0,1.0
                ,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));
        // OK and Help both have weightx 1.0, so the extra width is split between their cells. OK
        // anchors to the south-east of its cell, which pushes it toward Cancel.
        buttonPanel.add(okButton,new GridBagConstraints(0,0,1,1,1.0,1.0
                ,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(5,5,5,0),0,0));
        buttonPanel.add(helpButton,new GridBagConstraints(3,0,1,1,1.0,0.0
                ,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0));
        buttonPanel.add(cancelButton,new GridBagConstraints(2,0,1,1,0.0,0.0
                ,GridBagConstraints.SOUTHEAST,GridBagConstraints.NONE,new Insets(5,10,5,10),0,0));
    }

    /**
     * The handlers clear the other two buttons by hand because no ButtonGroup joins them.
     */
    void onAllSelected(ActionEvent evt)
    {
        specificRadio.setSelected(false);
        noneRadio.setSelected(false);
        mode = decryptString("");
    }

    void onSpecificSelected(ActionEvent evt)
    {
        noneRadio.setSelected(false);
        allRadio.setSelected(false);
        mode = decryptString("");
    }

    void onNoneSelected(ActionEvent evt)
    {
        specificRadio.setSelected(false);
        allRadio.setSelected(false);
        mode = decryptString("");
    }

    /**
     * A name that is blank after trimming shows an error and returns early, which leaves the
     * dialog open.
     */
    void onOkClicked(ActionEvent evt)
    {
        if(nameField.getText().trim().equals(""))
        {
            JOptionPane.showMessageDialog(StudioApplication.getCurrentFrame(),
                    decryptString(""),
                    StudioApplication.getTitle(),JOptionPane.ERROR_MESSAGE);
            return;
        }
        userName = nameField.getText().trim();
        if(!userName.startsWith(""))
            userName = "" + userName + "";
        // result is built from fixed pieces placed around mode and the trimmed name.
        result = decryptString("") + mode + decryptString("") + userName + "";
        // dispose() ends the modal show(), so control returns to whoever opened the dialog.
        dispose();
    }

    void onCancelClicked(ActionEvent evt)
    {
        dispose();
    }

    /**
     * Returns one element when the placeholder is selected, and two otherwise. The second element
     * joins the selected node's name with userName, so it depends on onOkClicked having run.
     */
    public String[] getResult()
    {
        // The cast assumes that any entry other than the placeholder is a PermissionItemNode added
        // by loadUsers.
        if(!userCombo.getSelectedItem().equals(decryptString("")))
            return new String[]{result,decryptString("") +
                ((PermissionItemNode) userCombo.getSelectedItem()).getName() +
                    decryptString("") + userName};
        else
            return new String[]{result};
    }

    /**
     * A static package-level accessor for the icon, handed to helpers such as the combo renderer
     * that only hold the dialog.
     */
    static Icon getIcon(PermissionDialog dlg)
    {
        return dlg.icon;
    }
	
	/**
	 * Each character is XORed with one of five fixed constants, chosen by its index mod 5. For
	 * example, index 7 gives 7 % 5 = 2, so the third constant is used. Because XOR undoes itself,
	 * applying the method twice returns the original string.
	 */
	private static String decryptString(String s){
	    	/* DECRYPTING STUFF */
	    	char[] stringArray = s.toCharArray();
	    	int size = stringArray.length;
	    	for(int i=0; i < size; i++){
	    		switch(i%5){
	    			case 0: stringArray[i] = (char)(stringArray[i] ^ 0x57);
	    				 	break;
	    			case 1: stringArray[i] = (char)(stringArray[i] ^ 0x25);
	    					break;
	    			case 2: stringArray[i] = (char)(stringArray[i] ^ 0x7b);
	    					break;
	    			case 3: stringArray[i] = (char)(stringArray[i] ^ 0x74);
							break;
			default: stringArray[i] = (char)(stringArray[i] ^ 0x4d);
			}
	    	}
	    	// The input is only read through toCharArray(), which returns a copy, so the argument
	    	// string is left unchanged.
	    	String tmp = new String(stringArray);
	    	/* End - DECRYPTING STUFF */
	    	return tmp;
	}
}
