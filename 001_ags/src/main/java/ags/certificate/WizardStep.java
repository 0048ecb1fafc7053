/*
 * Turns one Swing component into a page of SetupWizard, deciding each callback by comparing that
 * component with the wizard's panels. Leaving a page runs performAction, which copies checkbox and
 * text-field choices into shared wizard fields such as mode and entryText, and adds, renames or
 * passes panels to wizard helpers to reshape the page sequence. Showing a page runs
 * notifyBeforeDisplay. On the progress panel it picks a StepTask from mode and type and starts it,
 * and on the result page it writes a ScriptBuilder script to a file. Back navigation, button
 * labels and hints read the same shared fields.
 */
package ags.certificate;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.WizardPage;
import com.alvino.ifxstudio.util.XMLParser;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * One instance per wizard page; its behavior keys off which of the wizard's panels the wrapped
 * component equals, so two steps wrapping the same panel act the same apart from their icon.
 */
class WizardStep implements WizardPage
{
    String text;
    /**
     * The page's Swing content, compared with equals against wizard fields such as progressPanel
     * or finalPanel to decide what each callback does.
     */
    Component component;
    /**
     * Null until notifyBeforeDisplay finishes, which sets it from wizard.hintFor using the
     * component's name.
     */
    String hintText;
    WizardPage relatedPage;
    ImageIcon icon;
    /**
     * Back reference to the owning wizard; page state such as mode, type, entryText, task and the
     * panels lives there and is shared by every step, so one step's performAction shapes what the
     * next step's notifyBeforeDisplay sees.
     */
    private final SetupWizard wizard;
    
    /**
     * hintText is not set here, so getHintText returns null for a page that has never been
     * displayed.
     */
    public WizardStep(final SetupWizard wizard, final Component component, final ImageIcon icon) {
        this.wizard = wizard;
        this.text = "";
        this.relatedPage = null;
        this.component = component;
        this.icon = icon;
    }
    
    public Component getComponent() {
        return this.component;
    }
    
    public String getHintText() {
        return this.hintText;
    }
    
    /**
     * Validation lives in the wizard: the page component is handed to SetupWizard._access$300, and
     * anything that helper throws propagates out of this method.
     */
    public void validateData() throws Exception {
        SetupWizard._access$300(this.wizard, this.component);
    }
    
    /**
     * Only the progress panel can object to going back. It does so only when its name lacks the
     * marker substring and wizard.confirmOnBack is set; every other page returns normally.
     */
    public void allowToGoBack() throws Exception {
        if (this.component.equals(this.wizard.progressPanel) && this.component.getName().indexOf(SetupWizard._access$200(decodeString(""))) < 0 && this.wizard.confirmOnBack) {
            // dialogShowing is raised only while the confirmation dialog is open and is lowered as
            // soon as it returns.
            this.wizard.dialogShowing = true;
            final int showConfirmDialog = NarrowOptionPane.showConfirmDialog(this.wizard.dialog, (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString(""))), 2);
            this.wizard.dialogShowing = false;
            // An answer of 2 throws before the two SetupWizard calls below, so the wizard state
            // they touch changes only when the user answers otherwise.
            if (showConfirmDialog == 2) {
                throw new Exception();
            }
            // Passes true to SetupWizard._access$000 and then calls _access$100, in that order,
            // once leaving the page has been accepted.
            SetupWizard._access$000(this.wizard, true);
            SetupWizard._access$100(this.wizard);
        }
    }
    
    /**
     * Runs when the user moves on from this page. With Config.alternateFlow false, the component
     * is tested in a fixed order: initial, done, cancel, options, mode, input, choice, settings,
     * exit, then final. Every test runs even after an earlier one matched, and any page other than
     * the final panel returns before the end. With the flag set, the tests take other paths and
     * the method ends by disposing the dialog for every page.
     */
    public void performAction() throws Exception {
        // The static flag is copied once, so the whole method follows one flow even if the flag
        // changes while it runs.
        final boolean alternate = Config.alternateFlow;
        boolean matched = this.wizard.initialPanel.equals(this.component);
        boolean result;
        modeCheck: {
            optionsCheck: {
                closeCheck: {
                    if (!alternate) {
                        if (matched) {
                            // Leaving the initial panel hands control to SetupWizard._access$400
                            // before any other test.
                            SetupWizard._access$400(this.wizard);
                        }
                        // Leaving the done panel or the cancel panel disposes the dialog, but
                        // processing still continues through the remaining tests.
                        matched = this.component.equals(this.wizard.donePanel);
                        if (alternate) {
                            this.wizard.dialog.dispose();
                            break closeCheck;
                        }
                    }
                    if (!matched) {
                        result = this.component.equals(this.wizard.cancelPanel);
                        if (alternate) {
                            break optionsCheck;
                        }
                        if (result) {
                            matched = this.component.equals(this.wizard.donePanel);
                            this.wizard.dialog.dispose();
                        }
                    }
                    else {
                        matched = this.component.equals(this.wizard.donePanel);
                        this.wizard.dialog.dispose();
                    }
                }
                result = this.wizard.optionsPanel.equals(this.component);
                if (alternate) {
                    break modeCheck;
                }
            }
            // On the options panel, a selected customCheckBox switches to mode 3 and copies
            // customField's text into entryText; if the box is unselected, mode and entryText stay
            // as they were.
            if (result) {
                result = this.wizard.customCheckBox.isSelected();
                if (!alternate) {
                    if (result) {
                        this.wizard.entryText = ((JTextComponent)this.wizard.customField).getText();
                        this.wizard.mode = 3;
                    }
                    // From here on, result is reused to hold whether the component is the mode
                    // panel.
                    result = this.wizard.modePanel.equals(this.component);
                }
            }
            else {
                result = this.wizard.modePanel.equals(this.component);
            }
        }
        if (!alternate) {
            modeStep: {
                // Leaving the mode panel first passes inputPanel to _access$500 and refreshes the
                // pages. With primaryOption selected, preparePrimary runs, the progress and
                // completion panels are renamed and mode becomes 1. Otherwise, if secondaryOption
                // is also unselected, inputPanel is added back as a page, both panels are renamed
                // and mode becomes 3. With secondaryOption selected, nothing more changes here.
                if (result) {
                    SetupWizard._access$500(this.wizard, this.wizard.inputPanel);
                    this.wizard.updatePages();
                    boolean selected = this.wizard.primaryOption.isSelected();
                    if (!alternate) {
                        if (selected) {
                            this.wizard.preparePrimary();
                            // allowToGoBack and notifyBeforeDisplay test the progress panel's name
                            // for a marker substring. Renaming it therefore changes whether going
                            // back asks for confirmation and whether the panel is hidden when
                            // shown.
                            this.wizard.progressPanel.setName(SetupWizard._access$200(decodeString("")));
                            this.wizard.completionPanel.setName(SetupWizard._access$200(decodeString("")));
                            this.wizard.mode = 1;
                            if (!alternate) {
                                break modeStep;
                            }
                        }
                        if (alternate) {
                            this.wizard.mode = 3;
                            break modeStep;
                        }
                        selected = this.wizard.secondaryOption.isSelected();
                    }
                    if (!selected) {
                        SetupWizard.addPage(this.wizard, this.wizard.inputPanel);
                        this.wizard.progressPanel.setName(SetupWizard._access$200(decodeString("")));
                        this.wizard.completionPanel.setName(SetupWizard._access$200(decodeString("")));
                        this.wizard.mode = 3;
                    }
                }
            }
            result = this.wizard.inputPanel.equals(this.component);
        }
        choiceCheck: {
            if (!alternate) {
                // Leaving the input panel fixes mode 3, takes entryText from inputField and sets
                // inputEntered; updatePages runs only after mode and entryText are assigned.
                if (result) {
                    this.wizard.mode = 3;
                    this.wizard.entryText = ((JTextComponent)this.wizard.inputField).getText();
                    this.wizard.updatePages();
                    this.wizard.inputEntered = true;
                }
                result = this.wizard.choicePanel.equals(this.component);
                if (alternate) {
                    break choiceCheck;
                }
            }
            choiceStep: {
                // Leaving the choice panel first passes the options, input, settings and progress
                // panels to _access$500 and clears inputEntered. If choiceButton is the selected
                // member of choiceGroup, only inputPanel is added back. Otherwise mode becomes 1,
                // and settingsPanel then progressPanel go to _access$700 with -1, in that order.
                if (result) {
                    SetupWizard._access$500(this.wizard, this.wizard.optionsPanel);
                    SetupWizard._access$500(this.wizard, this.wizard.inputPanel);
                    SetupWizard._access$500(this.wizard, this.wizard.settingsPanel);
                    SetupWizard._access$500(this.wizard, this.wizard.progressPanel);
                    this.wizard.inputEntered = false;
                    if (!alternate) {
                        if (this.wizard.choiceGroup.isSelected(this.wizard.choiceButton.getModel())) {
                            SetupWizard.addPage(this.wizard, this.wizard.inputPanel);
                            if (!alternate) {
                                break choiceStep;
                            }
                        }
                        this.wizard.mode = 1;
                        SetupWizard._access$700(this.wizard, this.wizard.settingsPanel, -1);
                    }
                    SetupWizard._access$700(this.wizard, this.wizard.progressPanel, -1);
                }
            }
            result = this.component.equals(this.wizard.settingsPanel);
        }
        if (!alternate) {
            if (result && this.wizard.settingsCheckBox.isSelected()) {
            }
            result = this.wizard.exitPanel.equals(this.component);
        }
        if (!alternate) {
            // Leaving the exit panel closes the dialog; the method still goes on to the
            // final-panel test, which returns unless the exit panel is also the final panel.
            if (result) {
                this.wizard.dialog.dispose();
            }
            result = this.wizard.progressPanel.equals(this.component);
        }
        // On the normal flow, getting past this point requires the component to be the final
        // panel.
        final JPanel finalPanel = this.wizard.finalPanel;
        if (!alternate) {
            if (!finalPanel.equals(this.component)) {
                return;
            }
            // On the final panel, SetupWizard._access$800 receives code 216 and an array holding
            // Integer 0, two strings from _access$200 and the serialized profile. The dialog is
            // disposed afterwards.
            SetupWizard._access$800(this.wizard, 216, new Object[] { new Integer(0), SetupWizard._access$200(decodeString("")), SetupWizard._access$200(decodeString("")), this.wizard.profile.serialize() });
        }
        this.wizard.dialog.dispose();
    }
    
    /**
     * Prepares a page just before it is shown. The progress panel starts a StepTask for the
     * current mode, and the result page writes the generated script to a file. The final panel
     * schedules a PageUpdater, the message panel picks its title and text, and hintText is
     * refreshed at the end of the method.
     */
    public void notifyBeforeDisplay() {
        final boolean alternate = Config.alternateFlow;
        boolean matches = this.component.equals(this.wizard.progressPanel);
        if (!alternate) {
            progressStep: {
                if (matches) {
                    // The progress bar and status label are reset so that a revisited progress
                    // page does not show the previous run's values.
                    this.wizard.progressBar.setValue(0);
                    this.wizard.statusLabel.setText("");
                    Component component = this.wizard.wizardView;
                    if (!alternate) {
                        // wizardView may be null; resultPage is removed from it only when it
                        // exists.
                        if (component != null) {
                            this.wizard.wizardView.removePage(this.wizard.resultPage);
                        }
                        component = this.component;
                    }
                    if (!alternate) {
                        // A progress panel whose name contains the marker after its first
                        // character is hidden; otherwise it is made visible.
                        if (component.getName().indexOf(SetupWizard._access$200(decodeString(""))) > 0) {
                            this.component.setVisible(false);
                            if (alternate) {
                                component = this.component;
                                component.setVisible(true);
                            }
                        }
                        else {
                            component = this.component;
                            component.setVisible(true);
                        }
                    }
                    else {
                        component.setVisible(true);
                    }
                    // Maps the wizard's type onto mode before anything reads it: type 3 gives mode
                    // 6 and type 4 gives mode 4. Any other type keeps the mode set by earlier
                    // pages, for example 1 or 3 from performAction.
                    int current = this.wizard.type;
                    int expected = 3;
                    modeSelection: {
                        if (!alternate) {
                            if (current == expected) {
                                this.wizard.mode = 6;
                                if (!alternate) {
                                    break modeSelection;
                                }
                            }
                            if (alternate) {
                                this.wizard.mode = 4;
                                break modeSelection;
                            }
                            current = this.wizard.type;
                            expected = 4;
                        }
                        if (current == expected) {
                            this.wizard.mode = 4;
                        }
                    }
                    StudioApplication.getCurrentWorkspace();
                    String message = "";
                    int selector = this.wizard.mode;
                    int target = 3;
                    failure: {
                        startTask: {
                            secondaryModes: {
                                primaryMode: {
                                    messageSelection: {
                                        // Mode 3 selects one message and stops there. Any other
                                        // mode selects a different message, and when type is
                                        // neither 2 nor 4 it also stores the serialized profile as
                                        // an application property before the task starts.
                                        if (!alternate) {
                                            if (selector == target) {
                                                message = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                                                if (!alternate) {
                                                    break messageSelection;
                                                }
                                            }
                                            message = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                                            selector = this.wizard.type;
                                            target = 2;
                                        }
                                        if (alternate) {
                                            break primaryMode;
                                        }
                                        if (selector != target) {
                                            selector = this.wizard.type;
                                            target = 4;
                                            if (alternate) {
                                                break primaryMode;
                                            }
                                            if (selector != target) {
                                                StudioApplication.setProperty(SetupWizard._access$200(decodeString("")), this.wizard.profile.serialize());
                                            }
                                        }
                                    }
                                    try {
                                        // _access$900 receives the chosen message; if it throws,
                                        // no task is created and control falls to the _access$100
                                        // call at the end of this branch.
                                        SetupWizard._access$900(this.wizard, message);
                                        selector = this.wizard.mode;
                                        target = 1;
                                        if (alternate) {
                                            break secondaryModes;
                                        }
                                    }
                                    catch (final Exception ex) {
                                        break failure;
                                    }
                                }
                                try {
                                    // Mode 1 starts a StepTask of kind 1 with empty text. For type
                                    // 2, the details field shows a value read from an XML
                                    // application property; for any other type it shows a profile
                                    // lookup.
                                    if (selector == target) {
                                        this.wizard.task = new StepTask(this.wizard, 1, "");
                                        if (!alternate) {
                                            if (this.wizard.type == 2) {
                                                String property = (String)StudioApplication.getProperty(SetupWizard._access$200(decodeString("")));
                                                if (!alternate) {
                                                    // getProperty can return null, which is replaced
                                                    // with an empty string so XMLParser is never given
                                                    // null.
                                                    if (property == null) {
                                                        property = "";
                                                    }
                                                }
                                                final XMLParser xmlParser = new XMLParser(property);
                                                this.wizard.entryText = xmlParser.getValue(SetupWizard._access$200(decodeString("")));
                                                ((JTextComponent)this.wizard.detailsField).setText(this.wizard.entryText);
                                                if (!alternate) {
                                                    break startTask;
                                                }
                                            }
                                        }
                                        ((JTextComponent)this.wizard.detailsField).setText(this.wizard.profile.lookup(SetupWizard._access$200(decodeString(""))));
                                        if (!alternate) {
                                            break startTask;
                                        }
                                    }
                                    selector = this.wizard.mode;
                                    target = 6;
                                }
                                catch (final Exception ex) {
                                    break failure;
                                }
                            }
                            try {
                                defaultMode: {
                                    if (!alternate) {
                                        // Mode 6, set above when type is 3, starts kind 6 and
                                        // shows a profile lookup. Mode 4 starts kind 4 with
                                        // sourceText, reads a value from the XML property into
                                        // entryText and shows it.
                                        if (selector == target) {
                                            this.wizard.task = new StepTask(this.wizard, 6, "");
                                            ((JTextComponent)this.wizard.detailsField).setText(this.wizard.profile.lookup(SetupWizard._access$200(decodeString(""))));
                                            if (!alternate) {
                                                break startTask;
                                            }
                                        }
                                        if (alternate) {
                                            break defaultMode;
                                        }
                                        selector = this.wizard.mode;
                                        target = 4;
                                    }
                                    if (selector == target) {
                                        this.wizard.task = new StepTask(this.wizard, 4, this.wizard.sourceText);
                                        String property = (String)StudioApplication.getProperty(SetupWizard._access$200(decodeString("")));
                                        if (!alternate) {
                                            if (property == null) {
                                                property = "";
                                            }
                                        }
                                        final XMLParser xmlParser = new XMLParser(property);
                                        this.wizard.entryText = xmlParser.getValue(SetupWizard._access$200(decodeString("")));
                                        ((JTextComponent)this.wizard.detailsField).setText(this.wizard.entryText);
                                        if (!alternate) {
                                            break startTask;
                                        }
                                    }
                                    // Any mode other than 1, 6 or 4 falls through to a kind 3 task
                                    // carrying entryText, which the details field then shows too.
                                    // For example, type 1 with mode 3 from the input page gives
                                    // StepTask(wizard, 3, entryText).
                                    this.wizard.task = new StepTask(this.wizard, 3, this.wizard.entryText);
                                }
                                ((JTextComponent)this.wizard.detailsField).setText(this.wizard.entryText);
                            }
                            catch (final Exception ex) {
                                break failure;
                            }
                        }
                        try {
                            // After a successful start, a marker found in the progress panel's
                            // name after its first character is cut off. For example, a name whose
                            // marker starts at index 6 keeps characters 0 to 5. Either way the
                            // method then skips the _access$100 call.
                            this.wizard.task.start();
                            Component panel = this.wizard.progressPanel;
                            if (!alternate) {
                                if (panel.getName().indexOf(SetupWizard._access$200(decodeString(""))) <= 0) {
                                    break progressStep;
                                }
                                panel = this.wizard.progressPanel;
                            }
                            panel.setName(this.wizard.progressPanel.getName().substring(0, this.wizard.progressPanel.getName().indexOf(SetupWizard._access$200(decodeString("")))));
                            break progressStep;
                        }
                        catch (final Exception ex) {
                        }
                    }
                    // Reached only when something inside the try blocks above threw, such as
                    // _access$900, building the task or starting it, so _access$100 serves as the
                    // failure path.
                    SetupWizard._access$100(this.wizard);
                }
            }
            // resultPage is dereferenced here on every call along this flow, so it must exist
            // whenever any page is shown.
            matches = this.component.equals(this.wizard.resultPage.getComponent());
        }
        if (!alternate) {
            resultStep: {
                if (matches) {
                    try {
                        // Builds the script for the current mode and writes it to a file named
                        // from a system property plus a suffix, inside a folder under a Folders
                        // location, then shows the absolute path. Any exception replaces the path
                        // text with a prefix and the exception message.
                        final ScriptBuilder builder = new ScriptBuilder();
                        final File folder = new File(Folders.get(SetupWizard._access$200(decodeString(""))), SetupWizard._access$200(decodeString("")));
                        // The result of mkdirs is not checked, so a folder that cannot be created
                        // shows up as an exception when FileOutputStream opens the file.
                        folder.mkdirs();
                        final File outputFile = new File(folder, System.getProperty(SetupWizard._access$200(decodeString(""))) + SetupWizard._access$200(decodeString("")));
                        String script = "";
                        int current = this.wizard.type;
                        int expected = 2;
                        scriptSelection: {
                            plainScript: {
                                propertyUpdate: {
                                    // As on the progress page, the serialized profile is stored as
                                    // an application property unless type is 2 or 4.
                                    if (!alternate) {
                                        if (current != expected) {
                                            current = this.wizard.type;
                                            expected = 4;
                                            if (alternate) {
                                                break propertyUpdate;
                                            }
                                            if (current != expected) {
                                                StudioApplication.setProperty(SetupWizard._access$200(decodeString("")), this.wizard.profile.serialize());
                                            }
                                        }
                                        current = this.wizard.mode;
                                        expected = 4;
                                        if (alternate) {
                                            break plainScript;
                                        }
                                    }
                                }
                                // Mode 4 builds from sourceText, mode 3 from entryText, and every
                                // other mode from an empty string; for example, mode 1 yields
                                // builder.build(1, "").
                                if (current == expected) {
                                    script = builder.build(this.wizard.mode, this.wizard.sourceText);
                                    if (!alternate) {
                                        break scriptSelection;
                                    }
                                }
                                current = this.wizard.mode;
                                expected = 3;
                            }
                            if (current != expected) {
                                script = builder.build(this.wizard.mode, "");
                                if (alternate) {
                                    script = builder.build(this.wizard.mode, this.wizard.entryText);
                                }
                            }
                            else {
                                script = builder.build(this.wizard.mode, this.wizard.entryText);
                            }
                        }
                        final FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                        // The script is encoded with a named charset before writing; an
                        // unsupported name throws and ends up in the catch below.
                        fileOutputStream.write(script.getBytes(SetupWizard._access$200(decodeString(""))));
                        fileOutputStream.close();
                        this.wizard.outputPath = outputFile.getAbsolutePath();
                        ((JTextComponent)this.wizard.pathField).setText(this.wizard.outputPath);
                        if (!alternate) {
                            // In mode 1 the content field shows entryText when type is 2 or 4 and
                            // a profile lookup otherwise; in every other mode it shows entryText.
                            if (this.wizard.mode == 1) {
                                storedText: {
                                    if (!alternate) {
                                        if (this.wizard.type != 2) {
                                            if (alternate) {
                                                break storedText;
                                            }
                                            if (this.wizard.type != 4) {
                                                break storedText;
                                            }
                                        }
                                    }
                                    ((JTextComponent)this.wizard.contentField).setText(this.wizard.entryText);
                                    if (!alternate) {
                                        break resultStep;
                                    }
                                }
                                ((JTextComponent)this.wizard.contentField).setText(this.wizard.profile.lookup(SetupWizard._access$200(decodeString(""))));
                                if (alternate) {
                                    ((JTextComponent)this.wizard.contentField).setText(this.wizard.entryText);
                                }
                            }
                            else {
                                ((JTextComponent)this.wizard.contentField).setText(this.wizard.entryText);
                            }
                        }
                        else {
                            ((JTextComponent)this.wizard.contentField).setText(this.wizard.entryText);
                        }
                    }
                    catch (Exception ex) {
                        ((JTextComponent)this.wizard.pathField).setText(SetupWizard._access$200(decodeString("")) + ex.getMessage());
                    }
                }
            }
            matches = this.component.equals(this.wizard.finalPanel);
        }
        if (!alternate) {
            if (matches) {
                // The final panel's update is deferred with invokeLater, so it runs on the event
                // dispatch thread after the current event has finished setting up this page.
                SwingUtilities.invokeLater(new PageUpdater(this));
            }
            if (alternate) {
                this.hintText = this.wizard.hintFor(this.component.getName());
                return;
            }
            matches = this.component.equals(this.wizard.messagePanel);
        }
        // On the message panel, the title starts as a default message and the text starts empty.
        // The component name is compared case-insensitively with three page names; a later match
        // overwrites an earlier one, and only the third also replaces the title.
        if (matches) {
            String message = "";
            String title = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
            final String name = this.component.getName();
            boolean nameMatches = name.equalsIgnoreCase(SetupWizard._access$200(decodeString("")));
            if (!alternate) {
                if (nameMatches) {
                    message = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                }
                nameMatches = name.equalsIgnoreCase(SetupWizard._access$200(decodeString("")));
            }
            titleSelection: {
                if (!alternate) {
                    if (nameMatches) {
                        message = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                    }
                    final String pageName = SetupWizard._access$200(decodeString(""));
                    if (alternate) {
                        title = pageName;
                        break titleSelection;
                    }
                    nameMatches = pageName.equalsIgnoreCase(name);
                }
                if (nameMatches) {
                    message = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                    title = (String)SetupWizard.messages.get(SetupWizard._access$200(decodeString("")));
                }
            }
            this.wizard.titleLabel.setText(title);
            this.wizard.messageLabel.setText(message);
        }
        // Refreshed at the end of the method, so the hint follows the component's current name,
        // including any rename made above.
        this.hintText = this.wizard.hintFor(this.component.getName());
    }
    
    /**
     * Called for each button; it records each button once in wizard.buttons, using contains to
     * skip duplicates, and hides one named button on the last page.
     */
    public boolean shouldBeVisible(final JButton button) {
        if (!this.wizard.buttons.contains(button)) {
            this.wizard.buttons.add(button);
        }
        // On the progress panel, the named button is hidden when there is no wizardView or the
        // progress panel is its last page. On the completion panel it is hidden only when a
        // wizardView exists and the completion panel is last. Indexing with getNumberOfPages() - 1
        // needs at least one page, otherwise the array access throws.
        if (this.component.equals(this.wizard.progressPanel) && (this.wizard.wizardView == null || this.wizard.wizardView.getAllPages()[this.wizard.wizardView.getNumberOfPages() - 1].getComponent().equals(this.wizard.progressPanel)) && button.getText().equalsIgnoreCase(SetupWizard._access$200(decodeString("")))) {
            return false;
        }
        if (this.component.equals(this.wizard.completionPanel) && this.wizard.wizardView != null && this.wizard.wizardView.getAllPages()[this.wizard.wizardView.getNumberOfPages() - 1].getComponent().equals(this.wizard.completionPanel) && button.getText().equalsIgnoreCase(SetupWizard._access$200(decodeString("")))) {
            return false;
        }
        return true;
    }
    
    public Object getPageProperty(final String s) {
        return null;
    }
    
    public void setRelativePages(final WizardPage[] array) {
    }
    
    public ImageIcon getIcon() {
        return this.icon;
    }
    
    /**
     * Uses the same last-page tests as shouldBeVisible and returns three names with only the
     * middle one set; every other page gets null.
     */
    public String[] getButtonNames() {
        if (this.component.equals(this.wizard.progressPanel) && (this.wizard.wizardView == null || this.wizard.wizardView.getAllPages()[this.wizard.wizardView.getNumberOfPages() - 1].getComponent().equals(this.wizard.progressPanel))) {
            return new String[] { null, SetupWizard._access$200(decodeString("")), null };
        }
        if (this.component.equals(this.wizard.completionPanel) && this.wizard.wizardView != null && this.wizard.wizardView.getAllPages()[this.wizard.wizardView.getNumberOfPages() - 1].getComponent().equals(this.wizard.completionPanel)) {
            return new String[] { null, SetupWizard._access$200(decodeString("")), null };
        }
        return null;
    }
    
    /**
     * Package-level static accessor that returns the private wizard field to code that holds a
     * WizardStep but cannot read the field directly.
     */
    static SetupWizard _access$1000(final WizardStep step) {
        return step.wizard;
    }
    
    // XOR-decodes an embedded string, cycling through a five-value key
    private static String decodeString(final String s) {
        // toCharArray yields a fresh array, so XORing it in place leaves the argument string
        // untouched.
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        if (length == 0) return s; // an emptied literal stays empty
        int index = 0;
        do {
            final int key;
            // The key repeats every five characters: index 7 uses 7 % 5 = 2, the third key. XOR is
            // its own inverse, so the same routine both encodes and decodes.
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        } while (index < length);
        return new String(chars);
    }
}
