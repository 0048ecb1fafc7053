/*
 * Base wizard page: a panel that is its own component and gives defaults for the WizardPage calls,
 * with no title, subtitle, icon or button names, always visible, and going back allowed. attach
 * must run before getWizard or the data getters, which return null until then. getSettings,
 * getInfo and getUpdateData all return the same session object.
 */
package ags.gui.netupdate;

import com.alvino.ifxstudio.util.WizardPage;
import com.alvino.sconsole5.GenericWizard;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A page of the online-update wizard: a panel that shares the update's data with the other pages.
 */
public abstract class UpdateWizardPage extends JPanel implements WizardPage {

    /** Lines of text the page offers to its wizard. */
    protected String[] textLines;
    private GenericWizard owner;
    private UpdateSession session;

    /** Joins the page to its wizard and to the update's data. */
    public void attach(GenericWizard wizard, UpdateSession data) {
        owner = wizard;
        session = data;
    }

    public GenericWizard getWizard() {
        return owner;
    }

    public UpdateSession getSettings() {
        return session;
    }

    public UpdateSession getInfo() {
        return session;
    }

    public UpdateSession getUpdateData() {
        return session;
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public Component getComponent() {
        return this;
    }

    /**
     * It throws nothing, so going back is allowed unless a subclass throws.
     */
    public void allowToGoBack() throws Exception {
    }

    public void notifyBeforeDisplay() {
    }

    public boolean shouldBeVisible(JButton button) {
        return true;
    }

    public ImageIcon getIcon() {
        return null;
    }

    public String[] getButtonNames() {
        return null;
    }
}
