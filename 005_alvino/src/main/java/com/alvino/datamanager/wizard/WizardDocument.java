/*
 * Hosts an ordered list of WizardPage objects inside a studio panel document and moves between
 * them with Back and Next buttons. The constructors copy the pages and call goNext once to show
 * the first one. After that, goNext and goBack check the page being left, swap its component out
 * of pageHolder, let the new page prepare itself, and relabel and show or hide the buttons. The
 * integer pageIndex is the shared cursor for all navigation, with -1 meaning no page has been
 * shown yet. The static WizardFlags.flag, which initComponents may invert, cuts the page-copying,
 * page-removal and listener loops short when true.
 */
package com.alvino.datamanager.wizard;

import com.alvino.dataeditor.DataEditorDocument;
import com.alvino.dataeditor.EditorFlags;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.action.StudioAction;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.DocumentCloseAbortedException;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.api.workspace.PropertiesHeader;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.api.workspace.StudioDocumentEvent;
import com.alvino.ifxstudio.api.workspace.StudioWorkspace;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.IconLoader;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WizardDocument extends PanelDocument {
  /**
   * These codes are public mutable statics. navigateTo compares gotoCode against the first two,
   * and canMove compares against NEXT_ACTION_CODE. getResult reports RESULT_NONE until goNext
   * finds no page after the current one and stores RESULT_CANCELLED.
   */
  public static int FIRST_PAGE_CODE = 28971;
  public static int LAST_PAGE_CODE = 12121;
  public static int NEXT_ACTION_CODE = 131;
  public static int BACK_ACTION_CODE = 128;
  public static int RESULT_NONE = -1988;
  public static int RESULT_CANCELLED = -1987;
  private javax.swing.Icon currentIcon;
  private final static String TEXT_KEY_A = "";
  private final static String TEXT_KEY_B = "";
  private final static String TEXT_KEY_C = "";
  /**
   * Icons are loaded once, at class initialization, and shared by every instance; updateForState
   * picks among them by the host's state.
   */
  static javax.swing.Icon defaultStateIcon = EditorFlags.loadIcon(decodeText(TEXT_KEY_C));
  static Icon stepOneIcon = EditorFlags.loadIcon(decodeText(TEXT_KEY_A));
  static javax.swing.Icon stepThreeIcon = IconLoader.getIcon(decodeText(TEXT_KEY_B));
  private static Icon defaultHeaderIcon = EditorFlags.loadIcon(decodeText(TEXT_KEY_C));
  private static Icon stepTwoHeaderIcon = EditorFlags.loadIcon(decodeText(TEXT_KEY_A));
  /**
   * Only goNext changes this, and only to RESULT_CANCELLED.
   */
  private int result = RESULT_NONE;
  /**
   * Index into pages of the page now shown, or -1 before the first goNext. navigateTo and
   * setPageIndex can move it without changing what is displayed.
   */
  protected int pageIndex = -1;
  private Font documentFont;
  boolean enabled = true;
  private JPanel pageHolder = new JPanel();
  private JPanel headerPanel = new JPanel();
  /**
   * Holds WizardPage objects in display order; the constructors fill it and addPage inserts into
   * it.
   */
  Vector pages = new Vector(10);
  private GridBagLayout pageLayout = new GridBagLayout();
  private HintTextArea hintArea = new HintTextArea();
  private JPanel buttonPanel = new JPanel();
  public JButton finishButton = new JButton();
  JButton nextButton = new JButton();
  JButton backButton = new JButton();
  JSplitPane splitPane = new JSplitPane();
  private GridBagLayout buttonLayout = new GridBagLayout();
  private JLabel borderedLabel = new JLabel();
  private JTextArea descriptionArea = new JTextArea();
  /**
   * Fallback labels for the back, next and finish buttons. goNext and goBack overwrite entry 1
   * before relabelling, so the next button's default text depends on whether a later page exists.
   */
  public String[] defaultButtonNames = {decodeText(TEXT_KEY_C), decodeText(TEXT_KEY_C), decodeText(TEXT_KEY_C)};
  private Dimension preferredSize = new Dimension(550, 400);
  private Border etchedBorder;
  private GridBagLayout headerLayout = new GridBagLayout();
  private String title;
  /**
   * Key/value store read and written only through setProperty and getProperty.
   */
  private HashMap properties = new HashMap();
  private StudioWorkspace workspace;
  private Border loweredBorder = ServerStudioUtils.createLoweredBevelBorder();
  private WizardHost wizardState;
  protected PropertiesHeader propertiesHeader = new PropertiesHeader();
  /**
   * Listeners notified by fireStateChanged in registration order.
   */
  private List changeListeners = new LinkedList();
  GridBagLayout mainLayout = new GridBagLayout();
  JCheckBox optionCheckBox = new JCheckBox();
  JLabel optionLabel = new JLabel();
  JCheckBox secondOptionBox = new JCheckBox();
  JButton extraButton = new JButton(decodeText(TEXT_KEY_C));
  private String statusText;

  /**
   * The tab icon comes from host.state: states 1 and 3 have their own icons and any other state
   * gets the default. The header icon differs only for state 2. The text is one value for state 2,
   * another for state 1 and a third otherwise. A null host clears the tab icon and takes the
   * default header icon and text. The chosen text becomes the status text and both header lines.
   */
  public void updateForState(WizardHost host) {
    wizardState = host;
    if (host == null) {
      currentIcon = null;
    }
    else {
      if (wizardState.state == 1) {
        currentIcon = stepOneIcon;
      }
      else if (wizardState.state == 3) {
        currentIcon = stepThreeIcon;
      }
      else {
        currentIcon = defaultStateIcon;
      }
    }
    propertiesHeader.setIcon( (host != null && host.state == 2) ? stepTwoHeaderIcon : defaultHeaderIcon);
    String text = (host != null && host.state == 2) ? decodeText(TEXT_KEY_B) :
        ( (host != null && host.state == 1) ? decodeText(TEXT_KEY_A) : decodeText(TEXT_KEY_C));
    statusText = text;
    propertiesHeader.setBigText(text);
    propertiesHeader.setSmallText(text);
  }

  /**
   * getStatus and getStatusText both return this value, and the next updateForState call
   * overwrites it.
   */
  protected void setStatusText(String status) {
    this.statusText = status;
  }

  public void setSecondOptionSelected(boolean selected) {
    secondOptionBox.setSelected(selected);
  }

  public void setTitleText(String title) {
    this.title = title;
  }

  public void setDocumentFont(Font font) {
  }

  /**
   * Copies the pages, then shows the first one through goNext. Failures in initComponents or
   * goNext are only printed, so construction always completes. An empty array still reaches
   * goNext, where pageIndex + 1 = 0 equals the size 0, so canMove refuses, result becomes
   * RESULT_CANCELLED and onComplete runs. A null array returns before goNext, leaving pageIndex at
   * -1.
   */
  public WizardDocument(WizardPage[] pages) {
    boolean flag = WizardFlags.flag;
    try {
      initComponents();
      workspace = StudioApplication.getCurrentWorkspace();
      optionCheckBox.setVisible(false);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    if (pages == null) {
      return;
    }
    int pageCount = pages.length;
    for (int i = 0; i < pageCount; i++) {
      this.pages.add(pages[i]);
      // When the shared flag is set, construction stops after the first page is copied and goNext
      // is never called, so no page is displayed.
      if (flag) {
        return;
      }
    }
    try {
      goNext();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Same sequence as the array constructor, reading from a Vector. Elements are copied as Object
   * and are cast to WizardPage only when navigation reaches them.
   */
  public WizardDocument(Vector pages) {
    boolean flag = WizardFlags.flag;
    try {
      initComponents();
      workspace = StudioApplication.getCurrentWorkspace();
      optionCheckBox.setVisible(false);
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    if (pages == null) {
      return;
    }
    int pageCount = pages.size();
    for (int i = 0; i < pageCount; i++) {
      this.pages.add(pages.elementAt(i));
      if (flag) {
        return;
      }
    }
    try {
      goNext();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Builds the empty frame only; nothing is shown until pages are added and goNext is called.
   */
  public WizardDocument() {
    try {
      initComponents();
      workspace = StudioApplication.getCurrentWorkspace();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  //Component initialization
  void initComponents() throws Exception  {
    // Lays out a single-column grid: header in row 0, the page area in row 1 and the button strip
    // in row 3. Row 1 is the only row with vertical weight, so it takes any extra height.
    etchedBorder = BorderFactory.createEtchedBorder();
    splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    pageHolder.setLayout(pageLayout);
    finishButton.setText(decodeText(TEXT_KEY_C));
    nextButton.setText(decodeText(TEXT_KEY_C));
    nextButton.addActionListener(new EventActionListener(this));
    backButton.setText(decodeText(TEXT_KEY_C));
    backButton.addActionListener(new BackActionListener2(this));
    buttonPanel.setLayout(buttonLayout);
    borderedLabel.setBorder(loweredBorder);
    this.setLayout(mainLayout);
    headerPanel.setBorder(null);
    headerPanel.setLayout(headerLayout);
    hintArea.setEditable(false);
    // With large Windows fonts the header height scales with the font factor: a factor of 1.5
    // gives 60 * 1.5 = 90 pixels instead of the fixed 66.
    if (GUIDefaults.isWindowsLargeFont()) {
      propertiesHeader.setMinimumSize(new Dimension(48, (int) (60 * GUIDefaults.getFontScaleFactor())));
      propertiesHeader.setPreferredSize(new Dimension(48, (int) (60 * GUIDefaults.getFontScaleFactor())));
    }
    else {
      propertiesHeader.setMinimumSize(new Dimension(48, 66));
      propertiesHeader.setPreferredSize(new Dimension(48, 66));
    }
    propertiesHeader.setBigText("");
    propertiesHeader.setSmallText("");
    hintArea.setBackground(headerPanel.getBackground());
    optionCheckBox.setText(decodeText(TEXT_KEY_C));
    optionLabel.setText("");
    secondOptionBox.setText(decodeText(TEXT_KEY_C));
    // The lowered-bevel label spans all seven button columns as a bordered strip above the
    // buttons. The option controls sit in columns 0 to 2, and back, extra, next and finish sit in
    // columns 3 to 6.
    this.add(buttonPanel,
             new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(borderedLabel,
                    new GridBagConstraints(0, 0, 7, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 2, 2), 0, 0));
    buttonPanel.add(backButton,
                    new GridBagConstraints(3, 1, 1, 2, 0.0, 0.0, GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(extraButton,
                    new GridBagConstraints(4, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(nextButton,
                    new GridBagConstraints(5, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(finishButton,
                    new GridBagConstraints(6, 1, 1, 2, 0.0, 0.0,
                                           GridBagConstraints.SOUTH, GridBagConstraints.NONE,
                                           new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(optionLabel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 0, 0), 0, 0));
    buttonPanel.add(optionCheckBox,
                    new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 5, 10), 0, 0));
    buttonPanel.add(secondOptionBox,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 0, 0, 10), 0, 0));
    buttonPanel.doLayout();
    this.add(headerPanel,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    headerPanel.add(propertiesHeader,
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));

    this.add(pageHolder,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 0), 0, 0));
    // The optional controls start hidden, with the second check box preselected, so callers show
    // them through the setters.
    optionCheckBox.setVisible(false);
    secondOptionBox.setSelected(true);
    secondOptionBox.setVisible(false);
    extraButton.setVisible(false);
    // the editor's switch inverts the shared wizard flag
    if (DataEditorDocument.flagSwitch) {
      // Every constructor runs initComponents, so the flag flips once per document built while the
      // switch is on. Its value therefore depends on how many wizards have been created.
      WizardFlags.flag = !WizardFlags.flag;
    }
  }

  public void addPage(WizardPage page) {
    pages.add(page);
  }

  /**
   * Clamps the index into 0..size, so with three pages index 7 appends at 3 and -2 inserts at the
   * front. Inserting at or before pageIndex shifts the current page up by one while pageIndex
   * stays put.
   */
  public void addPage(WizardPage page, int index) {
    if (index > pages.size()) {
      index = pages.size();
    }
    if (index < 0) {
      index = 0;
    }
    pages.insertElementAt(page, index);
  }

  public void removePage(WizardPage page) {
    removePageForComponent(page.getComponent());
  }

  /**
   * Removes only the first page whose component equals the given one, so component must be
   * non-null because equals is called on it. Neither pageHolder nor pageIndex is adjusted.
   */
  public void removePageForComponent(Component component) {
    int pageCount = pages.size();
    for (int i = 0; i < pageCount; i++) {
      // With the shared flag set, the loop returns before any page is compared, so nothing is
      // removed.
      if (WizardFlags.flag) {
        return;
      }
      WizardPage wpage = (WizardPage) pages.elementAt(i);
      if (component.equals(wpage.getComponent())) {
        pages.remove(i);
        return;
      }
    }
  }

  public int getPageCount() {
    return pages.size();
  }

  /**
   * Labels come from the page's own names or, when it returns null, from defaultButtonNames;
   * arrays shorter than three leave the labels unchanged. The loop covers indices 0 and 1, setting
   * the back and next texts. A null or empty entry takes the default at the same index.
   */
  public void updateButtons(WizardPage page) {
    String[] names = page.getButtonNames();
    if (names == null) {
      names = defaultButtonNames;
    }
    if (names == null) {
      return;
    }
    int length = names.length;
    String name;
    if (length < 3) {
      return;
    }
    for (int i = 0; i < 2; i++) {
      name = names[i];
      if (name == null || "".equals(name)) {
        name = defaultButtonNames[i];
      }
      switch (i) {
        case 0:
          backButton.setText(name);
          break;
        case 1:
          nextButton.setText(name);
          break;
        case 2:
          finishButton.setText(name);
          break;
        default:
          continue;
      }
    }
  }

  /**
   * Swaps pageHolder out of row 1 for the split pane, with the given component on top and the
   * pages below. The divider is set to 120 pixels times the font scale, and a scale above 1 is
   * first multiplied by 1.5: a scale of 1.25 becomes 1.875, giving a divider at 225.
   */
  public void showInSplitPane(JComponent component) {
    remove(pageHolder);
    add(splitPane,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
    splitPane.setTopComponent(component);
    splitPane.setBottomComponent(pageHolder);
    int cheight = (int) component.getPreferredSize().getHeight();
    float scale = GUIDefaults.getFontScaleFactor();
    if (scale > 1) {
      scale = (float) (scale * 1.5);
    }
    splitPane.setDividerLocation( (int) (120 * scale));
  }

  /**
   * Each page decides whether back, next and finish are shown; goNext and goBack then override the
   * back button on the first page.
   */
  private void updateButtonVisibility(WizardPage page) {
    backButton.setVisible(page.shouldBeVisible(backButton));
    nextButton.setVisible(page.shouldBeVisible(nextButton));
    finishButton.setVisible(page.shouldBeVisible(finishButton));
  }

  /**
   * Leaving a page runs its validateData and performAction first. An exception from either
   * propagates with pageIndex unchanged, keeping the user on that page. On the last page canMove
   * refuses, so result becomes RESULT_CANCELLED and onComplete runs instead of advancing.
   */
  public void goNext() throws Exception {
    if (this.pageIndex > -1) {
      WizardPage page = (WizardPage) pages.elementAt(this.pageIndex);
      page.validateData();
      page.performAction();
    }
    if (!canMove(NEXT_ACTION_CODE)) {
      result = RESULT_CANCELLED;
      onComplete();
      return;
    }
    // Reached only when the cursor was already past the end, for example after
    // navigateTo(LAST_PAGE_CODE). It parks pageIndex at the size and throws an exception with no
    // message, which onNextAction ignores silently.
    this.pageIndex++;
    int psize = pages.size();
    if (psize <= this.pageIndex) {
      this.pageIndex = pages.size();
      throw new Exception();
    }
    //hide current page first
    if (this.pageIndex > 0) {
      WizardPage page = (WizardPage) pages.elementAt(this.pageIndex - 1);
      if (page.getComponent() != null) {
        pageHolder.remove(page.getComponent());
      }
    }
    WizardPage page = (WizardPage) pages.elementAt(this.pageIndex);
    // allow some action
    page.notifyBeforeDisplay();
    Component component = page.getComponent();
    if (component != null) {
      pageHolder.add(component,
                     new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 5, 0, 5), 0, 0));
      if (component instanceof JComponent) {
        ( (JComponent) component).setBorder(null);
      }
    }
    // With three pages, arriving at index 1 gives 1 + 1 = 2, below the size of 3, so the next
    // button gets the more-pages default text. Arriving at index 2 gives 3, equal to the size, so
    // it gets the other text.
    if (canMove(NEXT_ACTION_CODE)) {
      defaultButtonNames[1] = decodeText(TEXT_KEY_A);
    }
    else {
      defaultButtonNames[1] = decodeText(TEXT_KEY_C);
    }
    updateButtons(page);
    updateButtonVisibility(page);
    if (this.pageIndex == 0) {
      backButton.setVisible(false);
    }
    else {
      backButton.setVisible(true);
    }
    pageHolder.validate();
    pageHolder.repaint();
  }

  /**
   * Next is refused only when pageIndex + 1 equals the size, that is on the last page. Every other
   * code is treated as back and refused only on the first page. With pageIndex -1 and no pages, 0
   * equals 0, so next is refused. An index already past the size passes.
   */
  public boolean canMove(int code) {
    if (code == NEXT_ACTION_CODE) {
      if (pageIndex + 1 == pages.size()) {
        return false;
      }
    }
    else if (pageIndex == 0) {
      return false;
    }
    return true;
  }

  /**
   * Called by goNext when it cannot advance; empty here, so reaching the end only sets the result.
   */
  public void onComplete() {

  }

  /**
   * Only moves the cursor: nothing is shown or hidden until the next goNext or goBack.
   * FIRST_PAGE_CODE sets 0 and LAST_PAGE_CODE sets the size, one past the last page. Any code
   * inside 0..size-1 becomes the index itself, overriding the earlier checks. Other codes leave
   * pageIndex alone.
   */
  public void navigateTo(int gotoCode) {
    if (gotoCode == FIRST_PAGE_CODE) {
      pageIndex = 0;
    }
    if (gotoCode == LAST_PAGE_CODE) {
      pageIndex = pages.size();
    }
    if (gotoCode > -1 && gotoCode < pages.size()) {
      pageIndex = gotoCode;
    }
  }

  public Component getPageComponent() {
    return pageHolder;
  }

  /**
   * Returns null only while pageIndex is negative. An index at or past the size, as
   * navigateTo(LAST_PAGE_CODE) leaves it, makes elementAt throw ArrayIndexOutOfBoundsException.
   */
  public WizardPage getCurrentPage() {
    if (pageIndex < 0) {
      return null;
    }
    return (WizardPage) pages.elementAt(pageIndex);
  }

  /**
   * Stepping back from -1 or 0 pins the cursor at -1 and returns without touching the display or
   * buttons.
   */
  public void goBack() throws Exception {
    this.pageIndex--;
    if (this.pageIndex < 0) {
      this.pageIndex = -1;
      return;
    }
    defaultButtonNames[1] = decodeText(TEXT_KEY_C);
    // The page being left is the one after the new index. Its validateData or allowToGoBack can
    // veto by throwing, and the catch restores pageIndex before rethrowing, so the cursor still
    // matches the page on screen.
    if (pageIndex < pages.size() - 1) {
      // come from last page. give it a chance to disallow
      WizardPage lastPg = (WizardPage) pages.elementAt(pageIndex + 1);
      try {
        lastPg.validateData();
        lastPg.allowToGoBack();
      }
      catch (Exception ex) {
        pageIndex++;
        throw ex;
      }
      if (lastPg.getComponent() != null) {
        pageHolder.remove(lastPg.getComponent());
      }
    }
    WizardPage page = (WizardPage) pages.elementAt(pageIndex);
    page.notifyBeforeDisplay();
    Component comp = page.getComponent();
    if (comp != null) {
      pageHolder.add(comp,
                     new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(4, 4, 4, 4), 0, 0));
    }
    updateButtons(page);
    updateButtonVisibility(page);
    // Unlike goNext, this only hides the back button on the first page; elsewhere
    // updateButtonVisibility's choice stands.
    if (pageIndex == 0) {
      backButton.setVisible(false);
    }
    pageHolder.validate();
    pageHolder.repaint();
  }

  public int getResult() {
    return result;
  }

  /**
   * Builds a new array on each call, in display order, so changing it does not alter the wizard's
   * page list.
   */
  public WizardPage[] getPages() {
    return (WizardPage[]) pages.toArray(new WizardPage[0]);
  }

  /**
   * Exceptions with a null or empty message are swallowed; any other message is shown in an error
   * dialog over the workspace frame.
   */
  void onBackAction(ActionEvent e) {
    try {
      goBack();
    }
    catch (Exception ex) {
      if (ex.getMessage() == null || "".equals(ex.getMessage())) {
        return;
      }
      NarrowOptionPane.showErrorDialog(workspace.getFrame(), ex.getMessage());
    }
  }

  Object getSelf() {
    return this;
  }

  /**
   * Same error handling as onBackAction, so the messageless exception goNext throws past the end
   * produces no dialog.
   */
  void onNextAction(ActionEvent e) {
    try {
      goNext();
    }
    catch (Exception ex) {
      if (ex.getMessage() == null || "".equals(ex.getMessage())) {
        return;
      }
      NarrowOptionPane.showErrorDialog(workspace.getFrame(), ex.getMessage());
    }
  }

  public String getDescription() {
    return decodeText(TEXT_KEY_C);
  }

  public StudioAction[] getSupportedActions() {
    return null;
  }

  /**
   * Codes 101 and 160 are the only supported and enabled actions, matching the branch in
   * performAction that runs validateFinish.
   */
  public boolean isActionSupported(int actionCode) {
    switch (actionCode) {
      case 101:
      case 160:
        return true;
      default:
        return false;
    }
  }

  public boolean isActionEnabled(int actionCode) {
    switch (actionCode) {
      case 101:
      case 160:
        return true;
      default:
        return false;
    }
  }

  /**
   * For 101 and 160, success returns 1. If validateFinish throws, a confirmation dialog appears,
   * and the method returns 0 unless option 0 is chosen. Code 107 shows an error and 150 returns 1;
   * every other code goes to the superclass.
   */
  public int performAction(int action) {
    switch (action) {
      case 101:
      case 160:
        try {
          validateFinish();
          return 1;
        }
        catch (Exception ex) {
          if (NarrowOptionPane.showConfirmDialog(StudioApplication.getCurrentFrame(), decodeText(TEXT_KEY_B),
                                                 0) != 0) {
            return 0;
          }
          return 1;
        }

      case 107:
        NarrowOptionPane.showErrorDialog(StudioApplication.getCurrentFrame(),
                                         decodeText(TEXT_KEY_A));
        return 1;

      case 150:
        return 1;
    }
    return super.performAction(action);
  }

  /**
   * Empty, so the 101 and 160 branches of performAction return 1 without a dialog.
   */
  private void validateFinish() throws Exception {
  }

  public boolean isOptionSelected() {
    return optionCheckBox.isSelected();
  }

  public void setOptionVisible(boolean visible) {
    optionCheckBox.setVisible(visible);
  }

  public void setOptionEnabled(boolean enabled) {
    optionCheckBox.setEnabled(enabled);
  }

  public void setSecondOptionVisible(boolean visible) {
    secondOptionBox.setVisible(visible);
  }

  public void setSecondOptionEnabled(boolean enabled) {
    secondOptionBox.setEnabled(enabled);
  }

  public void setHeaderSmallText(String text) {
    propertiesHeader.setSmallText(text);
  }

  public boolean isSecondOptionSelected() {
    return secondOptionBox.isSelected();
  }

  public JButton getExtraButton() {
    return extraButton;
  }

  public void addChangeListener(ChangeListener listener) {
    changeListeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    changeListeners.remove(listener);
  }

  /**
   * Resets the workspace's current document before notifying, so getWorkspace must not return null
   * here. Each listener gets a new ChangeEvent with this document as source, whatever source was
   * passed. A listener's exception is printed and the loop continues, but a set shared flag stops
   * the loop after the first listener.
   */
  protected void fireStateChanged(Object source) {
    getWorkspace().resetCurrentDocument();
    int count = changeListeners.size();
    for (int i = 0; i < count; i++) {
      try {
        ChangeListener l = (ChangeListener) changeListeners.get(i);
        l.stateChanged(new ChangeEvent(this));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      if (WizardFlags.flag) {
        return;
      }
    }
  }

  public void fireDocumentChange() {
    fireStateChanged(this);
  }

  public boolean hasTopLevelMenu() {
    return false;
  }

  public JMenu getTopLevelMenu() {
    return null;
  }

  public JMenu[] getTopLevelMenus() {
    return null;
  }

  public boolean hasPopupMenu() {
    return false;
  }

  public JPopupMenu getPopupMenu() {
    return null;
  }

  public JComponent getJComponent() {
    return this;
  }

  public void setWorkspace(StudioWorkspace workspace) {
    this.workspace = workspace;
  }

  public StudioWorkspace getWorkspace() {
    return workspace;
  }

  public String getTabTitle() {
    return title;
  }

  public String getMenuTitle() {
    return title;
  }

  public String getTooltip() {
    return title;
  }

  public boolean isModified() {
    return false;
  }

  public String getFileName() {
    return null;
  }

  public boolean close() {
    return true;
  }

  /**
   * Returns the same icon for every size: the one chosen by updateForState, or null before it runs
   * or after a null host.
   */
  public Icon getIcon(int size) {
    return currentIcon;
  }

  public Icon resolveIcon(Icon icon) {
    return currentIcon;
  }

  public void documentClosing(boolean isExit) throws DocumentCloseAbortedException {

  }

  public void documentClosed() {

  }

  public void loadObject(StudioNode node, int loadType) throws Exception {

  }

  public StudioNode getNode() {
    return null;
  }

  public int processDocumentEvent(StudioDocumentEvent event) {
    return 0;
  }

  /**
   * HashMap rules apply: a repeated key replaces its value, and null keys and values are accepted.
   */
  public void setProperty(Object key, Object value) {
    properties.put(key, value);
  }

  public Object getProperty(Object key) {
    return properties.get(key);
  }

  public Object getStatus() {
    return statusText;
  }

  /**
   * Sets the cursor without updating the display or buttons; a later goNext leaves from this index
   * and advances past it.
   */
  public void setPageIndex(int index) {
    this.pageIndex = index;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public PropertiesHeader getPropertiesHeader() {
    return propertiesHeader;
  }

  protected void setPropertiesHeader(PropertiesHeader header) {
    this.propertiesHeader = header;
  }

  public JButton getFinishButton() {
    return finishButton;
  }

  public String getStatusText() {
    return statusText;
  }

  // the first character is always decoded, even when the text is shorter than two characters
  private static String decodeText(String text) {
    char[] chars = text.toCharArray();
    boolean isOneChar = chars.length == 1;
    // key counts 0 to 4 and resets after 4, so position i is XORed with the constant for i mod 5.
    // The result has the same length as the input.
    for (int i = 0, key = 0, len = chars.length; isOneChar || i < len; i++) {
      isOneChar = false;
      chars[i] ^= key == 0 ? 44 : key == 1 ? 19 : key == 2 ? 26 : key == 3 ? 97 : 102;
      if ( (key++)==4) {
        key = 0;
      }
    }
    return new String(chars);
  }
}
