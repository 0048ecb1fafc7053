/*
 * Builds a wizard page that collects the settings for generating rows of data, and copies those
 * settings to and from a shared defaults object. The constructor stacks three titled panels in one
 * column: general settings at the top (a row count, a checkbox and a help button), sequence inputs
 * in the middle, and range inputs at the bottom. The range panel also holds a character pattern
 * and a nested null-value section. notifyBeforeDisplay loads each input from the object returned
 * by getDefaults. validateData and validateTotalRows call validate on the inputs and let failures
 * propagate. performAction writes the current input values back into that same defaults object.
 * setDatabaseAccessor hands the accessor to the inputs and hides the delete checkbox when the
 * server version is below a threshold.
 */
package com.alvino.datamasking.wizard;

import com.alvino.dataeditor.IconLoader;
import com.alvino.datamasking.MaskingGeneratorDefaults;
import com.alvino.datamasking.model.MaskingInput;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * MaskingGeneratorPage is the main wizard page used to collect the user input necessary to generate data
 */
public class MaskingGeneratorPage extends AbstractWizardPage 
{
	/**
	 * Field initializers run after super() but before the rest of the constructor body, so this
	 * icon already exists when the constructor builds the help button from it.
	 */
	private Icon helpIcon = IconLoader.getIcon(decryptString(""));
	private static final String EMPTY = "";

	protected MaskingInput getIncrementDecimalSequence()
    {
        return incrementDecimalSequence;
    }
    protected MaskingInput getNullValuePercentage()
    {
        return nullValuePercentage;
    }

    /**
     * Read by updateNullValueControls to enable or disable the percentage input, and by
     * performAction to store the null-value flag.
     */
    protected JCheckBox getInsertNullValues()
    {
        return insertNullValues;
    }

    /**
     * Each MaskingInput wraps a Swing component from getComponent() and exposes validate,
     * getValue, setValue, setText and setDatabaseAccessor, which the rest of the page calls. The
     * start and end fields are laid out in pairs on the range panel.
     */
    private MaskingInput endInteger;
	private MaskingInput endDate;
	private MaskingInput endDecimal;
	private MaskingInput startInteger;
	private MaskingInput startDate;
	private MaskingInput startDecimal;
	/**
	 * Inputs for the sequence panel. Each row pairs a start value with a second input in column 3.
	 */
	private MaskingInput startIntegerSequence;
	private MaskingInput incrementIntegerSequence;
	private MaskingInput endDateSequence;
	protected MaskingInput getEndIntegerSequence() {
        return endIntegerSequence;
    }

    private MaskingInput endIntegerSequence;
	private MaskingInput startTimestampSequence;
	private MaskingInput endTimestampSequence;
	private MaskingInput incrementDecimalSequence;
    private MaskingInput startDecimalSequence;
	private MaskingInput startTimestamp;
	private MaskingInput endTimestamp;
	private MaskingInput endDecimalSequence;
	private MaskingInput legacyIntegerSequence;
	private MaskingInput totalRowsToGenerate;
	/**
	 * Hidden by setDatabaseAccessor on older servers. Hiding it keeps its selected state, and
	 * performAction still reads that state.
	 */
	private JCheckBox deleteOldData;
	/**
	 * Cleared by notifyBeforeDisplay each time the page is shown.
	 */
	private JLabel hintLabel;
	/**
	 * Enabled only while insertNullValues is selected; see updateNullValueControls.
	 */
	private MaskingInput nullValuePercentage;
    /**
     * performAction stores this input's raw text through getText rather than a typed getValue,
     * unlike the other inputs.
     */
    private MaskingInput randomCharDataPattern;
	private MaskingInput extraInput;
	private MaskingInput spareInput;
	/**
	 * Both labels are reset to empty text by notifyBeforeDisplay before the page is shown.
	 */
	private JLabel noteLabel;
    private JLabel statusLabel;

	/**
	 * The three panels are kept as fields so that the public getters can hand them to callers.
	 */
	private JPanel rangePanel;
	private JPanel sequencePanel;
	
	private JPanel generalPanel;
	private MaskingInput startDateSequence;

    /**
     * Its selection drives whether nullValuePercentage can be edited.
     */
    private JCheckBox insertNullValues;





	/**
	 * Create the panel.
	 */
	public MaskingGeneratorPage() 
	{
        // The page itself uses a GridBagLayout with one column. The general panel is in row 0, the
        // sequence panel in row 1 and the range panel in row 2, even though the range panel is
        // built first.
        super();
        GridBagLayout panelLayout = new GridBagLayout();
        setLayout(panelLayout);

        // gridwidth 2 together with HORIZONTAL fill lets the general panel stretch across the page
        // width without growing vertically.
        generalPanel = new JPanel();
        generalPanel.setBorder(new TitledBorder(null, decryptString(""), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        
        GridBagConstraints gbc_generalPanel = new GridBagConstraints();
        gbc_generalPanel.gridwidth = 2;
        gbc_generalPanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_generalPanel.insets = new Insets(0, 0, 5, 0);
        gbc_generalPanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_generalPanel.gridx = 0;
        gbc_generalPanel.gridy = 0;
        add(generalPanel, gbc_generalPanel);
        GridBagLayout gbl_generalPanel = new GridBagLayout();
        generalPanel.setLayout(gbl_generalPanel);
        
        // Built with the same factory code as every other field whose value performAction casts to
        // Integer. A change here must keep getValue returning an Integer, or performAction throws
        // ClassCastException.
        totalRowsToGenerate = MaskingInputFactory.create(1);
        // A fixed preferred size keeps the row-count field from shrinking to the width of its
        // current text. The ipadx below widens it further.
        totalRowsToGenerate.getComponent().setPreferredSize(new Dimension(100, 21));
        GridBagConstraints gbc_totalRowsToGenerate = new GridBagConstraints();
        gbc_totalRowsToGenerate.anchor = GridBagConstraints.WEST;
        gbc_totalRowsToGenerate.gridx = 1;
        gbc_totalRowsToGenerate.gridy = 0;

        gbc_totalRowsToGenerate.ipadx = 90;
        gbc_totalRowsToGenerate.insets = new Insets(10, 0, 5, 5);
        generalPanel.add(totalRowsToGenerate.getComponent(), gbc_totalRowsToGenerate);
        
        
        JLabel lblTotalNumberOf = new JLabel(decryptString(""));
        GridBagConstraints gbc_lblTotalNumberOf = new GridBagConstraints();
        gbc_lblTotalNumberOf.anchor = GridBagConstraints.WEST;
        gbc_lblTotalNumberOf.insets = new Insets(10, 0, 5, 5);
        gbc_lblTotalNumberOf.gridx = 0;
        gbc_lblTotalNumberOf.gridy = 0;
        generalPanel.add(lblTotalNumberOf, gbc_lblTotalNumberOf);
        // The help button sits in column 2 beside the row-count field. Its tiny weightx lets it
        // take a share of spare width instead of none.
        HelpButton helpIconLabel = new HelpButton(helpIcon);
        GridBagConstraints gbc_label = new GridBagConstraints();
        gbc_label.weightx = 0.01;
        gbc_label.insets = new Insets(10, 0, 5, 5);
        gbc_label.gridx = 2;
        gbc_label.gridy = 0;
        gbc_label.anchor = GridBagConstraints.WEST;
        generalPanel.add(helpIconLabel, gbc_label);
        // A help topic ID is attached to the button before the listener is added, so a click is
        // resolved through that topic.
        StudioApplication.assignHelpTopicID(helpIconLabel, decryptString(""));
        helpIconLabel.addHelpListener(StudioApplication.createHelpEventListener());
        
        
        deleteOldData = new JCheckBox(decryptString(""));
        GridBagConstraints gbc_deleteOldData = new GridBagConstraints();
        // gridwidth 4 with weightx 1.0 lets the checkbox span every column of the general panel
        // and take the remaining width.
        gbc_deleteOldData.gridwidth = 4;
        gbc_deleteOldData.insets = new Insets(0, 0, 5, 5);
        gbc_deleteOldData.anchor = GridBagConstraints.WEST;
        gbc_deleteOldData.gridx = 0;
        gbc_deleteOldData.weightx = 1.0;
        gbc_deleteOldData.gridy = 1;
        generalPanel.add(deleteOldData, gbc_deleteOldData);
        
        // weighty 1.0 gives this label, in row 2, any extra height in the general panel, which
        // keeps the rows above it packed at the top.
        hintLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_hintLabel = new GridBagConstraints();
        gbc_hintLabel.weighty = 1.0;
        gbc_hintLabel.gridx = 3;
        gbc_hintLabel.gridy = 2;
        generalPanel.add(hintLabel, gbc_hintLabel);
        
        // Only the range panel has weighty 1.0 on the page, so it alone grows when the page is
        // taller than its contents. BOTH fill stretches it in both directions.
        rangePanel = new JPanel();
        rangePanel.setBorder(new TitledBorder(null, decryptString(""), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        GridBagConstraints gbc_rangePanel = new GridBagConstraints();
        gbc_rangePanel.weighty = 1.0;
        gbc_rangePanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_rangePanel.weightx = 1.0;
        gbc_rangePanel.insets = new Insets(0, 0, 5, 0);
        gbc_rangePanel.fill = GridBagConstraints.BOTH;
        gbc_rangePanel.gridx = 0;
        gbc_rangePanel.gridy = 2;
        add(rangePanel, gbc_rangePanel);
        GridBagLayout gbl_rangePanel = new GridBagLayout();
        // Columns 1 and 5 hold the start and end inputs. Giving only those two columns weight 1.0
        // splits extra width equally between them while the label columns keep their natural size.
        gbl_rangePanel.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 1.0};
        rangePanel.setLayout(gbl_rangePanel);
        
        JLabel label = new JLabel(decryptString(""));
        GridBagConstraints gbc_label_5 = new GridBagConstraints();
        gbc_label_5.anchor = GridBagConstraints.EAST;
        gbc_label_5.insets = new Insets(0, 0, 5, 5);
        gbc_label_5.gridx = 0;
        gbc_label_5.gridy = 0;
        rangePanel.add(label, gbc_label_5);
        
        // Row 0 of the range panel pairs a start and an end integer. The labels sit in columns 0
        // and 4, and the inputs in columns 1 and 5.
        startInteger = MaskingInputFactory.create(1);
        GridBagConstraints gbc_startInteger = new GridBagConstraints();
        gbc_startInteger.insets = new Insets(0, 0, 5, 5);
        gbc_startInteger.fill = GridBagConstraints.HORIZONTAL;
        gbc_startInteger.gridx = 1;
        gbc_startInteger.gridy = 0;
        rangePanel.add(startInteger.getComponent(), gbc_startInteger);
        
        JLabel label_1 = new JLabel(decryptString(""));
        GridBagConstraints gbc_label_1 = new GridBagConstraints();
        gbc_label_1.anchor = GridBagConstraints.WEST;
        gbc_label_1.insets = new Insets(0, 0, 5, 5);
        gbc_label_1.gridx = 4;
        gbc_label_1.gridy = 0;
        rangePanel.add(label_1, gbc_label_1);
        
         // NORTHWEST anchor has no visible effect here because HORIZONTAL fill already stretches
         // the field across its cell.
         endInteger = MaskingInputFactory.create(1);
        GridBagConstraints gbc_endInteger = new GridBagConstraints();
        gbc_endInteger.fill = GridBagConstraints.HORIZONTAL;
        gbc_endInteger.insets = new Insets(0, 0, 5, 5);
        gbc_endInteger.anchor = GridBagConstraints.NORTHWEST;
        gbc_endInteger.gridx = 5;
        gbc_endInteger.gridy = 0;
        rangePanel.add(endInteger.getComponent(), gbc_endInteger);
        
        JLabel label_whatTypeOfDateDoYou = new JLabel(decryptString(""));
        GridBagConstraints gbc_label_2 = new GridBagConstraints();
        gbc_label_2.anchor = GridBagConstraints.EAST;
        gbc_label_2.insets = new Insets(0, 0, 5, 5);
        gbc_label_2.gridx = 0;
        gbc_label_2.gridy = 1;
        rangePanel.add(label_whatTypeOfDateDoYou, gbc_label_2);
        
        // Date bounds use the same factory code as every field whose value performAction casts to
        // java.sql.Date.
        startDate = MaskingInputFactory.create(3);
        GridBagConstraints gbc_startDate = new GridBagConstraints();
        gbc_startDate.insets = new Insets(0, 0, 5, 5);
        gbc_startDate.fill = GridBagConstraints.HORIZONTAL;
        gbc_startDate.gridx = 1;
        gbc_startDate.gridy = 1;
        rangePanel.add(startDate.getComponent(), gbc_startDate);
        
        JLabel filledWithLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_filledWithLabel = new GridBagConstraints();
        gbc_filledWithLabel.anchor = GridBagConstraints.NORTHEAST;
        gbc_filledWithLabel.insets = new Insets(0, 0, 5, 5);
        gbc_filledWithLabel.gridx = 4;
        gbc_filledWithLabel.gridy = 1;
        rangePanel.add(filledWithLabel, gbc_filledWithLabel);
        
        endDate = MaskingInputFactory.create(3);
        GridBagConstraints gbc_endDate = new GridBagConstraints();
        gbc_endDate.insets = new Insets(0, 0, 5, 5);
        gbc_endDate.fill = GridBagConstraints.HORIZONTAL;
        gbc_endDate.gridx = 5;
        gbc_endDate.gridy = 1;
        rangePanel.add(endDate.getComponent(), gbc_endDate);
        
        JLabel thisDateToLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_thisDateToLabel = new GridBagConstraints();
        gbc_thisDateToLabel.anchor = GridBagConstraints.EAST;
        gbc_thisDateToLabel.insets = new Insets(0, 0, 5, 5);
        gbc_thisDateToLabel.gridx = 0;
        gbc_thisDateToLabel.gridy = 2;
        rangePanel.add(thisDateToLabel, gbc_thisDateToLabel);
        
        // Timestamp bounds use the same factory code as every field whose value performAction
        // casts to Timestamp.
        startTimestamp = MaskingInputFactory.create(4);
        GridBagConstraints gbc_startTimestamp = new GridBagConstraints();
        gbc_startTimestamp.insets = new Insets(0, 0, 5, 5);
        gbc_startTimestamp.fill = GridBagConstraints.HORIZONTAL;
        gbc_startTimestamp.gridx = 1;
        gbc_startTimestamp.gridy = 2;
        rangePanel.add(startTimestamp.getComponent(), gbc_startTimestamp);
        
        JLabel andLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_andLabel = new GridBagConstraints();
        gbc_andLabel.anchor = GridBagConstraints.EAST;
        gbc_andLabel.insets = new Insets(0, 0, 5, 5);
        gbc_andLabel.gridx = 4;
        gbc_andLabel.gridy = 2;
        rangePanel.add(andLabel, gbc_andLabel);
        
        endTimestamp = MaskingInputFactory.create(4);
        GridBagConstraints gbc_endTimestamp = new GridBagConstraints();
        gbc_endTimestamp.insets = new Insets(0, 0, 5, 5);
        gbc_endTimestamp.fill = GridBagConstraints.HORIZONTAL;
        gbc_endTimestamp.gridx = 5;
        gbc_endTimestamp.gridy = 2;
        rangePanel.add(endTimestamp.getComponent(), gbc_endTimestamp);


        
        // The decimal pair goes in row 4, and row 3 stays empty. GridBagLayout gives a row with no
        // components zero height, so no gap appears.
        JLabel startDecimalLabel= new JLabel(decryptString(""));
        GridBagConstraints gbc_startDecimalLabel = new GridBagConstraints();
        gbc_startDecimalLabel.anchor = GridBagConstraints.EAST;
        gbc_startDecimalLabel.insets = new Insets(0, 0, 5, 5);
        gbc_startDecimalLabel.gridx = 0;
        gbc_startDecimalLabel.gridy = 4;
        rangePanel.add(startDecimalLabel, gbc_startDecimalLabel);        
        // Decimal inputs use the same factory code as every field whose value performAction casts
        // to Double.
        startDecimal = MaskingInputFactory.create(2);
        GridBagConstraints gbc_startDecimal = new GridBagConstraints();
        gbc_startDecimal.insets = new Insets(0, 0, 5, 5);
        gbc_startDecimal.fill = GridBagConstraints.HORIZONTAL;
        gbc_startDecimal.gridx = 1;
        gbc_startDecimal.gridy = 4;
        rangePanel.add(startDecimal.getComponent(), gbc_startDecimal);  

        JLabel andDecimalLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_andDecimalLabel = new GridBagConstraints();
        gbc_andDecimalLabel.anchor = GridBagConstraints.EAST;
        gbc_andDecimalLabel.insets = new Insets(0, 0, 5, 5);
        gbc_andDecimalLabel.gridx = 4;
        gbc_andDecimalLabel.gridy = 4;
        rangePanel.add(andDecimalLabel, gbc_andDecimalLabel);
        endDecimal = MaskingInputFactory.create(2);
        GridBagConstraints gbc_endDecimal = new GridBagConstraints();
        gbc_endDecimal.insets = new Insets(0, 0, 5, 5);
        gbc_endDecimal.fill = GridBagConstraints.HORIZONTAL;
        gbc_endDecimal.gridx = 5;
        gbc_endDecimal.gridy = 4;
        rangePanel.add(endDecimal.getComponent(), gbc_endDecimal);
        

        
        // Row 5 holds a single pattern input with no end partner, so columns 4 and 5 of this row
        // stay empty.
        JLabel randomStuffLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_randomStuffLabel = new GridBagConstraints();
        gbc_randomStuffLabel.anchor = GridBagConstraints.EAST;
        gbc_randomStuffLabel.insets = new Insets(0, 0, 5, 5);
        gbc_randomStuffLabel.gridx = 0;
        gbc_randomStuffLabel.gridy = 5;
        rangePanel.add(randomStuffLabel, gbc_randomStuffLabel);  
        
        // The only input built with this factory code. Its content is read back as text, not as a
        // typed value.
        randomCharDataPattern = MaskingInputFactory.create(6);
        GridBagConstraints gbc_wikt = new GridBagConstraints();
        gbc_wikt.insets = new Insets(0, 0, 5, 5);
        gbc_wikt.fill = GridBagConstraints.HORIZONTAL;
        gbc_wikt.gridx = 1;
        gbc_wikt.gridy = 5;
        rangePanel.add(randomCharDataPattern.getComponent(), gbc_wikt);
        

        
        // A nested panel spanning all six columns keeps the checkbox, the percentage field and its
        // suffix label aligned among themselves, independent of the range panel's column widths.
        // Rows 6 and 7 are empty and collapse to zero height.
        JPanel nullValuePanel = new JPanel();
        GridBagConstraints gbc_nullValuePanel = new GridBagConstraints();
        gbc_nullValuePanel.anchor = GridBagConstraints.NORTHWEST;
        gbc_nullValuePanel.gridwidth = 6;
        gbc_nullValuePanel.insets = new Insets(0, 0, 5, 5);
        gbc_nullValuePanel.fill = GridBagConstraints.BOTH;
        gbc_nullValuePanel.gridx = 0;
        gbc_nullValuePanel.gridy = 8;
        rangePanel.add(nullValuePanel, gbc_nullValuePanel);
        nullValuePanel.setLayout(new GridBagLayout());
        
        // The checkbox spans four columns of the nested panel and takes its spare width through
        // weightx 1.0.
        insertNullValues = new JCheckBox(decryptString(""));
        // The listener receives this page, so the toggle can act on the page's controls. The
        // constructor's final call sets the initial enabled state separately.
        insertNullValues.addActionListener(new NullValueToggleListener(this));
        GridBagConstraints gbc_insertNullValues = new GridBagConstraints();
        gbc_insertNullValues.anchor = GridBagConstraints.WEST;
        gbc_insertNullValues.weightx = 1.0;
        gbc_insertNullValues.gridwidth = 4;
        gbc_insertNullValues.insets = new Insets(0, 0, 5, 5);
        gbc_insertNullValues.gridx = 0;
        gbc_insertNullValues.gridy = 0;
        nullValuePanel.add(insertNullValues, gbc_insertNullValues);
        
        
        JLabel percentToGenerateLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_percentToGenerateLabel = new GridBagConstraints();
        gbc_percentToGenerateLabel.insets = new Insets(0, 20, 5, 5);
        gbc_percentToGenerateLabel.gridx = 0;
        gbc_percentToGenerateLabel.gridy = 1;
        nullValuePanel.add(percentToGenerateLabel, gbc_percentToGenerateLabel);
        
        // Same integer factory code as the row count. performAction casts its value to Integer.
        nullValuePercentage = MaskingInputFactory.create(1);
        GridBagConstraints gbc_nullValuePercentage = new GridBagConstraints();
        // Extra internal padding keeps the percentage field wide enough to type in, even though
        // its column carries no weight.
        gbc_nullValuePercentage.ipadx = 50;
        gbc_nullValuePercentage.insets = new Insets(0, 0, 5, 5);
        gbc_nullValuePercentage.fill = GridBagConstraints.HORIZONTAL;
        gbc_nullValuePercentage.gridx = 1;
        gbc_nullValuePercentage.gridy = 1;

        nullValuePanel.add(nullValuePercentage.getComponent(), gbc_nullValuePercentage);
        
        // The left inset of 20 on the label in the row above indents this row under the checkbox.
        // This trailing label sits in column 2, directly after the field.
        JLabel percentSignLabel = new JLabel("");
        GridBagConstraints gbc_percentSignLabel = new GridBagConstraints();
        gbc_percentSignLabel.insets = new Insets(0, 0, 5, 0);
        gbc_percentSignLabel.gridx = 2;
        gbc_percentSignLabel.gridy = 1;
        nullValuePanel.add(percentSignLabel, gbc_percentSignLabel); 
        
        // weighty 1.0 in row 9, the last row, gives this label the range panel's extra height,
        // keeping the input rows at the top.
        noteLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_thePercentDesignates = new GridBagConstraints();
        gbc_thePercentDesignates.gridwidth = 6;
        gbc_thePercentDesignates.weighty = 1.0;
        gbc_thePercentDesignates.weightx = 1.0;
        gbc_thePercentDesignates.gridx = 0;
        gbc_thePercentDesignates.gridy = 9;
        rangePanel.add(noteLabel, gbc_thePercentDesignates);
        

        // Unlike the range panel, this panel has no weighty, so it keeps its natural height and
        // sits between the general and range panels.
        sequencePanel = new JPanel();
        sequencePanel.setBorder(new TitledBorder(null, decryptString(""), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        GridBagConstraints gbc_sequencePanel = new GridBagConstraints();
        gbc_sequencePanel.weightx = 1.0;
        gbc_sequencePanel.insets = new Insets(0, 0, 5, 0);
        gbc_sequencePanel.fill = GridBagConstraints.HORIZONTAL;
        gbc_sequencePanel.gridx = 0;
        gbc_sequencePanel.gridy = 1;
        add(sequencePanel, gbc_sequencePanel);
        GridBagLayout gbl_sequencePanel = new GridBagLayout();
        // Same weights as the range panel. Here the inputs occupy columns 0 to 3, so column 1 (the
        // start inputs) is the used column that absorbs extra width.
        gbl_sequencePanel.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 1.0};
        sequencePanel.setLayout(gbl_sequencePanel);
        
        JLabel integerStartingWithLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_integerStartingWithLabel = new GridBagConstraints();
        gbc_integerStartingWithLabel.insets = new Insets(0, 0, 5, 5);
        gbc_integerStartingWithLabel.anchor = GridBagConstraints.EAST;
        gbc_integerStartingWithLabel.gridx = 0;
        gbc_integerStartingWithLabel.gridy = 0;
        sequencePanel.add(integerStartingWithLabel, gbc_integerStartingWithLabel);
        
        // Each sequence row puts its start input in column 1 and its second input in column 3,
        // with labels in columns 0 and 2.
        startIntegerSequence = MaskingInputFactory.create(1);
        GridBagConstraints gbc_startIntegerSequence = new GridBagConstraints();
        gbc_startIntegerSequence.weightx = 1.0;
        gbc_startIntegerSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_startIntegerSequence.insets = new Insets(0, 0, 5, 5);
        gbc_startIntegerSequence.gridx = 1;
        gbc_startIntegerSequence.gridy = 0;
        sequencePanel.add(startIntegerSequence.getComponent(), gbc_startIntegerSequence);
        
        JLabel withAnIncrementLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_withAnIncrementLabel = new GridBagConstraints();
        gbc_withAnIncrementLabel.anchor = GridBagConstraints.EAST;
        gbc_withAnIncrementLabel.insets = new Insets(0, 0, 5, 5);
        gbc_withAnIncrementLabel.gridx = 2;
        gbc_withAnIncrementLabel.gridy = 0;
        sequencePanel.add(withAnIncrementLabel, gbc_withAnIncrementLabel);
        
        incrementIntegerSequence = MaskingInputFactory.create(1);
        GridBagConstraints gbc_incrementIntegerSequence = new GridBagConstraints();
        gbc_incrementIntegerSequence.insets = new Insets(0, 0, 5, 0);
        gbc_incrementIntegerSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_incrementIntegerSequence.gridx = 3;
        gbc_incrementIntegerSequence.gridy = 0;
        // A large internal padding gives column 3 a wide minimum. The other column-3 inputs fill
        // that width because they use HORIZONTAL fill.
        gbc_incrementIntegerSequence.ipadx = 150;

        sequencePanel.add(incrementIntegerSequence.getComponent(), gbc_incrementIntegerSequence);
        
        JLabel startingWithLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_startingWithLabel = new GridBagConstraints();
        gbc_startingWithLabel.anchor = GridBagConstraints.NORTHEAST;
        gbc_startingWithLabel.insets = new Insets(0, 0, 5, 5);
        gbc_startingWithLabel.gridx = 0;
        gbc_startingWithLabel.gridy = 1;
        sequencePanel.add(startingWithLabel, gbc_startingWithLabel);
        
         // Row 1 pairs a date start with a second input built from a different factory code than
         // the start.
         startDateSequence = MaskingInputFactory.create(3);
        GridBagConstraints gbc_startDateSequence = new GridBagConstraints();
        gbc_startDateSequence.insets = new Insets(0, 0, 5, 5);
        gbc_startDateSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_startDateSequence.gridx = 1;
        gbc_startDateSequence.gridy = 1;
        sequencePanel.add(startDateSequence.getComponent(), gbc_startDateSequence);
        
        JLabel lastingForLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_lastingForLabel = new GridBagConstraints();
        gbc_lastingForLabel.anchor = GridBagConstraints.EAST;
        gbc_lastingForLabel.insets = new Insets(0, 0, 5, 5);
        gbc_lastingForLabel.gridx = 2;
        gbc_lastingForLabel.gridy = 1;
        sequencePanel.add(lastingForLabel, gbc_lastingForLabel);
        
        // This factory code is used only for the second input of the date and timestamp sequence
        // rows.
        endDateSequence = MaskingInputFactory.create(7);
        GridBagConstraints gbc_endDateSequence = new GridBagConstraints();
        gbc_endDateSequence.insets = new Insets(0, 0, 5, 0);
        gbc_endDateSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_endDateSequence.gridx = 3;
        gbc_endDateSequence.gridy = 1;
        sequencePanel.add(endDateSequence.getComponent(), gbc_endDateSequence);
        
        JLabel startingWithLabel_1 = new JLabel(decryptString(""));
        GridBagConstraints gbc_startingWithLabel_1 = new GridBagConstraints();
        gbc_startingWithLabel_1.anchor = GridBagConstraints.EAST;
        gbc_startingWithLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_startingWithLabel_1.gridx = 0;
        gbc_startingWithLabel_1.gridy = 2;
        sequencePanel.add(startingWithLabel_1, gbc_startingWithLabel_1);
        
        // Row 2 mirrors row 1 with a timestamp start value.
        startTimestampSequence = MaskingInputFactory.create(4);
        GridBagConstraints gbc_startTimestampSequence = new GridBagConstraints();
        gbc_startTimestampSequence.insets = new Insets(0, 0, 5, 5);
        gbc_startTimestampSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_startTimestampSequence.gridx = 1;
        gbc_startTimestampSequence.gridy = 2;
        sequencePanel.add(startTimestampSequence.getComponent(), gbc_startTimestampSequence);
        
        JLabel lastingForLabel_1 = new JLabel(decryptString(""));
        GridBagConstraints gbc_lastingForLabel_1 = new GridBagConstraints();
        gbc_lastingForLabel_1.anchor = GridBagConstraints.NORTHEAST;
        gbc_lastingForLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_lastingForLabel_1.gridx = 2;
        gbc_lastingForLabel_1.gridy = 2;
        sequencePanel.add(lastingForLabel_1, gbc_lastingForLabel_1);
        
        endTimestampSequence = MaskingInputFactory.create(7);
        GridBagConstraints gbc_endTimestampSequence = new GridBagConstraints();
        gbc_endTimestampSequence.insets = new Insets(0, 0, 5, 0);
        gbc_endTimestampSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_endTimestampSequence.gridx = 3;
        gbc_endTimestampSequence.gridy = 2;
        sequencePanel.add(endTimestampSequence.getComponent(), gbc_endTimestampSequence);
 
        
        JLabel startingWithLabel_2 = new JLabel(decryptString(""));
        GridBagConstraints gbc_startingWithLabel_2 = new GridBagConstraints();
        gbc_startingWithLabel_2.anchor = GridBagConstraints.EAST;
        gbc_startingWithLabel_2.insets = new Insets(0, 0, 5, 5);
        gbc_startingWithLabel_2.gridx = 0;
        gbc_startingWithLabel_2.gridy = 3;
        sequencePanel.add(startingWithLabel_2, gbc_startingWithLabel_2);
        
        // Row 3 pairs a decimal start with a decimal increment, both built with the decimal
        // factory code.
        startDecimalSequence = MaskingInputFactory.create(2);
        GridBagConstraints gbc_startDecimalSequence = new GridBagConstraints();
        gbc_startDecimalSequence.insets = new Insets(0, 0, 5, 5);
        gbc_startDecimalSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_startDecimalSequence.gridx = 1;
        gbc_startDecimalSequence.gridy = 3;
        sequencePanel.add(startDecimalSequence.getComponent(), gbc_startDecimalSequence);
        
        JLabel withAnIncrementLabel_1= new JLabel(decryptString(""));
        GridBagConstraints gbc_withAnIncrementLabel_1 = new GridBagConstraints();
        gbc_withAnIncrementLabel_1.anchor = GridBagConstraints.EAST;
        gbc_withAnIncrementLabel_1.insets = new Insets(0, 0, 5, 5);
        gbc_withAnIncrementLabel_1.gridx = 2;
        gbc_withAnIncrementLabel_1.gridy = 3;
        sequencePanel.add(withAnIncrementLabel_1, gbc_withAnIncrementLabel_1);
        
        incrementDecimalSequence = MaskingInputFactory.create(2);
        GridBagConstraints gbc_incrementDecimalSequence = new GridBagConstraints();
        gbc_incrementDecimalSequence.insets = new Insets(0, 0, 5, 0);
        gbc_incrementDecimalSequence.fill = GridBagConstraints.HORIZONTAL;
        gbc_incrementDecimalSequence.gridx = 3;
        gbc_incrementDecimalSequence.gridy = 3;
        sequencePanel.add(incrementDecimalSequence.getComponent(), gbc_incrementDecimalSequence);
        
        
        // Placed in row 4 with weighty 1.0, so any extra height in the sequence panel goes below
        // the inputs.
        statusLabel = new JLabel(decryptString(""));
        GridBagConstraints gbc_statusLabel = new GridBagConstraints();
        gbc_statusLabel.gridwidth = 4;
        gbc_statusLabel.weightx = 1.0;
        gbc_statusLabel.weighty = 1.0;
        gbc_statusLabel.insets = new Insets(0, 0, 0, 5);
        gbc_statusLabel.gridx = 0;
        gbc_statusLabel.gridy = 4;
        sequencePanel.add(statusLabel, gbc_statusLabel);
        // A JCheckBox starts unselected, so this call disables the percentage field until the user
        // checks the box. Without it the field would stay editable in its initial state.
        updateNullValueControls();
    }

	/**
	 * performAction and notifyBeforeDisplay reach the pattern input through this getter.
	 */
	protected MaskingInput getRandomCharDataPattern()
    {
        return randomCharDataPattern;
    }

    /**
     * Keeps the percentage input's enabled state in step with the checkbox. Checked enables it;
     * unchecked disables it.
     */
    protected void updateNullValueControls()
    {
        // Only the enabled state changes. The field's text stays, so performAction still stores
        // the percentage even when the box is unchecked.
        getNullValuePercentage().getComponent().setEnabled(getInsertNullValues().isSelected());
    }

    protected MaskingInput getStartInteger()
    {
        return startInteger;
    }

    protected MaskingInput getStartDate()
    {
        return startDate;
    }

    protected MaskingInput getStartTimestamp()
    {
        return startTimestamp;
    }

    protected MaskingInput getEndDecimalSequence()
    {
        return endDecimalSequence;
    }

    protected MaskingInput getStartDecimal()
    {
        return startDecimal;
    }

    protected MaskingInput getEndInteger()
    {
        return endInteger;
    }

    protected MaskingInput getEndDate()
    {
        return endDate;
    }

    protected MaskingInput getEndTimestamp()
    {
        return endTimestamp;
    }

    protected MaskingInput getLegacyIntegerSequence()
    {
        return legacyIntegerSequence;
    }

    protected MaskingInput getEndDecimal()
    {
        return endDecimal;
    }

    protected MaskingInput getStartIntegerSequence()
    {
        return startIntegerSequence;
    }

    protected MaskingInput getStartDateSequence()
    {
        return startDateSequence;
    }

    protected MaskingInput getStartTimestampSequence()
    {
        return startTimestampSequence;
    }

    protected MaskingInput getStartDecimalSequence()
    {
        return startDecimalSequence;
    }

    protected MaskingInput getIncrementIntegerSequence()
    {
        return incrementIntegerSequence;
    }

    protected MaskingInput getEndDateSequence()
    {
        return endDateSequence;
    }

    protected MaskingInput getEndTimestampSequence()
    {
        return endTimestampSequence;
    }

    protected MaskingInput getTotalRowsToGenerate()
    {
        return totalRowsToGenerate;
    }

    protected JCheckBox getDeleteOldData()
    {
        return deleteOldData;
    }

    protected JLabel getHintLabel()
    {
        return hintLabel;
    }

    /**
     * The page is itself the Swing component, so the wizard can place this object directly.
     */
    public Component getComponent()
    {
        return this;
    }

    /**
     * Returns the same decoded constant on every call, whatever the state of the inputs.
     */
    public String getHintText()
    {
        return decryptString("");
    }

    /**
     * Checks only the row-count input. Any exception from validate, checked or not, is replaced by
     * a ValidationException with a fixed message, so callers see one exception type.
     */
    public void validateTotalRows()throws ValidationException
    {
        try
        {
            getTotalRowsToGenerate().validate();
            // Focus moves to the row-count field only when validate returned normally. A failure
            // jumps straight to the catch block.
            getTotalRowsToGenerate().getComponent().requestFocus();
        }
        catch (Exception e)
        {
            // The original exception is not passed on as a cause, so its message and stack trace
            // are lost here.
            throw new ValidationException(decryptString(""));
        }
    }

    /**
     * Calls validate on a fixed list of inputs in order. The first one that throws ends the
     * method, and its exception propagates unchanged, so the inputs after it are not checked.
     */
    public void validateData()throws Exception
    {
        getStartInteger().validate();
        getEndDate().validate();
        getEndDateSequence().validate();
        getEndDecimal().validate();
        getStartDecimal().validate();
        getEndInteger().validate();
        getIncrementIntegerSequence().validate();
        getStartInteger().validate();
        getStartDateSequence().validate();
        getStartTimestampSequence().validate();
        getStartDate().validate();
        getEndTimestampSequence().validate();
        getStartTimestamp().validate();
        getEndTimestamp().validate();
        getStartDecimalSequence().validate();
        getIncrementDecimalSequence().validate();
        getStartIntegerSequence().validate();
    }

    /**
     * Passes the same accessor to a fixed list of inputs, then uses it to read the server version.
     * A null accessor therefore throws NullPointerException at the version lookup, after the
     * inputs have received null.
     */
    public void setDatabaseAccessor(DatabaseAccessor accesor)
    {
        getStartInteger().setDatabaseAccessor(accesor);
        getEndDate().setDatabaseAccessor(accesor);
        getEndDateSequence().setDatabaseAccessor(accesor);
        getEndDecimal().setDatabaseAccessor(accesor);
        getStartDecimal().setDatabaseAccessor(accesor);
        getEndInteger().setDatabaseAccessor(accesor);
        getIncrementIntegerSequence().setDatabaseAccessor(accesor);
        getStartInteger().setDatabaseAccessor(accesor);
        getTotalRowsToGenerate().setDatabaseAccessor(accesor);
        getStartDateSequence().setDatabaseAccessor(accesor);
        getStartTimestampSequence().setDatabaseAccessor(accesor);
        getStartDate().setDatabaseAccessor(accesor);
        getNullValuePercentage().setDatabaseAccessor(accesor);
        getStartTimestamp().setDatabaseAccessor(accesor);
        getEndTimestamp().setDatabaseAccessor(accesor);
        // The version string comes from the accessor's session and is compared against a decoded
        // constant.
        String version = accesor.getSession().getServerVersion();
        if (!ServerStudioUtils.versionEqualOrGreater(version, decryptString("")))
        {
            // The checkbox is only ever hidden, never shown again, so a page hidden for one
            // accessor stays hidden if a newer server is set later.
            getDeleteOldData().setVisible(false);
        }
    }

    /**
     * Copies each input's current value into the shared defaults object. notifyBeforeDisplay later
     * reads those values back into the inputs. Each cast must match the type that the input's
     * getValue returns; a mismatch throws ClassCastException out of this method.
     */
    public void performAction() throws Exception
    {
        // getDefaults returns the object that is then changed in place; no new defaults instance
        // is created.
        MaskingGeneratorDefaults defaults = getDefaults();
        defaults.setStartInteger((Integer)getStartInteger().getValue());
        defaults.setStartIntegerSequence((Integer)getStartIntegerSequence().getValue());
        defaults.setStartDate((Date)getStartDate().getValue());
        defaults.setEndDate((Date)getEndDate().getValue());
        defaults.setEndDecimal((Double)getEndDecimal().getValue());
        defaults.setStartDecimal((Double)getStartDecimal().getValue());
        defaults.setEndInteger((Integer)getEndInteger().getValue());
        defaults.setIncrementIntegerSequence((Integer)getIncrementIntegerSequence().getValue());
        // The row count is stored as Integer here but read back by notifyBeforeDisplay as a number
        // compared against -1L.
        defaults.setTotalNumberOgRowsToGenerate((Integer)getTotalRowsToGenerate().getValue());
        defaults.setStartDateSequence((Date)getStartDateSequence().getValue());
        defaults.setStartTimestampSequence((Timestamp)getStartTimestampSequence().getValue());
        defaults.setStartTimestamp((Timestamp)getStartTimestamp().getValue());
        defaults.setEndTimestamp((Timestamp)getEndTimestamp().getValue());
        // The checkbox states are stored as plain booleans, so a hidden delete checkbox still
        // contributes its selected state.
        defaults.setDeleteOldData(getDeleteOldData().isSelected());
        defaults.setInsertNullValues(getInsertNullValues().isSelected());
        // Stored whether or not the null-value checkbox is selected; the flag saved just above
        // tells the two cases apart.
        defaults.setNullValuePercentage((Integer)getNullValuePercentage().getValue());
        defaults.setStartDecimalSequence((Double)getStartDecimalSequence().getValue());
        defaults.setIncrementDecimalSequence((Double)getIncrementDecimalSequence().getValue());
        // Stored as raw text, so whatever the user typed is saved without conversion.
        defaults.setRandomCharDataPattern(getRandomCharDataPattern().getText());


    }


    /**
     * Clears the three message labels and then fills every input from the defaults object, so
     * edits made before the page was last left are replaced by the stored defaults.
     */
    public void notifyBeforeDisplay()
    {
        getStatusLabel().setText("");
        getNoteLabel().setText("");
        getHintLabel().setText("");
        // Numeric defaults go through String.valueOf into setText, while date and timestamp
        // defaults go through setValue. This matches how performAction reads them back.
        MaskingGeneratorDefaults defaults = getDefaults();
        getStartInteger().setText(String.valueOf(defaults.getStartInteger()));
        getStartIntegerSequence().setText(String.valueOf(defaults.getStartIntegerSequence()));
        getStartDate().setValue(defaults.getStartDate());
        getEndDate().setValue(defaults.getEndDate());
        getEndDecimal().setText(String.valueOf(defaults.getEndDecimal()));
        getStartDecimal().setText(String.valueOf(defaults.getStartDecimal()));
        getEndInteger().setText(String.valueOf(defaults.getEndInteger()));
        getIncrementIntegerSequence().setText(String.valueOf(defaults.getIncrementIntegerSequence()));
        // Only a count of zero or more replaces the field. A negative stored count, for example
        // -1, leaves whatever text the field already holds.
        if (defaults.getTotalNumberOfRowsToGenerate() > -1L)
        {
            getTotalRowsToGenerate().setText(String.valueOf(defaults.getTotalNumberOfRowsToGenerate()));
        }
        getStartDateSequence().setValue(defaults.getStartDateSequence());
        getStartTimestampSequence().setValue(defaults.getStartTimestampSequence());
        getStartTimestamp().setValue(defaults.getStartTimestamp());
        getEndTimestamp().setValue(defaults.getEndTimestamp());
        getDeleteOldData().setSelected(defaults.isDeleteOldData());
        // setSelected on a JCheckBox does not fire ActionEvents, so the toggle listener does not
        // run here. That is why updateNullValueControls is called explicitly on the next line.
        getInsertNullValues().setSelected(defaults.isInsertNullValues());
        updateNullValueControls();
        // The percentage text is set after the enabled state is updated. setText works on a
        // disabled field either way, so the order only matters for the enabled state itself.
        getNullValuePercentage().setText(String.valueOf(defaults.getNullValuePercentage()));
        getStartDecimalSequence().setText(String.valueOf(defaults.getStartDecimalSequence()));
        getIncrementDecimalSequence().setText(String.valueOf(defaults.getIncrementDecimalSequence()));
        // The pattern text is restored as stored, matching performAction's use of getText.
        getRandomCharDataPattern().setText(defaults.getRandomCharDataPattern());

    }

    /**
     * Returns null for every property name, so this page exposes no properties to other pages.
     */
    public Object getPageProperty(String propertyName)
    {
        return null;
    }

    /**
     * Ignores the array of pages; this page keeps no references to the others.
     */
    public void setRelativePages(WizardPage[] allPages)
    {
    }

    /**
     * Returns null, so the page supplies no icon of its own.
     */
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * Returns null rather than an empty array; callers must handle null.
     */
    public String[] getButtonNames()
    {
        return null;
    }

    /**
     * Reports every button as visible, whatever the button is.
     */
    public boolean shouldBeVisible(JButton button)
    {
        return true;
    }
    /**
     * Never throws, so leaving backwards from this page is never blocked here.
     */
    public void allowToGoBack()throws Exception
    {

    }
    /**
     * Returns false whatever the state of the inputs.
     */
    public boolean isFinishAllowed()
    {
        return false;
    }
    
    /**
     * Public, unlike most getters here, so code outside the package can set this note text.
     */
    public JLabel getNoteLabel()
    {
        return noteLabel;
    }

    protected JLabel getStatusLabel()
    {
        return statusLabel;
    }

    /**
     * Public access to the layout panels lets callers add to them or restyle them after
     * construction.
     */
    public JPanel getRangePanel()
    {
        return rangePanel;
    }

    public JPanel getSequencePanel()
    {
        return sequencePanel;
    }

    public JPanel getGeneralPanel()
    {
        return generalPanel;
    }
    
    /**
     * Sets the row-count input directly, without going through the defaults object.
     */
    public void setTotalRowsToGenerate(long numberOfRowsToGenerate)
    {
        // The long is narrowed to int before boxing. Values above Integer.MAX_VALUE wrap:
        // 3000000000L becomes -1294967296.
        getTotalRowsToGenerate().setValue(Integer.valueOf((int) numberOfRowsToGenerate));
    }

	// XORs each character with a key that cycles every five positions
	private static String decryptString(String encoded)
	{
	    // Works on a copy of the characters as an array, so each one can be replaced in place
	    // before a new String is built.
	    char[] ca = encoded.toCharArray();
	    int caLength = ca.length;
	    // A do-while runs its body at least once. Without this guard a zero-length input would
	    // read index 0 and throw ArrayIndexOutOfBoundsException.
	    if (caLength == 0) return encoded;
	    int i = 0;
	    do
	    {
	        int key;
	        // The key depends only on the position modulo 5, so positions 0, 5, 10 and so on share
	        // a key. For example, position 7 gives 7 % 5 = 2 and uses the third key.
	        switch (i % 5)
	        {
	            case 0:
	                key = 29;
	                break;
	            case 1:
	                key = 102;
	                break;
	            case 2:
	                key = 51;
	                break;
	            case 3:
	                key = 13;
	                break;
	            default:
	                key = 5;
	                break;
	        }
	        // XOR with the same key twice restores the original character, so applying this method
	        // twice returns the input unchanged. The cast keeps the result within char.
	        ca[i] = (char)(ca[i] ^ key);
	        i++;
	    }
	    while (i < caLength);
	    // Builds a new String from the changed array rather than returning the input.
	    return new String(ca);
	}


}
