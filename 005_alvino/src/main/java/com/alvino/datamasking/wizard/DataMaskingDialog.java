/*
 * Builds and drives a modal dialog that sets up a data-masking run over a set of database objects.
 * The user either works from a task list built from those objects or picks a file through a browse
 * button, and the two radio buttons switch which controls are enabled. After construction,
 * showObjects must be called: it wires the masking page to a shared page context, builds one task
 * per usable object and places the masking and task panels in the layout. Run hands the work to a
 * background TaskRunnable, and loadNodes, loadTableMetaData, the progress helpers and finish let
 * that work overwrite the object array, fill the metadata map, move the bar and close the dialog.
 * The shared WizardFlags.flag, when true, cuts most loops here short after their first element.
 */
package com.alvino.datamasking.wizard;

import com.alvino.common.Folders;
import com.alvino.dataeditor.DataEditorDocument;
import com.alvino.datamanager.DataManagerTask;
import com.alvino.datamanager.FileRecord;
import com.alvino.datamanager.NodeAnalyzer;
import com.alvino.datamanager.NodeException;
import com.alvino.datamanager.NodeResult;
import com.alvino.datamanager.wizard.WizardFlags;
import com.alvino.datamasking.MaskingDataPageContext;
import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.global.SSLogger;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.FunctionNotSupportedException;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.tableeditor.TETableMetaData;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.JFileChooserExt;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DataMaskingDialog extends SSJEDialog {
	/**
	 * Decoded once per instance from an embedded literal through decryptText.
	 */
	final String text = decryptText("");

	/**
	 * Shared between the dialog and maskingPage; showObjects puts a fresh MaskingGeneratorDefaults
	 * into it before handing it to the page.
	 */
	MaskingDataPageContext pageContext = new MaskingDataPageContext();
	MaskingGeneratorPage maskingPage = new MaskingGeneratorPage();
	/**
	 * Stays null until buildPages runs, so updateEnabledState and getTasks need showObjects to
	 * have been called first.
	 */
	TaskPage taskPage = null;
	
	/**
	 * Set only by finish, after the finish listener has already been notified.
	 */
	private boolean completed = false;
	
	private DatabaseObject[] objects;
	
	/**
	 * Maps the value returned by TETableMetaData.getTable() to its metadata; filled by
	 * loadTableMetaData, and a repeated key keeps only the last entry.
	 */
	private java.util.HashMap tableMetaDataMap = new HashMap();
	
	/**
	 * Fires TimerTickListener once every 1000 ms while running; stopTimer and stopProgress stop
	 * it.
	 */
	javax.swing.Timer progressTimer = new javax.swing.Timer(1000, new TimerTickListener(this));
	private javax.swing.JProgressBar progressBar;
	ActionListener finishListener;
	private javax.swing.JLabel progressLabel;
	private javax.swing.JButton runButton;
	private javax.swing.JButton pauseButton;
	private javax.swing.JButton helpButton;

	private com.alvino.ifxstudio.util.HintTextArea hintArea;
	private JPanel centerPanel;
	private JPanel topPanel;
	private JPanel upperPanel;
	private JPanel lowerPanel;
	private JPanel filePanel;
	private JRadioButton firstOption;
	private JRadioButton secondOption;
	private JLabel fileLabel;
	private JTextField filePathField;
	private JButton browseButton;
	protected com.alvino.ifxstudio.util.ExtensionFileFilter fileFilter;
	/**
	 * Holds both radio buttons so selecting one clears the other.
	 */
	protected javax.swing.ButtonGroup optionGroup = new javax.swing.ButtonGroup();
	
	/**
	 * The content pane uses a one-column grid with rows 0 to 5: hint text, first option, center
	 * panel, second option, file panel, then the progress and button panel. Only the center panel
	 * has weights of 1.0, so it takes all extra space when the dialog is resized.
	 */
	public DataMaskingDialog(ActionListener finishListener){
        super(StudioApplication.getCurrentFrame());
        // Captures the shared flag before anything below can change it, so the toggle at the end
        // is relative to this starting value.
        boolean flag = WizardFlags.flag;
        setTitle(StudioApplication.getTitle()+decryptText(""));
        setModal(true);
        setSize(551,451);
        setLocationRelativeTo(null);
        
        this.finishListener=finishListener;
        
        final java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
        getContentPane().setLayout(layout);
                        
        hintArea = new HintTextArea();
        hintArea.setText(decryptText(""));
        java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 5, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(hintArea, gridBagConstraints);
        
        firstOption = new JRadioButton(decryptText(""));
        firstOption.addActionListener(new FirstOptionListener(this));
        java.awt.GridBagConstraints gridBagConstraints_1 = new GridBagConstraints();
        gridBagConstraints_1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints_1.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = 1;
        getContentPane().add(firstOption, gridBagConstraints_1);
        
        addWindowListener(new WindowCloseListener(this));
        
        java.awt.GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
        gridBagConstraints_2.insets = new java.awt.Insets(0, 20, 5, 0);
        gridBagConstraints_2.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 2;
        gridBagConstraints_2.weightx = 1.0;
        gridBagConstraints_2.weighty = 1.0;
        centerPanel = new JPanel();
        getContentPane().add(centerPanel, gridBagConstraints_2);
        // BorderLayout here lets buildPages drop the task page's content pane in with no place and
        // have it fill the panel.
        centerPanel.setLayout(new BorderLayout(0, 0));
        
        topPanel = new JPanel();
        java.awt.GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[] {0, 0};
        gridBagLayout.rowHeights = new int[] {0, 0, 0};
        gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
        // The trailing Double.MIN_VALUE weights are the usual GridBagLayout padding entries; the
        // two 1.0 rows split extra height between upperPanel and lowerPanel.
        topPanel.setLayout(gridBagLayout);
        
        upperPanel = new JPanel();
        java.awt.GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
        gridBagConstraints_3.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints_3.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 0;
        topPanel.add(upperPanel, gridBagConstraints_3);
        upperPanel.setLayout(new BorderLayout(0, 0));
        
        lowerPanel = new JPanel();
        java.awt.GridBagConstraints gridBagConstraints_4 = new GridBagConstraints();
        gridBagConstraints_4.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_4.gridx = 0;
        gridBagConstraints_4.gridy = 1;
        topPanel.add(lowerPanel, gridBagConstraints_4);
        lowerPanel.setLayout(new BorderLayout(0, 0));
        
        secondOption = new JRadioButton(decryptText(""));
        secondOption.addActionListener(new SecondOptionListener(this));
        java.awt.GridBagConstraints gridBagConstraints_1_1 = new GridBagConstraints();
        gridBagConstraints_1_1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints_1_1.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints_1_1.gridx = 0;
        gridBagConstraints_1_1.gridy = 3;
        getContentPane().add(secondOption, gridBagConstraints_1_1);
        
        filePanel = new JPanel();
        java.awt.GridBagConstraints gridBagConstraints_5 = new GridBagConstraints();
        gridBagConstraints_5.insets = new java.awt.Insets(0, 20, 10, 0);
        gridBagConstraints_5.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints_5.gridx = 0;
        gridBagConstraints_5.gridy = 4;
        getContentPane().add(filePanel, gridBagConstraints_5);
        final java.awt.GridBagLayout gridBagLayout_2 = new GridBagLayout();
        gridBagLayout_2.columnWidths = new int[] {0, 0, 0, 0};
        gridBagLayout_2.rowHeights = new int[] {0, 0, 0};
        // Only column 1, the path field, has weight, so it stretches while the label and Browse
        // button keep their preferred widths.
        gridBagLayout_2.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
        gridBagLayout_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        filePanel.setLayout(gridBagLayout_2);
        
        fileLabel = new JLabel(decryptText(""));
        final java.awt.GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
        gridBagConstraints_7.insets = new java.awt.Insets(0, 0, 5, 5);
        gridBagConstraints_7.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints_7.gridx = 0;
        gridBagConstraints_7.gridy = 0;
        filePanel.add(fileLabel, gridBagConstraints_7);
        
        filePathField = new JTextField();
        // Not editable, so chooseFile is the only way a path gets into the field.
        filePathField.setEditable(false);
        final java.awt.GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
        gridBagConstraints_6.insets = new java.awt.Insets(0, 0, 5, 5);
        gridBagConstraints_6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_6.gridx = 1;
        gridBagConstraints_6.gridy = 0;
        filePanel.add(filePathField, gridBagConstraints_6);
        filePathField.setColumns(10);
        
        browseButton = new JButton(decryptText(""));
        browseButton.addActionListener(new BrowseListener(this));
        java.awt.GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
        gridBagConstraints_8.insets = new java.awt.Insets(0, 0, 5, 10);
        gridBagConstraints_8.gridx = 2;
        gridBagConstraints_8.gridy = 0;
        filePanel.add(browseButton, gridBagConstraints_8);
        
        final JPanel panel_1 = new JPanel();
        panel_1.setLayout(new GridBagLayout());
        java.awt.GridBagConstraints panelGridBagConstraint = new GridBagConstraints();
        panelGridBagConstraint.weightx = 1.0;
        panelGridBagConstraint.fill = java.awt.GridBagConstraints.BOTH;
        panelGridBagConstraint.gridx = 0;
        panelGridBagConstraint.gridy = 5;
        getContentPane().add(panel_1, panelGridBagConstraint);

        progressLabel = new javax.swing.JLabel(decryptText(""));
        final java.awt.GridBagConstraints gridBagConstraints_9_1 = new GridBagConstraints();
        gridBagConstraints_9_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9_1.insets = new java.awt.Insets(0, 10, 5, 5);
        gridBagConstraints_9_1.gridx = 0;
        gridBagConstraints_9_1.gridy = 1;
        panel_1.add(progressLabel, gridBagConstraints_9_1);

        progressBar = new javax.swing.JProgressBar();
        java.awt.GridBagConstraints gridBagConstraints_9_2 = new GridBagConstraints();
        // Spans the run, pause and help columns so the bar is as wide as the button row.
        gridBagConstraints_9_2.gridwidth = 3;
        gridBagConstraints_9_2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_9_2.insets = new java.awt.Insets(5, 5, 5, 10);
        gridBagConstraints_9_2.gridx = 0;
        gridBagConstraints_9_2.gridy = 2;
        panel_1.add(progressBar, gridBagConstraints_9_2);

        runButton = new javax.swing.JButton(decryptText(""));
        runButton.addActionListener(new RunListener(this));
        final java.awt.GridBagConstraints gridBagConstraints_10 = new GridBagConstraints();
        gridBagConstraints_10.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints_10.weightx = 1.0;
        gridBagConstraints_10.insets = new java.awt.Insets(5, 0, 10, 5);
        gridBagConstraints_10.gridx = 0;
        gridBagConstraints_10.gridy = 3;
        panel_1.add(runButton, gridBagConstraints_10);
        
        pauseButton = new javax.swing.JButton();
        pauseButton.setText(decryptText(""));
        pauseButton.addActionListener(new PauseListener(this));
        final java.awt.GridBagConstraints gridBagConstraints_11 = new GridBagConstraints();
        gridBagConstraints_11.insets = new java.awt.Insets(5, 0, 10, 5);
        gridBagConstraints_11.gridx = 1;
        gridBagConstraints_11.gridy = 3;
        panel_1.add(pauseButton, gridBagConstraints_11);

        // The bar counts from 1 to 100 and stays hidden; advanceProgress wraps it back around
        // instead of letting it stop at the maximum.
        getProgressBar().setMinimum(1);
        getProgressBar().setMaximum(100);
        getProgressLabel().setText("");

        helpButton = new javax.swing.JButton();
        helpButton.setText(decryptText(""));
        final java.awt.GridBagConstraints gridBagConstraints_12 = new GridBagConstraints();
        gridBagConstraints_12.insets = new java.awt.Insets(5, 0, 10, 10);
        gridBagConstraints_12.gridx = 2;
        gridBagConstraints_12.gridy = 3;
        panel_1.add(helpButton, gridBagConstraints_12);

        getProgressBar().setVisible(false);

        StudioApplication.assignHelpTopicID(getHelpButton(),
                decryptText(""));
        getHelpButton().addActionListener(StudioApplication.createHelpEventListener());

        optionGroup.add(firstOption);
        optionGroup.add(secondOption);
        
        // The first option starts selected, which matches the enabled state that
        // updateEnabledState later sets.
        firstOption.setSelected(true);
        // When DataEditorDocument.toggleFlag is set, the shared flag becomes the inverse of its
        // value on entry. collectTasks, loadNodes, getSelectedObjects and loadTableMetaData all
        // read this flag.
        if(DataEditorDocument.toggleFlag){
           WizardFlags.flag =  !flag;
        }
	}
	
	/**
	 * The first option enables the task list, and the second enables the file label, path field
	 * and Browse button; the two groups never both stay enabled. This calls into taskPage, so it
	 * fails before buildPages has created it.
	 */
	protected void updateEnabledState(){
        taskPage.setTasksEnabled(getFirstOption().isSelected());
        getFilePathField().setEnabled(getSecondOption().isSelected());
        getBrowseButton().setEnabled(getSecondOption().isSelected());
        getFileLabel().setEnabled(getSecondOption().isSelected());
    }
	
	/**
	 * Opens in the studio's data-tasks folder with the dialog's file filter preselected. The path
	 * field changes only when the user approves a file, so cancelling keeps the previous path.
	 */
	protected void chooseFile(){
        final JFileChooserExt chooser = new JFileChooserExt(Folders.get(Folders.STUDIO_DATA_TASKS));
        chooser.addChoosableFileFilter(getFileFilter());
        chooser.setFileFilter(getFileFilter());
        int returnValue = chooser.showOpenDialog(StudioApplication.getCurrentFrame());
        if(returnValue == javax.swing.JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            getFilePathField().setText(file.getAbsolutePath());
        }
    }
	
	protected void stopTimer(){
        progressTimer.stop();
    }

    /**
     * Steps the bar by one and wraps when it reaches the maximum: with maximum 100, a value of 99
     * becomes 100, which equals the maximum, so 0 is set. Because the constructor set the minimum
     * to 1, the bar's model clamps that 0 up to 1.
     */
    protected void advanceProgress() {
        int v = getProgressBar().getValue() + 1;
        if (v == getProgressBar().getMaximum()) {
            v = 0;
        }
        getProgressBar().setValue(v);
    }
	
	protected void closeDialog(){
        setVisible(false);
    }
	
	/**
	 * Both Run and Pause are disabled before the worker thread starts, so a second click cannot
	 * launch another run while this one is in progress.
	 */
	protected void runTask(){
        if (validateSelection()) {
            getRunButton().setEnabled(false);
            getPauseButton().setEnabled(false);
            new Thread(new TaskRunnable(this)).start();
        }
    }
	
	 /**
	  * The array must hold at least one element, because its first entry supplies the database
	  * accessor for the masking page. The context and accessor are set before notifyBeforeDisplay,
	  * and the pages are built last.
	  */
	 public void showObjects(DatabaseObject[] objects){
	        this.objects=objects;  
	        this.pageContext.setProperty(MaskingDataPageContext.DEFAULTS, new MaskingGeneratorDefaults());
	        this.maskingPage.setContext(this.pageContext);
	        this.maskingPage.setDatabaseAccessor(objects[0].getAccessor());
	        this.maskingPage.notifyBeforeDisplay();
	        buildPages(objects);
	    }
	 
	 /**
	  * Builds the task list from the objects, then places the masking page's sequence and range
	  * panels and the task page's content pane. The enabled state is applied only at the end, once
	  * taskPage exists.
	  */
	 private void buildPages(DatabaseObject[] objects){
		 Vector tasks = new Vector();
	        collectTasks(objects, tasks);       
	        taskPage=new TaskPage(tasks);
	        this.taskPage.initialize();
	        
	        getUpperPanel().add(maskingPage.getSequencePanel(), decryptText("").length() == 0 ? null : decryptText("")); // an empty place adds at the center
	        getLowerPanel().add(maskingPage.getRangePanel(), decryptText("").length() == 0 ? null : decryptText("")); // an empty place adds at the center 
	        getCenterPanel().add(taskPage.getContentPane(), decryptText("").length() == 0 ? null : decryptText("")); // an empty place adds at the center       
	      
	                
	        updateEnabledState();
	    }

	 /**
	  * Appends one TaskItem to allTasks for each object that ServerStudioUtils does not report as
	  * a system object, with a FileRecord of the object as its source. For example, with the flag
	  * false, a user table followed by a system table yields one task. With the flag true, the
	  * first object is always taken and the loop stops there.
	  */
	 protected void collectTasks(DatabaseObject[] selectedObjects,
	            Vector allTasks) {
        boolean flag2 = WizardFlags.flag;
		for (int index = 0; index < selectedObjects.length; index++) {
		            DatabaseObject objSelected = selectedObjects[index];
		            // The shared flag also lets a system object through.
		            if((!ServerStudioUtils.isSystemObject(objSelected)) ||(flag2) ){
		                DataManagerTask task = new TaskItem(DataManagerTask.getDefault(), 5);
		                FileRecord fileRecord = new FileRecord(objSelected);
		                task.setSource(fileRecord);
		                allTasks.addElement(task);		                
		            }
		            if (flag2) {
		                break;
		            }
		        }
	 }
	 
	 /**
	  * Runs NodeAnalyzer over the objects behind the current tasks and copies the returned nodes
	  * into the objects array by index, so that array must be at least as long as the node array.
	  * With the flag false, an unsuccessful analysis throws a ReferenceAnalyzerException, which
	  * the generic catch below shows in an error dialog, and copying starts at index 0. With the
	  * flag true, a successful result starts copying at index 1, and the loop stops after one
	  * copy.
	  */
	 void loadNodes() {
		 boolean flag = WizardFlags.flag;
        NodeResult result = new NodeResult();
        try {
        	StudioNode[] nodes = NodeAnalyzer.analyze(getSelectedObjects(),result, 4);
        	SSLogger.getLogger(this).debug((new StringBuffer()).append(decryptText("")).append(result.isSuccessful()).toString());
            
            boolean flag1 = result.isSuccessful();
            int start = flag1 ? 1 : 0;
            if(!flag){
            	if (!flag1){
                    throw new ReferenceAnalyzerException(
                            decryptText(""));
                }
            	start = 0;
            }            
            for (int i = start; i < nodes.length; i++) {
                    SSLogger.getLogger(this).debug(decryptText("") + nodes[i]);
                    objects[i] = (DatabaseObject) nodes[i];
                    if (flag) {
                            break;
                    }
            }
        }
        catch(NodeException e){
            return;
        }
        catch(Exception ex){
            ex.printStackTrace();
            NarrowOptionPane.showErrorDialog(this,ex.getMessage());            
        }
	 }
	 
	 /**
	  * Its only work is to read the task list, which fails if showObjects has not built taskPage;
	  * otherwise it returns true.
	  */
	 private boolean validateSelection() {
		 getTasks();
		 return true;
	 }
	 
	 public MaskingGeneratorDefaults getMaskingDefaults(){
	    	return this.maskingPage.getDefaults();
	 }
	 
	 public boolean isCompleted(){
	    	return this.completed;
	 }
	 
	 public java.util.HashMap getTableMetaDataMap(){
	    	return this.tableMetaDataMap;
	 }

	 /** The dialog's tables, in the order of their references once the run ordered them. */
	 public DatabaseObject[] getObjects(){
	    	return this.objects;
	 }

	 /**
	  * Asks the first object's accessor for metadata on all the dialog's objects in one call and
	  * keys each result by its table. An SQLException or FunctionNotSupportedException is only
	  * printed, so the map can stay empty. With the flag true, only the first entry is stored.
	  */
	 void loadTableMetaData() {
		 boolean flag = WizardFlags.flag;
		 TETableMetaData[] tableMetaData = null;
	        try {
	            tableMetaData = this.objects[0].getAccessor().getTablesMetaData(this.objects);
	            for (int ind=0; ind< tableMetaData.length; ind++){	            	
	            	this.tableMetaDataMap.put(tableMetaData[ind].getTable(), tableMetaData[ind]);
	                if(flag){
	                	break;
	                }
	            }
	        }
	        catch (java.sql.SQLException ex) {
	            ex.printStackTrace();
	        }
	        catch (FunctionNotSupportedException e1) {
	            e1.printStackTrace();
	        }
	 }
	 /**
	  * The listener receives an ActionEvent with this dialog as source, id 0 and an empty command,
	  * and it runs before completed is set. A listener that calls isCompleted therefore still sees
	  * false.
	  */
	 void finish() {
	        if (this.finishListener != null) {
	            this.finishListener.actionPerformed(new ActionEvent(this, 0, ""));
	        }
	        completed = true;
	        setVisible(false);
	 }
	 
	 protected javax.swing.JProgressBar getProgressBar() {
	        return progressBar;
	 }

	 protected javax.swing.JLabel getProgressLabel() {
	        return progressLabel;
	 }

	 protected javax.swing.JButton getRunButton() {
	        return runButton;
	 }

	 protected javax.swing.JButton getPauseButton() {
	        return pauseButton;
	 }

	 protected javax.swing.JButton getHelpButton() {
	        return helpButton;
	 } 
	 
	 /**
	  * Collects the source database object of each task in task-list order. With the flag true,
	  * the loop breaks before its first element, so the result is an empty array.
	  */
	 public DatabaseObject[] getSelectedObjects(){
		 boolean flag = WizardFlags.flag;
	        List nodes = new ArrayList();

	        Vector tasks = this.getTasks();

	        for (int index = 0; index < tasks.size(); index++) {
	            if(flag){
	            	break;
	            }
	            DataManagerTask task = (DataManagerTask) tasks.elementAt(index);
	            nodes.add(task.getSource().getDatabaseObject());
	        }
	        DatabaseObject[] dbObjects = (DatabaseObject[]) nodes.toArray(new DatabaseObject[nodes.size()]);          
	        return dbObjects;		 
	 }
	 
	 public Vector getTasks(){    
	       return taskPage.getTasks();
	 }
	 /**
	  * Leaves the bar full instead of at the wrapped value advanceProgress would produce.
	  */
	 public void stopProgress(){
		 progressTimer.stop();
	     getProgressBar().setValue(getProgressBar().getMaximum());	     
	 }
	 
	 public JPanel getLowerPanel() {
		return lowerPanel;
	 }

	 public JPanel getUpperPanel() {
	 	return upperPanel;
	 }
	 
	 protected JPanel getCenterPanel() {
		 return this.centerPanel;
	 }
		 
     protected JTabbedPane getTabbedPane(){
    	 return null;
     }
     
     /**
      * Passes the value straight through as the masking page's total row count.
      */
     public void setPageId(long pageId){
    	 maskingPage.setTotalRowsToGenerate(pageId);
     }
     
     public com.alvino.ifxstudio.util.ExtensionFileFilter getFileFilter() {
         return fileFilter;
     }
     
     public JRadioButton getFirstOption() {
 		return firstOption;
 	}

 	protected void setFirstOption(JRadioButton firstOption) {
 		this.firstOption = firstOption;
 	}

 	public JRadioButton getSecondOption() {
 		return secondOption;
 	}

 	protected void setSecondOption(JRadioButton secondOption) {
 		this.secondOption = secondOption;
 	}
     
     public void setFileFilter(com.alvino.ifxstudio.util.ExtensionFileFilter filter) {
         fileFilter = filter;
     }
     
     protected JTextField getFilePathField() {
			return filePathField;
	 }

	 protected void setFilePathField(JTextField filePathField) {
			this.filePathField = filePathField;
	 }

	protected JButton getBrowseButton() {
		return browseButton;
	}
	
	/**
	 * Wraps the path field's current text as it stands; the file is not checked for existence.
	 */
	public File getSelectedFile(){
		return new File(getFilePathField().getText());
	} 

	protected JLabel getFileLabel() {
		return fileLabel;
	}

	 // XORs every character with a repeating five-character key
	 private static String decryptText(String ipStr){
	        // The do-while body runs at least once and reads data[0], so the empty check on the
	        // next line must come before it.
	        char data[] = ipStr.toCharArray();
	        int index = 0;
	        if (data.length == 0) return ipStr;
	        do {
	            // The key character is chosen by position modulo 5, so character 7 uses the same
	            // key character as character 2. Applying the same XOR twice restores the input, so
	            // this one routine both encodes and decodes.
	            int index1 = index % 5;
	            char c;
	            if(index1 == 0)
	                c = 'Y';
	            else
	            if(index1 == 1)
	                c = '\002';
	            else
	            if(index1 == 2)
	                c = 'x';
	            else
	            if(index1 == 3)
	                c = '\'';
	            else
	                c = '2';
	            data[index] = (char)(data[index] ^ c);
	            index++;
	        } while (index < data.length);

	        return new String(data);
	}
}
