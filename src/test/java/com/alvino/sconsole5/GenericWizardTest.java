/*
 * Drives a GenericWizard on the Swing event thread with two stub pages whose callbacks append to a
 * shared log. It checks the order of those calls and the exit status after finishing, a redisplay
 * of the last page, and the hint pane being removed and put back. The log is static and shared by
 * all tests, so each test clears it just before the steps it checks.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.util.WizardPage;

/** The wizard steps through its pages: each page is checked and done on Next; Next on the last page finishes. */
class GenericWizardTest {

    static final List<String> log = new ArrayList<String>();

    /**
     * A stub page whose hint text and JLabel both carry its name. Only the show, validate and
     * perform callbacks leave a trace in the log; the others return fixed values.
     */
    static class Page implements WizardPage {
        final String name;
        final JLabel component;

        Page(String name) {
            this.name = name;
            component = new JLabel(name);
        }

        public Component getComponent() { return component; }
        public String getHintText() { return name; }
        public void validateData() { log.add("validate " + name); }
        public void allowToGoBack() { }
        public void performAction() { log.add("perform " + name); }
        public void notifyBeforeDisplay() { log.add("show " + name); }
        public boolean shouldBeVisible(JButton button) { return true; }
        public Object getPageProperty(String key) { return null; }
        public void setRelativePages(WizardPage[] pages) { }
        public ImageIcon getIcon() { return null; }
        public String[] getButtonNames() { return null; }
    }

    @Test
    void nextRunsPagesAndFinishes() throws Exception {
        // Runs on the event dispatch thread. A failed assertion inside comes back from
        // invokeAndWait wrapped in an InvocationTargetException, so it still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            log.clear();
            GenericWizard wizard = new GenericWizard(new WizardPage[] { new Page("a"), new Page("b") }, null);
            // The first Next leaves page a after showing, validating and performing it. The
            // second, on the last page, finishes the wizard instead of moving on.
            wizard.getJButtonNext().doClick();
            wizard.getJButtonNext().doClick();
            assertEquals(List.of("show a", "validate a", "perform a", "show b", "validate b", "perform b"), log);
            assertEquals(GenericWizard.SUCCESSFUL_EXIT, wizard.getExitStatus());
        });
    }

    /** Located at the last page, the wizard shows that page again. */
    @Test
    void locatedAtTheLastPageItShowsIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            GenericWizard wizard = new GenericWizard(new WizardPage[] { new Page("a"), new Page("b") }, null);
            wizard.locatePage(GenericWizard.LOCATE_LAST_PAGE);
            // Cleared after the move, so entries caused by locatePage itself are not counted.
            log.clear();
            wizard.repaintCurrentPage();
            assertEquals(List.of("show b"), log);
        });
    }

    @Test
    void hintToggleHidesAndRestoresTheHintPane() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The cast picks the constructor that takes a page array; no pages are needed to test
            // the hint pane.
            GenericWizard wizard = new GenericWizard((WizardPage[]) null, null);
            wizard.setHintTextOn(false);
            assertNull(wizard.hintAreaBorder.getParent());
            wizard.setHintTextOn(true);
            // When turned back on, the border returns as the first child of the displayed page and
            // still wraps the hint area.
            assertSame(wizard.hintAreaBorder, wizard.displayedPage.getComponent(0));
            assertSame(wizard.hintAreaBorder, wizard.hintArea.getParent());
        });
    }
}
