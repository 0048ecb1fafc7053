/*
 * Builds a wizard page whose subclasses report progress through protected getters for its text
 * pane, status label, progress bar and refresh timer. A read-only editor pane inside a titled
 * scroll pane fills the page. Below it, a titled panel holds a status label above a horizontal
 * progress bar. The one-second Swing timer is built with a RefreshTickListener bound to this page,
 * but this class never starts it. Showing the page resets the bar to zero. formatAmount turns byte
 * counts into short size strings. The remaining wizard hooks are empty or return null.
 */
package ags.gui.netupdate;

import com.alvino.ifxstudio.util.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

/**
 Wizard page showing a text pane, a status label and a progress bar.
 */
public class ProgressPage extends UpdateWizardPage {
    // Instance Fields, Properties & Associations
    // ---------------------------------------------------------------------------------------------------
    protected static final int maxValue = 100;
    final JProgressBar progressBar = new JProgressBar();
    private JEditorPane editorPane;
    final JLabel statusLabel = new JLabel();
    protected boolean finished;
    /**
     * A Swing Timer fires on the event dispatch thread every 1000 ms, but only after start() has
     * been called.
     */
    final Timer refreshTimer = new Timer(1000, new RefreshTickListener(this));

    // ---------------------------------------------------------------------------------------------------
    protected JProgressBar getProgressBar() {
        return progressBar;
    }

    // ---------------------------------------------------------------------------------------------------

    public ProgressPage() {
        setLayout(new GridBagLayout());

        JScrollPane scrollPane = new JScrollPane();
        editorPane = new JEditorPane();
        editorPane.setEditable(false);
        // statusLabel is a field initializer, so it already exists when the constructor body
        // borrows its background to blend the pane into the page.
        editorPane.setBackground(statusLabel.getBackground());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        // Full weight in both directions gives the scroll pane all the extra space, so the panel
        // below keeps only its own height.
        constraints.weighty = 1.0D;
        constraints.weightx = 1.0D;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0,0,0,0);
        add(scrollPane, constraints);
        scrollPane.setBorder(new TitledBorder(null, unscramble(""), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        scrollPane.setViewportView(editorPane);
        editorPane.setContentType(unscramble(""));

        JPanel panel = new JPanel();

        final GridBagLayout gridBagLayout = new GridBagLayout();
        // The first row of the panel, which holds the status label, gets a minimum height of 7
        // pixels.
        gridBagLayout.rowHeights = new int[]{7, 0};
        panel.setLayout(gridBagLayout);
        panel.setBorder(new TitledBorder(null, unscramble(""), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));

        constraints = new GridBagConstraints();
        // ipady adds 30 pixels of internal height to the panel beyond its preferred size.
        constraints.ipady = 30;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 1;
        constraints.gridx = 0;
        this.add(panel, constraints);

        // These constraints are for the progress bar added at the end of the constructor: row 1
        // under the label, stretched horizontally with 5-pixel insets.
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5,5,5,5);
        constraints.weightx = 1F;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 1;
        constraints.gridx = 0;

        statusLabel.setText(unscramble(""));
        GridBagConstraints contraints2 = new GridBagConstraints();
        contraints2.insets = new Insets(0,5,0,0);
        contraints2.anchor = GridBagConstraints.WEST;
        contraints2.gridx = 0;
        contraints2.gridy = 0;
        panel.add(statusLabel, contraints2);

        panel.add(progressBar, constraints);
    }

    // ---------------------------------------------------------------------------------------------------
    protected Timer getRefreshTimer() {
        return refreshTimer;
    }

    // ---------------------------------------------------------------------------------------------------
    public void allowToGoBack() throws Exception {
        super.allowToGoBack();
    }

    // ---------------------------------------------------------------------------------------------------
    public void notifyBeforeDisplay() {
        // The bar is reset each time the page is shown, so a revisit starts from zero.
        getProgressBar().setValue(0);
    }

    // ---------------------------------------------------------------------------------------------------
    protected JEditorPane getEditorPane() {
        return editorPane;
    }

    // ---------------------------------------------------------------------------------------------------
    public void performAction() throws Exception {
    }
    // ---------------------------------------------------------------------------------------------------
    public void validateData() throws Exception {
    }
    // ---------------------------------------------------------------------------------------------------
    public void setRelativePages(WizardPage[] pages) {
    }
    // ---------------------------------------------------------------------------------------------------
    public String getTitle() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    public String getSubtitle() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    protected JLabel getStatusLabel() {
        return statusLabel;
    }

    // ---------------------------------------------------------------------------------------------------
    public String getHintText() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    public Object getPageProperty(String key) {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    // Formats the amount in millions or thousands with one (truncated) decimal, or as is below 1000.
    protected String formatAmount(int byteCount) {
        String size = "";
        String prefix = unscramble("");
        // Integer division truncates before the decimal is added: 2,345,678 / 100000 gives 23,
        // then 23 / 10.0 gives "2.3". Exactly 1,000,000 gives "1.0".
        if (byteCount > 999999) {
            prefix = unscramble("");
            size = byteCount / 100000 / 10.0 + "";
        } else if (byteCount > 999) {
            prefix = unscramble("");
            size = byteCount / 100 / 10.0 + "";
        } else
            size = byteCount + "";

        return size + prefix;
    }

    // Decodes the XOR-scrambled string constants.
    private static String unscramble(String instr) {
        int i, len;
        // These keys differ from the ones in the certificate page, but the cycling over five keys
        // works the same way.
        char keys[] = new char[] {57, 31, 63, 103, 39};
        char[] rtn;
        rtn = instr.toCharArray();
        len = rtn.length;

        for (i = 0; i < len; i++) {
            rtn[i] = (char)(((int)keys[(int)(i%5)]) ^ ((int)rtn[i]));
        }

        return new String(rtn);
    }
}
