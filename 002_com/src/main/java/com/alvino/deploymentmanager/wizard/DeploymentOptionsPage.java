/*
 * Builds a Swing wizard page of deployment options and turns its check boxes, radio buttons, host
 * combo and path field into an int flag mask, a chosen target and a path. The constructor lays out
 * four titled panels and a spacer on one grid and attaches listener objects built with this page
 * to several controls. A WizardController given through setOwner must be set before
 * notifyBeforeDisplay, validateData or performAction run, since each reads it. setAdvancedMode has
 * to be called before display for the reduced layout to apply. performAction hands the whole page
 * to the owner.
 */
package com.alvino.deploymentmanager.wizard;

import com.alvino.deploymentmanager.DataSource;
import com.alvino.deploymentmanager.DeploymentTarget;
import com.alvino.deploymentmanager.TargetDefaults;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class DeploymentOptionsPage extends JPanel implements WizardPage
{

  /**
   * One GridBagLayout instance serves this page, topPanel, leftPanel and bottomPanel. Each add
   * call passes its own constraints for the component it adds.
   */
  GridBagLayout gridLayout = new GridBagLayout();
  JCheckBox primaryCheck = new JCheckBox();
  JCheckBox flagFourCheck = new JCheckBox();
  /**
   * Wizard controller read for help topics, path options, detail visibility and the final apply
   * step; it stays null until setOwner is called.
   */
  WizardController owner = null;
  JCheckBox subOptionCheck = new JCheckBox();
  JCheckBox secondaryCheck = new JCheckBox();
  JCheckBox tertiaryCheck = new JCheckBox();
  JCheckBox flagEightyCheck = new JCheckBox();
  ButtonGroup primaryGroup = new ButtonGroup();
  ButtonGroup radioGroup = new ButtonGroup();
  JPanel leftPanel = new JPanel();
  JPanel topPanel = new JPanel();
  JPanel bottomPanel = new JPanel();
  TitledBorder topBorder;
  TitledBorder leftBorder;
  TitledBorder bottomBorder;
  /**
   * Source of the stored page format, used only by onPageSetup.
   */
  DataSource host;
  /**
   * Set once by setAdvancedMode and never cleared; it picks the hint, the help topic and which
   * controls notifyBeforeDisplay hides or removes.
   */
  boolean advancedMode = false;
  JRadioButton primaryRadio = new JRadioButton();
  JRadioButton secondaryRadio = new JRadioButton();
  JButton addHostButton = new JButton();
  JCheckBox lockCheck = new JCheckBox();
  JCheckBox extraCheck = new JCheckBox();
  JCheckBox enableCheck = new JCheckBox();
  JPanel detailsPanel = new JPanel();
  GridBagLayout detailsLayout = new GridBagLayout();
  Border etchedBorder;
  TitledBorder detailsBorder;
  JLabel spacerLabel = new JLabel();
  JLabel hostLabel = new JLabel();
  JComboBox hostCombo = new JComboBox();
  JLabel pathLabel = new JLabel();
  JTextField pathField = new JTextField();
  JCheckBox secureCheck = new JCheckBox();

  public DeploymentOptionsPage()
  {
    try
    {
      initComponents();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setAdvancedMode()
  {
    advancedMode = true;
  }

  public Component getComponent()
  {
    return this;
  }

  public String getHintText()
  {
    if (advancedMode)
      return decryptText("");
    else
      return decryptText("");
  }

  /**
   * Rejects the page with an Exception whose message is shown text, focusing the offending control
   * first. An enabled detail section needs a non-blank path, so a path of only spaces also fails.
   * With the section disabled, the page passes only when the owner's path options are alternate
   * and its accessor is set.
   */
  public void validateData() throws Exception
  {
    if (enableCheck.isSelected() && pathField.getText().trim().length() == 0)
    {
      pathField.requestFocus();
      throw new Exception(decryptText(""));
    }
    if (!enableCheck.isSelected() && !(owner.pathOptions.isAlternate() && owner.accessor != null))
    {
      enableCheck.requestFocus();
      throw new Exception(decryptText(""));
    }
  }

  public void setHost(DataSource host)
  {
    this.host = host;
  }

  /**
   * Builds the mask by OR-ing one bit per selected control. lockCheck is inverted and adds 0x800
   * when it is clear. subOptionCheck and extraCheck count only while primaryCheck is selected, and
   * then exactly one of 0x02 or 0x08 is set. With the constructor defaults the result is
   * 0x800|0x400|0x80|0x40|0x20 = 0xCE0.
   */
  public int computeFlags()
  {
    int flags = 0;

    if (this.flagFourCheck.isSelected())
    {
      flags |= 0x04;
    }

    if (!this.lockCheck.isSelected())
    {
      flags |= 0x800;
    }

    if (primaryRadio.isSelected())
    {
      flags |= 0x0400;
    }

    if (this.primaryCheck.isSelected())
    {
      flags |= this.subOptionCheck.isSelected() ? 0x02 : 0x08;

      flags |= this.extraCheck.isSelected() ? 0x1000 : 0;

    }

    if (this.flagEightyCheck.isSelected())
    {
      flags |= 0x80;
    }

    if (this.tertiaryCheck.isSelected())
    {
      flags |= 0x40;
    }

    if (this.secondaryCheck.isSelected())
    {
      flags |= 0x20;
    }

    if (this.enableCheck.isSelected())
    {
      flags |= 0x2000;
    }

    if (this.secureCheck.isSelected())
    {
      flags |= 0x4000;
    }

    return flags;
  }

  public void performAction() throws Exception
  {
    owner.applyOptionsPage(this);
  }

  /**
   * The combo only ever receives DeploymentTarget items, from getTargets or promptNewHost, so the
   * cast holds; with no selection the result is null.
   */
  public DeploymentTarget getSelectedHost()
  {
    return (DeploymentTarget) this.hostCombo.getSelectedItem();
  }

  public void setOwner(WizardController owner)
  {
    this.owner = owner;
  }

  /**
   * Runs each time the page is shown, so every step here has to tolerate being repeated.
   */
  public void notifyBeforeDisplay()
  {

    if (advancedMode)
    {
      StudioApplication.assignHelpTopicID(this.owner.helpComponent,
              decryptText(""));
    } else
    {
      StudioApplication.assignHelpTopicID(this.owner.helpComponent,
              decryptText(""));
    }

    // This runs before the visibility changes below, so primaryRadio still has its current
    // visibility when bottomPanel's enabled state is synced to it.
    this.onRadioChanged(null);

    this.secureCheck.setVisible(false);

    if (advancedMode)
    {
      // Clearing the selection as well as hiding the box keeps 0x04 out of computeFlags in
      // advanced mode.
      this.flagFourCheck.setVisible(false);
      this.flagFourCheck.setSelected(false);

      // The left and details panels are taken out of the grid entirely rather than hidden, so
      // their cells collapse.
      this.remove(this.leftPanel);
      this.remove(this.detailsPanel);
    } else
    {
      this.addHostButton.setVisible(false);
      this.primaryRadio.setVisible(false);
      this.secondaryRadio.setVisible(false);
    }

    if (this.owner.pathOptions.isAlternate())
    {
      this.pathLabel.setText(decryptText(""));
    } else
    {
      this.pathLabel.setText(decryptText(""));
    }

    // Details visibility is re-read from the owner on every display, not fixed at construction.
    if (!this.owner.deployOptions.hidesDetails())
    {
      this.detailsPanel.setVisible(true);
    } else
    {
      this.detailsPanel.setVisible(false);
    }

  }

  public Object getPageProperty(String key)
  {
    return null;
  }

  public String getPath()
  {
    return this.pathField.getText();
  }

  public void setRelativePages(WizardPage[] pages)
  {
  }

  public void allowToGoBack() throws Exception
  {
  }

  public ImageIcon getIcon()
  {
    return null;
  }

  public String[] getButtonNames()
  {
    return null;
  }

  public boolean shouldBeVisible(JButton button)
  {
    return true;
  }

  /**
   * Builds borders, control texts, default states and listeners, then places everything. topPanel
   * sits at column 0 row 0, leftPanel at 1,0, bottomPanel at 0,1, detailsPanel at 1,1, and
   * spacerLabel spans row 2 with weighty 1.0 so it takes the spare height and keeps the panels at
   * the top.
   */
  private void initComponents() throws Exception
  {
    topBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), decryptText(""));
    leftBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), decryptText(""));
    bottomBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), decryptText(""));
    etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151));
    detailsBorder = new TitledBorder(etchedBorder, decryptText(""));
    this.setLayout(gridLayout);
    topPanel.setLayout(gridLayout);
    addHostButton.setText(decryptText(""));
    addHostButton.addActionListener(new AddHostListener(this));
    lockCheck.setText(decryptText(""));
    // extraCheck starts selected but disabled; onPrimaryToggled enables it along with
    // subOptionCheck when primaryCheck is ticked.
    extraCheck.setEnabled(false);
    extraCheck.setSelected(true);
    extraCheck.setText(decryptText(""));
    enableCheck.setText(decryptText(""));
    enableCheck.addActionListener(new EnableToggleListener(this));
    detailsPanel.setLayout(detailsLayout);
    detailsPanel.setBorder(detailsBorder);
    spacerLabel.setText("");
    hostLabel.setEnabled(false);
    hostLabel.setText(decryptText(""));
    pathLabel.setText(decryptText(""));
    hostCombo.addActionListener(new HostSelectListener(this));
    // The host, path and secure controls start disabled and become enabled only through
    // onEnableToggled.
    hostCombo.setEnabled(false);
    pathLabel.setEnabled(false);
    pathField.setEnabled(false);
    pathField.setText("");
    secureCheck.setEnabled(false);
    secureCheck.setText(decryptText(""));
    radioGroup.add(primaryRadio);
    radioGroup.add(secondaryRadio);
    leftPanel.setLayout(gridLayout);
    bottomPanel.setLayout(gridLayout);
    primaryCheck.setText(decryptText(""));
    topPanel.setBorder(topBorder);
    leftPanel.setBorder(leftBorder);
    bottomPanel.setBorder(bottomBorder);
    subOptionCheck.setEnabled(false);
    primaryCheck.addActionListener(new PrimaryToggleListener(this));
    flagFourCheck.setText(decryptText(""));
    subOptionCheck.setSelected(true);
    subOptionCheck.setText(decryptText(""));
    secondaryCheck.setSelected(true);
    secondaryCheck.setText(decryptText(""));
    tertiaryCheck.setSelected(true);
    tertiaryCheck.setText(decryptText(""));
    flagEightyCheck.setSelected(true);
    flagEightyCheck.setText(decryptText(""));
    primaryRadio.setSelected(true);
    primaryRadio.setText(decryptText(""));
    primaryRadio.addActionListener(new PrimaryRadioListener(this));
    secondaryRadio.setText(decryptText(""));
    secondaryRadio.addActionListener(new SecondaryRadioListener(this));
    this.add(topPanel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(this.leftPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(this.bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    leftPanel.add(primaryCheck, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    topPanel.add(flagFourCheck, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(primaryRadio, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(secondaryRadio, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    topPanel.add(lockCheck, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The button spans rows 3 to 7 in column 1, anchored east, beside the lock box and both radio
    // buttons.
    topPanel.add(addHostButton, new GridBagConstraints(1, 3, 1, 5, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    leftPanel.add(subOptionCheck, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
    leftPanel.add(extraCheck, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 0), 0, 0));
    bottomPanel.add(secondaryCheck, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    bottomPanel.add(tertiaryCheck, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    bottomPanel.add(flagEightyCheck, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(detailsPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(spacerLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    detailsPanel.add(enableCheck, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    detailsPanel.add(hostLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    detailsPanel.add(hostCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    detailsPanel.add(pathLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    detailsPanel.add(pathField, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    detailsPanel.add(secureCheck, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 2, 0, 0), 0, 0));
    this.hostCombo.setModel(
            new DefaultComboBoxModel<DeploymentTarget>(DeploymentTarget.getTargets()));
    // The combo listener is already attached, so this selection can already run onHostSelected.
    this.hostCombo.setSelectedItem(TargetDefaults.defaultTarget);

  }

  public void setPath(String path)
  {
    this.pathField.setText(path);
  }

  /**
   * Keeps the two dependent boxes editable only while primaryCheck is ticked; computeFlags ignores
   * them otherwise.
   */
  void onPrimaryToggled(ActionEvent e)
  {
    this.subOptionCheck.setEnabled(this.primaryCheck.isSelected());
    this.extraCheck.setEnabled(this.primaryCheck.isSelected());
  }

  void onSecondaryClick(ActionEvent e)
  {
  }

  void onTertiaryClick(ActionEvent e)
  {
  }

  /**
   * Does nothing once primaryRadio is hidden, so outside advanced mode bottomPanel keeps the state
   * it had on first display.
   */
  void onRadioChanged(ActionEvent e)
  {
    if (!this.primaryRadio.isVisible())
      return;

    this.bottomPanel.setEnabled(this.primaryRadio.isSelected());
  }

  void onRadioReselected(ActionEvent e)
  {
    this.onRadioChanged(e);
  }

  /**
   * Opens the print page dialog starting from the host's stored format, or the printer default
   * when none is stored. PrinterJob.pageDialog returns the format it was given if the user
   * cancels, so cancelling stores the starting format.
   */
  void onPageSetup(ActionEvent e)
  {

    PrinterJob pj = PrinterJob.getPrinterJob();
    PageFormat pf = this.host.getPageFormat();

    if (pf == null)
    {
      pf = pj.defaultPage();
    }

    PageFormat npf = pj.pageDialog(pf);
    this.host.setPageFormat(npf);
  }

  /**
   * A null reply means the dialog was cancelled and an empty one is ignored. A name that fails
   * DeploymentTarget.isValidName is reported back with the name included. A valid name becomes a
   * new combo entry and is selected.
   */
  void promptNewHost()
  {

    String hostName = JOptionPane.showInputDialog(this.getParent(), decryptText(""));

    if (hostName != null && !"".equals(hostName))
    {

      if (!DeploymentTarget.isValidName(hostName))
      {

        NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                new StringBuffer().append("")
                .append(hostName).append(decryptText("")).toString());

      } else
      {

        DeploymentTarget target = new DeploymentTarget(hostName);

        this.hostCombo.addItem(target);
        // Selecting the new entry fires onHostSelected again, but that prompts only for the
        // forCode(4) entry, so this does not loop.
        this.hostCombo.setSelectedItem(target);

      }

    }
  }

  /**
   * Enables or disables the host label, combo, path label, path field and secure box together,
   * following enableCheck.
   */
  void onEnableToggled(ActionEvent e)
  {

    hostLabel.setEnabled(this.enableCheck.isSelected());
    hostCombo.setEnabled(this.enableCheck.isSelected());
    pathField.setEnabled(this.enableCheck.isSelected());
    pathLabel.setEnabled(this.enableCheck.isSelected());
    secureCheck.setEnabled(this.enableCheck.isSelected());

  }

  void onHostSelected(ActionEvent e)
  {

    // Choosing this entry asks for a new host name.
    if (DeploymentTarget.forCode(4).equals(
            this.hostCombo.getSelectedItem()))
    {

      this.promptNewHost();

    }

  }

  // Undoes the per-character XOR applied to this class's string constants.
  private static String decryptText(String enc)
  {
    char[] arr = enc.toCharArray();

    for (int i = 0; i < arr.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 0x41;
          break;
        case 1:
          key = 0x49;
          break;
        case 2:
          key = 0x74;
          break;
        case 3:
          key = 0x37;
          break;
        default:
          key = 0x1e;
          break;
      }

      arr[i] = (char) (arr[i] ^ key);
    }

    return new String(arr);
  }

}
