package ags.gui.netupdate;

import com.alvino.sconsole5.GenericWizard;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * A wizard page that displays an update notice, either loaded from a URL
 * or set as text, and offers the user a choice between two options.
 */
public class UpdateNoticePage extends UpdateWizardPage {

  ButtonGroup buttonGroup = new ButtonGroup();

  /**
   * This method is called when a subsequent page tries to step back to this page.
   */
  @Override
  public void allowToGoBack() throws Exception {
    super.allowToGoBack();
    ((GenericWizard) getWizard()).getJButtonNext().setEnabled(true);
  }

  /**
   * Returns a hint text for this page.
   */
  @Override
  public String getHintText() {
    return null;
  }

  /**
   * Returns a property for this page.
   */
  @Override
  public Object getPageProperty(String name) {
    return null;
  }

  /**
   * This method is called immediately before wizard screen is actually displayed to a user.
   */
  @Override
  public void notifyBeforeDisplay() {

    ((GenericWizard) getWizard()).getJButtonNext().setEnabled(false);

    secondChoice.setSelected(true);
    if (getInfo().getUrl().toLowerCase().startsWith(decode(""))
        || getInfo().getUrl().toLowerCase().startsWith(decode("")))
    {
      try {
        URL uri = new URL(getInfo().getUrl());
        contentPane.setPage(uri);
      }
      catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    else { 
      contentPane.setContentType(decode(""));
      contentPane.setText(getInfo().getUrl());
      contentPane.setCaretPosition(0);
    }

  }

  /**
   * This method is called when the wizard is exited by finish button.
   */
  @Override
  public void performAction() throws Exception {
  }

  /**
   * Receives the pages related to this page; not used here.
   */
  @Override
  public void setRelativePages(WizardPage[] rp) {
  }

  /**
   * This method is called when a page tries to step forward from the page.
   */
  @Override
  public void validateData() throws Exception {
  }

  public UpdateNoticePage() {
    this.setLayout(new GridBagLayout());

    {
      JScrollPane jScrollPane1 = new JScrollPane();
      this.add(jScrollPane1,
               new GridBagConstraints(0,
                                      0,
                                      1,
                                      1,
                                      1.0,
                                      1.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH,
                                      new Insets(5, 5, 0, 5),
                                      0,
                                      0));
      {
        contentPane.setEditable(false);
        jScrollPane1.setViewportView(contentPane);
      }
    }

    {
      JPanel jPanel = new JPanel();

      GridBagLayout jPanelLayout = new GridBagLayout();
      jPanelLayout.rowHeights = new int[] {0, 7};
      jPanel.setLayout(jPanelLayout);
      this.add(jPanel,
               new GridBagConstraints(0,
                                      1,
                                      1,
                                      1,
                                      1.0,
                                      0,
                                      GridBagConstraints.WEST,
                                      GridBagConstraints.HORIZONTAL,
                                      new Insets(0, 5, 0, 0),
                                      0,
                                      10));

      firstChoice.setText(decode(""));
      firstChoice.addActionListener(new FirstChoiceListener(this));
      jPanel.add(firstChoice,
                 new GridBagConstraints(0,
                                        0,
                                        1,
                                        1,
                                        0,
                                        0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0),
                                        0,
                                        0));
      secondChoice.setSelected(true);
      secondChoice.addActionListener(new SecondChoiceListener(this));
      secondChoice.setText(decode(""));
      jPanel.add(secondChoice,
                 new GridBagConstraints(0,
                                        1,
                                        1,
                                        1,
                                        1.0,
                                        0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0),
                                        0,
                                        0));
    }
    buttonGroup.add(firstChoice);
    buttonGroup.add(secondChoice);
  }

  public String getDefaultText() {
    return decode("");
  }

  public String getAltText() {
    return decode("");
  }     

  // Reverses the XOR obfuscation applied to the string literals of this class.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 82;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
     
  final JEditorPane contentPane = new JEditorPane();
  final JRadioButton firstChoice = new JRadioButton();
  final JRadioButton secondChoice = new JRadioButton();
}
