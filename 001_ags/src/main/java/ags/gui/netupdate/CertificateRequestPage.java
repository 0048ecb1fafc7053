/*
 * Writes the certificate request text to a file and shows where it went, just before this wizard
 * page is displayed. The constructor stacks a label over a read-only path field.
 * notifyBeforeDisplay reads the text from settings slot 2 and writes it into the certificate
 * requests folder. On success the field shows the file's absolute path. On failure it shows the
 * error text, raises a dialog and re-enables the wizard's Next button. Every other wizard hook
 * here is empty, returns null, or only calls the superclass.
 */
package ags.gui.netupdate;

import com.alvino.common.Folders;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.sconsole5.GenericWizard;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.ifxstudio.util.WizardPage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class CertificateRequestPage extends UpdateWizardPage {

    private JTextField pathField;

    // ---------------------------------------------------------------------------------------------------

    public CertificateRequestPage() {
        final GridBagLayout gridBagLayout = new GridBagLayout();
        // Row and column lists of {0, 7} make the second row and second column at least 7 pixels.
        gridBagLayout.rowHeights = new int[]{0, 7};
        gridBagLayout.columnWidths = new int[]{0, 7};
        setLayout(gridBagLayout);

        JLabel label = new JLabel();
        label.setText(unscramble(""));
        GridBagConstraints constraints = new GridBagConstraints();
        // Anchor 17 is GridBagConstraints.WEST, so the label lines up at the left like the field
        // below it.
        constraints.anchor = 17;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0,0,0,0);
        add(label, constraints);

        pathField = new JTextField();
        int height = GUIDefaults.getFieldHeight();
        // The width scales with the font, so a factor of 1.25 gives a 500-pixel field; the height
        // comes from the shared GUI defaults.
        pathField.setPreferredSize(new Dimension((int)(GUIDefaults.getFontScaleFactor()*400F), height));
        pathField.setEditable(false);
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridy = 1;
        constraints.gridx = 0;
        add(pathField, constraints);

        // Fills the inherited textLines field with three lines for the base page to use.
        textLines = new String[] {
                unscramble(""),
                unscramble(""),
                unscramble(""),
        };

    }

    public String getSubtitle() {
        return unscramble("");
    }

    @Override
    public void allowToGoBack() throws Exception {
        super.allowToGoBack();
    }

    @Override
    public void notifyBeforeDisplay() {
        super.notifyBeforeDisplay();

        // A missing settings entry falls back to empty text, which still writes an empty file.
        try {
            // Write the request text to a file in the certificate requests folder
            String text = getSettings().getString(2, "");
            // The file name is a system property value joined to a suffix, resolved inside the
            // certificate requests folder.
            File f = Folders.derive(Folders.CERTIFICATE_REQUESTS, System.getProperties().getProperty(unscramble(""), "") /* an emptied key is no error */ + unscramble(""));
            FileOutputStream out = new FileOutputStream(f);
            // getBytes encodes with the platform default charset.
            out.write(text.getBytes());
            out.flush();
            out.close();
            // The path appears only after the write, flush and close have all succeeded.
            pathField.setText(f.getAbsolutePath());
        } catch (Exception e) {
            // Concatenation prints a null exception message as the word "null".
            String msg = unscramble("") + e.getMessage();
            pathField.setText(msg);
            // The dialog is owned by the wizard; the Next button is then enabled so the user can
            // go on after the failure.
            NarrowOptionPane.showErrorDialog(getWizard(), msg);
            ((GenericWizard)getWizard()).getJButtonNext().setEnabled(true);
        }
    }

    @Override
    public Object getPageProperty(String key) {
        return null;
    }

    @Override
    public void performAction() throws Exception {
    }

    @Override
    public String getHintText() {
        return unscramble("");
    }

    @Override
    public void validateData() throws Exception {
    }

    @Override
    public void setRelativePages(WizardPage[] wizardPages) {
    }

    @Override
    public String getTitle() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------
    // Decodes the XOR-scrambled string constants.
    private static String unscramble(String instr) {
        int i, len;
        char keys[] = new char[] {67, 40, 68, 47, 35};
        char[] rtn;
        rtn = instr.toCharArray();
        len = rtn.length;

        for (i = 0; i < len; i++) {
            // Position i uses keys[i % 5], so index 6 uses keys[1] = 40; applying the same XOR
            // twice restores the input.
            rtn[i] = (char)(((int)keys[(int)(i%5)]) ^ ((int)rtn[i]));
        }

        return new String(rtn);
    }

}
