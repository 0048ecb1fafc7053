/*
 * Builds a modal dialog on SSJEDialog with a hint text, two mutually exclusive radio choices, a
 * status label and OK/Cancel buttons. A caller creates it and shows it, then reads confirmed and
 * isFirstRadioSelected once it has been disposed. OK and Cancel reach onOk and onCancel through
 * the small listener classes. Components sit on a GridBagLayout grid two columns wide.
 */
package com.alvino.debuger;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class ConfigureDialog extends SSJEDialog
{
	HintTextArea		hintArea		= new HintTextArea();
	GridBagLayout		layout			= new GridBagLayout();
	JRadioButton		firstRadio		= new JRadioButton();
	JRadioButton		secondRadio		= new JRadioButton();
	JButton				cancelButton	= new JButton();
	JButton				okButton		= new JButton();
	ButtonGroup			radioGroup		= new ButtonGroup();
	/**
	 * Starts true, so closing the window any way other than Cancel leaves it true; only onCancel
	 * sets it false.
	 */
	boolean				confirmed		= true;
	Border				border;
	JLabel				statusLabel		= new JLabel();

	public ConfigureDialog()
	{
		super(StudioApplication.getCurrentFrame());
		// Layout failures are printed, not thrown, so the dialog is still created even when some
		// components were not added.
		try
		{
			buildLayout();
			setSize(350, 270);
			setModal(true);
			// A null argument centres the dialog on the screen rather than on a parent window.
			setLocationRelativeTo(null);
			setTitle(StudioApplication.getTitle());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void buildLayout() throws Exception
	{
		border = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(148, 145, 140)), BorderFactory
				.createEmptyBorder(5, 5, 5, 5));
		hintArea.setBorder(border);
		hintArea
				.setText((ConfigureDialog
						.decode("")));
		this.getContentPane().setLayout(layout);
		// The first radio is the default choice; the ButtonGroup added below keeps at most one of
		// the two selected.
		firstRadio.setSelected(true);
		firstRadio.setText((ConfigureDialog.decode("")));
		secondRadio.setText((ConfigureDialog.decode("")));
		cancelButton.setText((ConfigureDialog
				.decode("")));
		cancelButton.addActionListener(new CancelActionListener(this));
		okButton.setText((ConfigureDialog.decode("")));
		okButton.addActionListener(new OkActionListener(this));
		statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		radioGroup.add(firstRadio);
		radioGroup.add(secondRadio);
		// Rows: hint text at 0, spanning both columns and taking all extra height (weighty 1.0);
		// radios at 1 and 2; status label at 3; Cancel in column 0 and OK in column 1 at row 4.
		this.getContentPane().add(
				hintArea,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.getContentPane().add(
				firstRadio,
				new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		this.getContentPane().add(
				secondRadio,
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// Anchoring Cancel NORTHEAST in column 0 and OK NORTHWEST in column 1 places the two
		// buttons side by side where the columns meet.
		this.getContentPane().add(
				cancelButton,
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		this.getContentPane().add(
				statusLabel,
				new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
		this.getContentPane().add(
				okButton,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
	}

	boolean isFirstRadioSelected()
	{
		return firstRadio.isSelected();
	}

	void onCancel(ActionEvent ignored)
	{
		// The flag is set before dispose, so a caller waiting in the modal show already sees the
		// result when control returns.
		confirmed = false;
		dispose();
	}

	void onOk(ActionEvent ignored)
	{
		confirmed = true;
		dispose();
	}

	// XOR-decodes an obfuscated string literal with a five-value key
	private static String decode(String string)
	{
		final char[] chars = string.toCharArray();
		final int length = chars.length;
		if (length == 0)
			return string; // an emptied literal stays empty
		int index = 0;
		do
		{
			int key;
			// Same five-step key cycle as the other decoders, with its own keys; for example,
			// index 3 uses key 110.
			switch (index % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 114;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		while (index < length);
		return new String(chars);
	}
}
