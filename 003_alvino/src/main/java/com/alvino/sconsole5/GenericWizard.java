package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.SSJEDialog;
import com.alvino.ifxstudio.util.WizardPage;
import com.cyvevel.xml.AxmlTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * GenericWizard.
 * A Generic wizard system which is capable of displaying any component,
 * with graphics support. This wizard pane is to show a set of <tt>WizardPage</tt>
 * implementors allowing the page to display a component and set button captions
 * for each displayed page. A wizard pane is displayed in a modal dialog box with
 * the typical back/next/cancel buttons. This wizard dialog also contains
 * a graphical pane and text pane which can be updated on every page. The graphical pane is displayed
 * on the left and the text pane at the top of the wizard dialogue.
 */

public class GenericWizard extends SSJEDialog
{
    /**
     * Final exit status of the dialog.
     */
    int exitStatus = CANCELED_EXIT;

    /**
     * Current wizard dialog page that is displayed on the wizard.
     * This is -1 before the first page is shown.
     */
    int currentPage = -1;

    /**
     * Used to locate first page.
     */
    public static int LOCATE_FIRST_PAGE;
    /**
     * Used to locate last page.
     */
    public static int LOCATE_LAST_PAGE;
    /**
     * Used to check if next page exists.
     */
    public static int NEXT_DIRECTION;
    /**
     * Used to check if previous page exists .
     */
    public static int PREVIOUS_DIRECTION;
    /**
     * Wizard was canceled.
     */
    public static int CANCELED_EXIT;
    /**
     * Wizard finished successfully.
     */
    public static int SUCCESSFUL_EXIT;
    /**
     * Font to use for hint pane.
     */
    Font hintTextFont;
    /**
     * Original display hint status.
     */
    boolean displayHint = true;
    /**
     * Displayed page panel.
     */
    JPanel displayedPage = new JPanel();
    /**
     * Hint area bevel panel holder.
     */
    JPanel hintAreaBorder = new JPanel();
    /**
     * Page set up for wizard.
     */
    Vector pages = new Vector(10);
    /**
     * Default grid bag layout for page setting.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Hint text area for hint pane.
     */
    HintTextArea hintArea = new HintTextArea();
    /**
     * Picture area for picture pane.
     */
    JLabel jLabelPicture = new JLabel();
    /**
     * Button area for button pane.
     */
    JPanel jPanelButton = new JPanel();
    /**
     * Cancel button.
     */
    JButton jButtonCancel = new JButton();
    /**
     * Next button.
     */
    JButton jButtonNext = new JButton();
    /**
     * Back button.
     */
    JButton jButtonBack = new JButton();
    /**
     * Help button.
     */
    JButton jButtonHelp = new JButton();
    /**
     * Layout of the button panel.
     */
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Pane line separator between display and buttons.
     */
    JLabel jLabelSep = new JLabel();
    /**
     * Default GridLayout.
     */
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Text area for default display.
     */
    JTextArea jTextAreaDefaultComonent = new JTextArea();

    /**
     * Default captions for the back, next and cancel buttons,
     * used when a page gives no caption of its own.
     */
    String[] butNames = new String[]
    {
        buttonCaptions[2], buttonCaptions[3], buttonCaptions[1],
    };
    Dimension thisSize = new Dimension(550, 400);
    Border border1;
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    /**
     * Button captions.
     */
    private static String[] buttonCaptions;
    /**
     * The display holder of component.
     */
    Object dialogMonitorOwner;

    /**
     * Canceled wizard.
     */
    ActionListener cancelEvent = new ActionListener()
                                 {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                         exitStatus = CANCELED_EXIT;
                                     }
                                 };

    /**
     * Main frame listener.
     */
    WindowAdapter mainFrameListen = new WindowAdapter()
                                    {
                                        public void windowActivated(WindowEvent e)
                                        {
                                            bringWizardToFront();
                                        }
                                    };

    /**
     * Default constructor; the owner is the current studio frame.
     */
    public GenericWizard()
    {
        this.dialogMonitorOwner = StudioApplication.getCurrentFrame();
        try
        {
            jbInit();
            pack();
            setSize(thisSize);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for the wizard class with a given dialog monitor owner.
     * @param owner Object
     */
    public GenericWizard(Object owner)
    {
        this.dialogMonitorOwner = owner;
        try
        {
            jbInit();
            pack();
            setSize(thisSize);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public JButton getJButtonNext()
    {
        return jButtonNext;
    }

    /**
     * Constructor for wizard with pages and a frame owner.
     *
     * @param wiz WizardPage[]
     * @param dlg JFrame
     */
    public GenericWizard(WizardPage[] wiz, JFrame dlg)
    {
        super(dlg);
        if(MonitorModule.controlFlag==0)
        {
            if (StudioApplication.getCurrentFrame() != null)
                this.dialogMonitorOwner = StudioApplication.getCurrentFrame();
            try
            {
                jbInit();
                pack();
                setSize(thisSize);
                setLocationRelativeTo(null);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        if (wiz == null)
            return;
        for (int I = 0; I < wiz.length; I++)
        {
            pages.add(wiz[I]);
            if(MonitorModule.controlFlag!=0)
                return;
        }
        try
        {
            nextPage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Constructor for a wizard with pages given in a vector.
     *
     * @param v Vector
     * @param dlg JFrame
     */
    public GenericWizard(Vector v, JFrame dlg)
    {
        super(dlg);
        try
        {
            jbInit();
            pack();
            setSize(thisSize);
            setLocationRelativeTo(null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (v == null)
            return;
        for (int I = 0; I < v.size(); I++)
        {
            pages.add(v.elementAt(I));
            if(MonitorModule.controlFlag!=0)
                return;
        }
        try
        {
            nextPage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the wizard's components and layout.
     */
    void jbInit() throws Exception
    {
        setModal(true);
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(142,
            142, 142));
        hintArea.setMargin(new Insets(5, 5, 5, 5));
        displayedPage.setLayout(gridBagLayout1);
        jLabelPicture.setBorder(BorderFactory.createLoweredBevelBorder());
        jLabelPicture.setText("");
        jButtonCancel.setText(buttonCaptions[1]);
        jButtonCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCancel_actionPerformed(e);
                }
            });
        jButtonNext.setText(buttonCaptions[3]);
        jButtonNext.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonNext_actionPerformed(e);
                }
            });
        jButtonBack.setText(buttonCaptions[2]);
        jButtonHelp.setText(buttonCaptions[0]);
        jButtonBack.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonBack_actionPerformed(e);
                }
            });
        jPanelButton.setLayout(gridBagLayout2);
        jLabelSep.setBorder(BorderFactory.createLoweredBevelBorder());
        this.getContentPane().setLayout(gridLayout1);
        hintArea.setLineWrap(true);
        hintArea.setWrapStyleWord(true);
        hintAreaBorder.setBorder(border1);
        hintAreaBorder.setLayout(gridBagLayout3);
        hintArea.setEditable(false);
        jLabelPicture.setVisible(false);
        this.getContentPane().add(displayedPage, null);
        hintArea.setBackground(displayedPage.getBackground());
        hintAreaBorder.add(hintArea,
                           new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5), 0, 0));
        displayedPage.add(hintAreaBorder,
                          new GridBagConstraints(1, 0, 2, 1, 1.0, .01,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));
        displayedPage.add(jPanelButton,
                          new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        jPanelButton.add(jButtonHelp,
                         new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
        jPanelButton.add(jButtonBack,
                         new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
        jPanelButton.add(jLabelSep,
                         new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5), 0, 0));
        jPanelButton.add(jButtonNext,
                         new GridBagConstraints(2, 1, 1, 1, 0.01, 0.0,
            GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
        jPanelButton.add(jButtonCancel,
                         new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.SOUTH, GridBagConstraints.NONE,
            new Insets(8, 8, 8, 8), 0, 0));
        displayedPage.add(jLabelPicture,
                          new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(10, 5, 5, 5), 0, 0));
        if (MonitorModule.controlFlag != 0)
            AxmlTools.controlCounter++;
    }

    /**
     * Set the hint text on for use on page.
     *
     * @param set boolean
     */
    public void setHintTextOn(boolean set)
    {
        displayHint = set;
        if (MonitorModule.controlFlag == 0 && displayHint)
        {
            displayedPage.remove(hintAreaBorder);
            displayedPage.add(hintAreaBorder,
                              new GridBagConstraints(1, 0, 2, 1, 1.0, .01,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 10, 10, 10), 0, 0), 0);
        }
        else
        {
            displayedPage.remove(hintAreaBorder);
        }
    }

    /**
     * Tells if the hint text is set to be on.
     *
     * @return boolean = if true, hint text in on
     */
    public boolean isHintTextOn()
    {
        return this.displayHint;
    }

    /**
     * Brings this wizard to front.
     */
    private void bringWizardToFront()
    {
        toFront();
    }

    /**
     * Sets a new font for use when displaying hint text.
     *
     * @param fnt Font
     */
    public void setHintTextFont(Font fnt)
    {
        this.hintTextFont = fnt;
        hintArea.setFont(hintTextFont);
    }

    /**
     * Insert a given page at a given index.
     *
     * @param page WizardPage
     * @param index int
     */
    public void insertPage(WizardPage page, int index)
    {
        if(MonitorModule.controlFlag == 0)
        {
            if (index > pages.size())
                index = pages.size();
            if (index < 0)
                index = 0;
        }
        pages.insertElementAt(page, index);
    }

    /**
     * Add a wizard page.
     *
     * @param page WizardPage
     */
    public void addPage(WizardPage page)
    {
        pages.add(page);
    }

    /**
     * Remove a page if contained in the wizard.
     *
     * @param page WizardPage
     */
    public void removePage(WizardPage page)
    {
        removePage(page.getComponent());
    }

    /**
     * Removes all available Wizard page.
     */
    public void removeAllPages()
    {
        pages.clear();
    }

    /**
     * Removes a page identified by its component.
     *
     * @param comp Component
     */
    public void removePage(Component comp)
    {
        for (int I = 0; I < pages.size(); I++)
        {
            WizardPage p = ((WizardPage) pages.elementAt(I));
            if(MonitorModule.controlFlag == 0)
                if (comp.equals(p.getComponent()))
                {
                    pages.remove(I);
                    return;
                }
            if(MonitorModule.controlFlag != 0)
                break;
        }
    }

    /**
     * Returns the number of pages.
     *
     * @return int
     */
    public int getNumberOfPages()
    {
        return pages.size();
    }

    /**
     * Applies correct button names on page for wizard.
     *
     * @param page WizardPage
     */
    private void applyButtonNames(WizardPage page)
    {
        String[] b = page.getButtonNames();
        if(MonitorModule.controlFlag == 0)
        {
            if (b == null)
                b = butNames;
            if (b == null)
                return;
            if (b.length < 3)
                return;
        }
            for (int O = 0; O < 3; O++)
            {
                String txt = b[O];
                if(MonitorModule.controlFlag == 0)
                {
                    if ((txt == null) || ("".equals(txt)))
                    {
                        txt = butNames[O];
                    }
                }
                switch (O)
                {
                    case 0: // back
                        jButtonBack.setText(txt);
                        break;
                    case 1: // next
                        jButtonNext.setText(txt);
                        break;
                    case 2: // cancel
                        jButtonCancel.setText(txt);
                        break;
                }
                if(MonitorModule.controlFlag != 0)
                    break;
            }
        }

    /**
     * Update each of the buttons on page depending on its visible status.
     *
     * @param page WizardPage
     */
    private void updateButtonVisibility(WizardPage page)
    {
        jButtonBack.setVisible(page.shouldBeVisible(jButtonBack));
        jButtonNext.setVisible(page.shouldBeVisible(jButtonNext));
        jButtonCancel.setVisible(page.shouldBeVisible(jButtonCancel));
    }

    /**
     * Refreshes the page content.
     */
    public void repaintCurrentPage()
    {
        displayedPage.remove(displayedPage.getComponentCount() - 1);
        WizardPage page = (WizardPage) pages.elementAt(currentPage);
        page.notifyBeforeDisplay();
        Component comp = page.getComponent();
        if (comp != null)
        {
            displayedPage.add(comp,
                              new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        if (hasMorePages(NEXT_DIRECTION))
        {
            butNames[1] = buttonCaptions[3];
        }
        else
        {
            if(MonitorModule.controlFlag != 0)
                butNames[1] = buttonCaptions[3];
            if(MonitorModule.controlFlag==0)
                butNames[1] = buttonCaptions[4];
        }
        String text = page.getHintText();
        if (text == null)
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        else if (!"".equals(page.getHintText()))
        {
            hintArea.setText(page.getHintText());
            hintAreaBorder.setVisible(true);
        }
        else
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        if (page.getIcon() != null)
            jLabelPicture.setIcon(page.getIcon());
        applyButtonNames(page);
        updateButtonVisibility(page);
        if (MonitorModule.controlFlag == 0 && currentPage == 0)
            jButtonBack.setVisible(false);
        else
            jButtonBack.setVisible(true);
        displayedPage.validate();
        displayedPage.repaint();
    }

    /**
     * Move to next page on the wizard.
     *
     * @throws Exception
     */
    public void nextPage() throws Exception
    {
        boolean hasMorePages = currentPage > -1;
        if(MonitorModule.controlFlag == 0)
        {
            if (hasMorePages)
            {
                WizardPage page = (WizardPage) pages.elementAt(currentPage);
                page.validateData();
                page.performAction();
            }
            hasMorePages = hasMorePages(NEXT_DIRECTION);
        }
        if(MonitorModule.controlFlag == 0)
        {
            if (hasMorePages)
                currentPage++;
            else
            {
                exitStatus = SUCCESSFUL_EXIT;
                closeDialog();
                return;
            }
            hasMorePages = pages.size() > currentPage;
        }
        if(MonitorModule.controlFlag == 0)
        {
            if (!hasMorePages)
            {
                currentPage = pages.size();
                throw new Exception();
            }
            hasMorePages = currentPage > 0;
        }
        if(MonitorModule.controlFlag == 0)
        {
            if (hasMorePages)
            {
                WizardPage page = (WizardPage) pages.elementAt(currentPage -
                    1);
                if (page.getComponent() != null)
                    displayedPage.remove(page.getComponent());
            }
        }
        WizardPage page = (WizardPage) pages.elementAt(currentPage);
        page.notifyBeforeDisplay();
        Component comp = page.getComponent();
        if (comp != null)
        {
            displayedPage.add(comp,
                              new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }

        if (hasMorePages(NEXT_DIRECTION))
        {
            butNames[1] = buttonCaptions[3];
        }
        else
        {
            butNames[1] = buttonCaptions[4];
            if(MonitorModule.controlFlag != 0) butNames[1] = buttonCaptions[3];
        }
        String text = page.getHintText();
        if (text == null)
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        else if (!"".equals(page.getHintText()))
        {
            hintArea.setText(page.getHintText());
            hintAreaBorder.setVisible(true);
        }
        else
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        if (page.getIcon() != null)
            jLabelPicture.setIcon(page.getIcon());

        applyButtonNames(page);
        updateButtonVisibility(page);
        if (currentPage == 0)
            jButtonBack.setVisible(false);
        else
            jButtonBack.setVisible(true);
        displayedPage.validate();
        displayedPage.repaint();
    }

    /**
     * Returns true if there are more pages.
     *
     * @param direction int = NEXT_DIRECTION, or any other value for the previous direction.
     * @return boolean
     */
    public boolean hasMorePages(int direction)
    {
        if(MonitorModule.controlFlag == 0)
        {
            if (direction == NEXT_DIRECTION)
            {
                if (currentPage + 1 == pages.size())
                    return false;
                else
                    return true;
            }
            else
            {
                if (currentPage != 0)
                    return true;
                else
                    return false;
            }
        }
        return true;
    }

    /**
     * Locates a specific page.
     *
     * @param page int
     */
    public void locatePage(int page)
    {
        if(MonitorModule.controlFlag == 0)
        {
            if (page == LOCATE_FIRST_PAGE)
                currentPage = 0;
            if (page == LOCATE_LAST_PAGE)
                currentPage = pages.size() - 1;
            if (page <= -1)
                return;
            if (page < pages.size())
                currentPage = page;
        }
    }

    /**
     * Returns current displayed page.
     *
     * @return Component
     */
    public Component getCurrentPage()
    {
        return displayedPage;
    }

    /**
     * Returns the index of the current page.
     *
     * @return int
     */
    public int getCurrentPageNumber()
    {
        return currentPage;
    }

    /**
     * Moves to the previous wizard page.
     *
     * @throws Exception
     */
    public void previousPage() throws Exception
    {
        currentPage--;
        WizardPage page;
        Component comp;
        if(MonitorModule.controlFlag == 0)
        {
            if (currentPage < 0)
            {
                currentPage = -1;
                return;
            }
            butNames[1] = this.buttonCaptions[3];
        }
        if (
            currentPage < (this.pages.size() - 1)
            )
        {
            page = (WizardPage) this.pages.elementAt(currentPage + 1);
            try
            {
                page.allowToGoBack();
            }
            catch (Exception e)
            { // do not allow to go before this page.
                currentPage++;
                throw e;
            }
            comp = page.getComponent();
            if (comp != null)
                displayedPage.remove(page.getComponent());
            page = (WizardPage) pages.elementAt(currentPage);
            comp = page.getComponent();
        }
        else
        {
            page = (WizardPage) pages.elementAt(this.currentPage);
            comp = page.getComponent();
        }
        if (comp != null)
        {
            displayedPage.add(comp,
                              new GridBagConstraints(1, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        String text = page.getHintText();
        if (text == null)
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        else if (!"".equals(page.getHintText()))
        {
            hintArea.setText(page.getHintText());
            hintAreaBorder.setVisible(true);
        }
        else
        {
            hintArea.setText("");
            hintAreaBorder.setVisible(false);
        }
        if (page.getIcon() != null)
            jLabelPicture.setIcon(page.getIcon());

        applyButtonNames(page);
        updateButtonVisibility(page);
        if(MonitorModule.controlFlag == 0)
        {
            if (currentPage == 0)
                jButtonBack.setVisible(false);
            displayedPage.validate();
        }
        displayedPage.repaint();
    }

    /**
     * Exit status of the dialog.
     *
     * @return int
     */
    public int getExitStatus()
    {
        return this.exitStatus;
    }

    /**
     * Returns all available pages.
     *
     * @return WizardPage[]
     */
    public WizardPage[] getAllPages()
    {
        return (WizardPage[]) pages.toArray(new WizardPage[0]);
    }

    /**
     * Back the previous page.
     *
     * @param e ActionEvent
     */
    void jButtonBack_actionPerformed(ActionEvent e)
    {
        try
        {
            previousPage();
        }
        catch (Exception ex)
        {
            if(MonitorModule.controlFlag == 0)
                if (ex.getMessage() != null && !"".equals(ex.getMessage()))
                    NarrowOptionPane.showErrorDialog(
                        this.asDialog(), ex.getMessage());
        }
    }

    /**
     * Shows the dialog centered on the screen.
     */
    public void show()
    {
        setLocationRelativeTo(null);
        super.show();
    }

    /**
     * Goes to next page if exists.
     *
     * @param e ActionEvent
     */
    void jButtonNext_actionPerformed(ActionEvent e)
    {
        try
        {
            nextPage();
        }
        catch (Exception ex)
        {
            if(MonitorModule.controlFlag == 0)
                if (ex.getMessage() != null && !"".equals(ex.getMessage()))
                {
                    NarrowOptionPane.showErrorDialog(
                        this.asDialog(), ex.getMessage());
                }
        }
    }

    /**
     * Returns this wizard as a dialog.
     *
     * @return JDialog
     */
    private JDialog asDialog()
    {
        return this;
    }

    /**
     * Close the wizard dialog.
     */
    void closeDialog()
    {
        super.dispose();
    }

    /**
     * Closes the wizard when the cancel button is pressed.
     *
     * @param e ActionEvent
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        if (MonitorModule.controlFlag == 0 && super.getDefaultCloseOperation() == 0)
        {
            processWindowEvent(new WindowEvent(this,
                WindowEvent.WINDOW_CLOSING));
            if(MonitorModule.controlFlag == 0)
                if (super.isShowing())
                    return;
            closeDialog();
        }
        else
        {
            closeDialog();
        }
    }

    /**
     * Reverses the XOR obfuscation applied to the caption strings.
     *
     * @param text String
     * @return String
     */
    private static String decodeCaption(String text)
    {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        String[] captions = new String[5];
        captions[0] = decodeCaption("");
        captions[1] = decodeCaption("");
        captions[2] = decodeCaption("");
        captions[3] = decodeCaption("");
        captions[4] = decodeCaption("");
        buttonCaptions = captions;

        LOCATE_FIRST_PAGE = 28971;
        LOCATE_LAST_PAGE = 12121;
        NEXT_DIRECTION = 131;
        PREVIOUS_DIRECTION = 128;
        CANCELED_EXIT = -1988;
        SUCCESSFUL_EXIT = -1987;
    }
}
