package ags.gui.netupdate;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.monitoring.SentinelManager;
import com.alvino.ifxstudio.api.monitoring.SentinelServer;
import com.alvino.ifxstudio.options.NetUpdateOptions;
import com.alvino.ifxstudio.util.ExtensionFileFilter;
import com.alvino.sconsole5.GenericWizard;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.SpinEditField;
import com.alvino.ifxstudio.util.WizardPage;
import com.alvino.ifxstudio.util.XMLParser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Allows the user to setup the remote update options
 */
public class NetUpdateSettingsPage extends UpdateWizardPage{

	ButtonGroup radioGroup = new ButtonGroup();
	final JRadioButton noUpdateRadio  = new JRadioButton();
	final JRadioButton periodicRadio  = new JRadioButton();
	final JRadioButton manualFileRadio = new JRadioButton();
	final JButton browseButton  = new JButton();
	final SpinEditField periodSpinner = new SpinEditField();
	private JTextField filePathField;
	private JCheckBox remoteSentinelCheckBox;
	GenericWizard wizard;
	
	/**
	 * Creates the page for the given wizard
	 * 
	 * @param wizard The wizard this page is being attached to
	 */
	public NetUpdateSettingsPage(GenericWizard wizard){
		this();
		this.wizard = wizard;
	}
	
	public void setRelativePages(WizardPage[] plist) {
		
	}
	
	public void validateData() throws Exception {
		
		
	}
	
	public void notifyBeforeDisplay(){
		
		// Clear the data first
		getUpdateData().setEntries(null);
		
		try{
			importPendingUpdate();
		}
		catch(IOException e){
			e.printStackTrace();
		}
	}

	public void allowToGoBack() throws Exception{
	  super.allowToGoBack();
	}
	
	public void performAction() throws Exception{
		
		if(periodicRadio.isSelected()){
			applyPeriod();
		}
		else if(manualFileRadio.isSelected()){
			
			// Validate the input
			if(filePathField.getText().trim().length() == 0){
				
				throw new Exception(decodeString(""));
			}
			
			File pendingFile = new File(filePathField.getText());
			
			// Make sure the file exists
			if(!pendingFile.exists()){
				
				throw new FileNotFoundException(decodeString("")+pendingFile.getAbsolutePath());
			}
			
			// Check the ending of the path
			if(!pendingFile.getAbsolutePath().endsWith(decodeString(""))){
				
				throw new Exception(decodeString("")+pendingFile.getAbsolutePath());
			}
			
			// The path has to contain the expected part
			if(pendingFile.getAbsolutePath().indexOf(decodeString("")) < 0){
				throw new Exception(decodeString("")+pendingFile.getAbsolutePath());
			}
			
			SentinelUpdateEntry  updateEntry = null;
			SentinelServer serverList[]      = null;
			
			List<UpdateEntry> updateList = new LinkedList<UpdateEntry>();
			
			String fileSize = String.valueOf(pendingFile.length());
			
			if(pendingFile.getName().toLowerCase().startsWith(decodeString(""))){
				
				serverList=SentinelManager.getSentinelServerList();
				
				// Make sure there is some sentinels
				if(serverList == null || serverList.length == 0){
					
					throw new Exception(decodeString(""));
				}
				
				for(int x=0; x < serverList.length;x++){
					updateEntry = new SentinelUpdateEntry();
					updateEntry.setFilePath(filePathField.getText());
					updateEntry.setFileSize(fileSize);
					
					updateEntry.setSerialNumber(serverList[x].getSerialNumber());	
					updateList.add(updateEntry);
				}
				
				// Auto-select the entry when there is only one
				if(updateEntry != null && updateList.size() == 1){
					updateEntry.setAutoSelect(true);
				}
			}
			else{// Assume that we are dealing with a file update instead
				UpdateEntry entry = new FileUpdateEntry();
				entry.setFileSize(fileSize);
				entry.setFilePath(filePathField.getText());
				updateList.add(entry);
			}
			
			getUpdateData().setEntries(updateList);
			
			getUpdateData().setReady(true);
			
			applyPeriod(); // Make sure the period is also applied
			
		}// else if -> manual update
		else{
			// Check to see if the remote sentinel checkbox is visible.
			// If it is then save the state.
			if(getRemoteSentinelCheckBox().isVisible()){
				NetUpdateOptions.remoteSentinelUpdate.setValue(getRemoteSentinelCheckBox().isSelected());
			}
			applyPeriod();
		}
		
		try{
			saveUpdateState();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
	}// performAction
	
	/**
	 * Retreives the user specified number of days to wait for checking for net updates.
	 * Updates the update status and the option with the information. Also, updates the expire
	 * variable that stores the date at which it will be time to check again for updates.
	 * <p>
	 * The method will throw an exception if the user does not enter in a valid number of days.
	 * <p>Anything less than 1 and greater than 90 days is not valid. If the user didn't enter 
	 * a number, the field will have focus and an exception will be thrown.
	 * </p>
	 * 
	 * @throws Exception if the data is not a valid number of days
	 */
	protected void applyPeriod()throws Exception {
		
		int period = 0;
		
		// Validate the data. 
		try{
			period = Integer.parseInt(periodSpinner.getText());
		}
		catch(Exception e){
			periodSpinner.requestFocus();
			
			throw new Exception(decodeString(""));
		}

		// Make sure period is in range
		if(period < 1 || period > 90){
			periodSpinner.requestFocus();
			
			throw new Exception(decodeString(""));
		}
				
		// UPDATE THE OPTION
		NetUpdateOptions.periodToCheckForUpdates.setValue(period);

		// Now update the time at which it will be time again to check for updates
		updateStatus.getPeriodSetting().setValue(""+(System.currentTimeMillis()  + ((period) * 86400000L)));
	}
	
	/**
	 * Updates the enabled states for the components on this page. 
	 */
	protected void updateEnabledState(){
		
		filePathField.setEnabled(manualFileRadio.isSelected());
		browseButton.setEnabled(manualFileRadio.isSelected());
		periodSpinner.setEnabled(periodicRadio.isSelected());
	}
	
	/**
	 * Displays a file browser sheet that will allow the user to select
	 * a pending update file.
	 */
	void browseForFile(){
		
		JFileChooser fChooser = new JFileChooser();
		fChooser.setDialogTitle(decodeString(""));
		fChooser.setCurrentDirectory(Folders.get(Folders.UPDATES_ROOT));
		
		ExtensionFileFilter extFilter = new ExtensionFileFilter(decodeString(""),decodeString(""));
		
		fChooser.addChoosableFileFilter(extFilter);
		fChooser.setFileFilter(extFilter);
		fChooser.setCurrentDirectory(new File(""));

		if(fChooser.showOpenDialog(wizard)== JFileChooser.APPROVE_OPTION){
			String filePath = fChooser.getSelectedFile().getAbsolutePath();
			filePathField.setText(filePath);
		}
	}
	
	/**
	 * Imports the pending update file, if present, into the update status and
	 * renames it afterwards. Also refreshes the remote sentinel checkbox.
	 * 
	 * @throws IOException
	 */
	private void importPendingUpdate()throws IOException{
		
		
		File pendingUpdateFile = new File(Folders.get(Folders.UPDATES_ROOT),decodeString(""));
		File oldFile = new File(Folders.get(Folders.UPDATES_ROOT),decodeString("")+pendingUpdateFile.getName());
		
		if(pendingUpdateFile.isFile()){ // an emptied name gives the folder itself
			
			String data = ServerStudioUtils.readString(pendingUpdateFile);
			
			if(data.startsWith(decodeString(""))){
				XMLParser parser = new XMLParser(data);
				updateStatus.getPeriodSetting().setValue(parser.getValueOrEmpty(decodeString("")));
				updateStatus.getPendingSetting().setValue(parser.getValueOrEmpty(decodeString("")));
			}
			else{
				updateStatus.getPeriodSetting().setValue(data);
			}
			
			// Rename the old file.
			pendingUpdateFile.renameTo(oldFile);
		}// if(pendingUpdateFile.exists()
		
		getRemoteSentinelCheckBox().setVisible(hasLocalSentinel());
		getRemoteSentinelCheckBox().setSelected(NetUpdateOptions.remoteSentinelUpdate.boolValue());
	}
	
	/**
	 * Saves the current updates states.
	 * 
	 * @throws IOException If data could not be written
	 */
	private void saveUpdateState()throws IOException{
		
		updateStatus.save();
	}
	
	/**
	 * Overridden to return the next page
	 */
	public String getNextPageTitle(){
		
		if(noUpdateRadio.isSelected()){
			
			return decodeString("");
		}
		
		if(periodicRadio.isSelected()){
			
			return null;
		}
		
		if(getUpdateData().hasPendingFile()){
			
			return decodeString("");
		}
		else if(getUpdateData().getEntries().size() > 1){
			
			return decodeString("");
		}
		else{
			return decodeString("");
		}
	}
	
	/**
	 * Creates a settings configuration page
	 */
	public NetUpdateSettingsPage() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {};
		gridBagLayout.rowHeights = new int[] {0, 7, 7, 7, 7, 7};
		setLayout(gridBagLayout);

		noUpdateRadio.addActionListener(new NoUpdateListener(this));
		noUpdateRadio.setSelected(true);
		noUpdateRadio.setText(decodeString(""));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 20, 0, 0);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(noUpdateRadio, gridBagConstraints);

		remoteSentinelCheckBox = new JCheckBox();
		remoteSentinelCheckBox.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
		gridBagConstraints_4.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints_4.gridwidth = 3;
		gridBagConstraints_4.insets = new Insets(0, 40, 0, 0);
		gridBagConstraints_4.gridy = 1;
		gridBagConstraints_4.gridx = 0;
		add(remoteSentinelCheckBox, gridBagConstraints_4);

		periodicRadio.addActionListener(new PeriodicListener(this));
		periodicRadio.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.insets = new Insets(0, 20, 0, 0);
		gridBagConstraints_2.anchor = GridBagConstraints.WEST;
		gridBagConstraints_2.gridy = 2;
		gridBagConstraints_2.gridx = 0;
		add(periodicRadio, gridBagConstraints_2);
		
		// Initialize the spinner to the appropriate value
		periodSpinner.setValue(NetUpdateOptions.periodToCheckForUpdates.intValue());

		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.gridy = 2;
		gridBagConstraints_3.gridx = 1;
		add(periodSpinner, gridBagConstraints_3);
		// Try to fix a resolution problem
		int heightValue = 21;
		
		if(GUIDefaults.getFontScaleFactor() > 1 || !ServerStudioUtils.isWindows()){
			if(ServerStudioUtils.isMacOS() || GUIDefaults.getFontScaleFactor() > 1.7){
				heightValue = 28;
			}
			else{
				heightValue = 26;
			}
		}
		
		periodSpinner.setMinimumSize(new Dimension(55, heightValue));
		periodSpinner.setPreferredSize(new Dimension(55, heightValue));
		periodSpinner.setMaximumValue((long) 90);

		JLabel daysLabel = new JLabel();
		daysLabel.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
		gridBagConstraints_5.insets = new Insets(0, 5, 0, 0);
		gridBagConstraints_5.anchor = GridBagConstraints.WEST;
		gridBagConstraints_5.gridy = 2;
		gridBagConstraints_5.gridx = 2;
		add(daysLabel, gridBagConstraints_5);

		manualFileRadio.addActionListener(new ManualFileListener(this));
		manualFileRadio.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
		gridBagConstraints_6.insets = new Insets(5, 20, 0, 0);
		gridBagConstraints_6.anchor = GridBagConstraints.WEST;
		gridBagConstraints_6.gridwidth = 3;
		gridBagConstraints_6.gridy = 3;
		gridBagConstraints_6.gridx = 0;
		add(manualFileRadio, gridBagConstraints_6);

		JLabel label = new JLabel();
		label.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.insets = new Insets(0, 40, 0, 0);
		gridBagConstraints_7.anchor = GridBagConstraints.WEST;
		gridBagConstraints_7.gridy = 4;
		gridBagConstraints_7.gridx = 0;
		add(label, gridBagConstraints_7);

		filePathField = new JTextField();
		GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
		gridBagConstraints_8.weightx = 1.0;
		gridBagConstraints_8.gridwidth = 3;
		gridBagConstraints_8.insets = new Insets(0, 40, 0, 5);
		gridBagConstraints_8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_8.gridy = 5;
		gridBagConstraints_8.gridx = 0;
		add(filePathField, gridBagConstraints_8);

		browseButton.addActionListener(new BrowseListener(this));
		browseButton.setText(decodeString(""));
		GridBagConstraints gridBagConstraints_9 = new GridBagConstraints();
		gridBagConstraints_9.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints_9.gridy = 5;
		gridBagConstraints_9.gridx = 3;
		add(browseButton, gridBagConstraints_9);
		radioGroup.add(manualFileRadio);
		radioGroup.add(periodicRadio);
		radioGroup.add(noUpdateRadio);

		updateEnabledState();
	}
	
	/**
	 * Overridden to return the title for this page
	 */
	public String getDescription(){
		return decodeString("");
	}
	
	/**
	 * No previous page title is provided
	 */
	public String getPreviousPageTitle(){
		return null;
	}
	
	/**
	 * Overridden to return a help hint
	 */
	public String getHintText(){
		
		return decodeString("");
	}
	
	/**
	 * Property is not handled
	 */
	public Object getPageProperty(String exchangeKey){
		
		return null;
	}
	
	/**
	 * Returns true if any known sentinel server is not on the local computer, false otherwise.
	 * 
	 * @return true or false
	 */
	private static boolean hasLocalSentinel() {

		SentinelServer[] serverList = SentinelManager.getSentinelServerList();
		
		for (int s = 0; s < serverList.length; s++) {
			
			if (!isLocalServer(serverList[s])) {

				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns true if the server is a local computer address
	 * 
	 * @param server
	 * @return true or false
	 */
	private static boolean isLocalServer(SentinelServer server){
		
		if(server.getHost() == null){
			return false;
		}
		
		if(server.getHost().equals(decodeString(""))
		|| server.getHost().equals(decodeString(""))){
			return true;
		}
		
		try{
			InetAddress localHost = InetAddress.getLocalHost();
			
			if(server.getHost().equals(localHost.getHostName())
			|| server.getHost().equals(localHost.getHostAddress())){
				
				return true;
			}
		}
		catch(Exception e){
			System.out.println(decodeString("")+e);
		}	
		
		return false;
	}
	
	/**
	 * Returns the remote sentinel checkbox
	 * @return
	 */
	public JCheckBox getRemoteSentinelCheckBox(){
		return remoteSentinelCheckBox;
	}
	
	private static final String emptyKeyTwo = "";
	private static final String emptyKeyOne = "";
	private static final UpdateStatusHolder updateStatus = UpdateStatusHolder.getInstance();
	
	
	private static String decodeString(String str){
		char[] skey = str.toCharArray();
		// Each character is XOR-masked with a rolling five-value key
		for (int i = 0, n = skey.length; i < n; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 113;
					break;
				default:
					mask = 72;
					break;
			}
			skey[i] = (char)(skey[i] ^ mask);
		}
		return new String(skey);
	}
}
