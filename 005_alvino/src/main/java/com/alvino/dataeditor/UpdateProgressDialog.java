/*
 * Modal progress dialog that watches a DataEditorUpdateStatus while an update runs. runUpdate
 * builds the dialog, attaches the status, starts a background thread running run(), and blocks in
 * setVisible until the dialog closes. That thread waits on the status's synchronizer for up to one
 * second at a time and posts ProgressRefreshTask to the event thread after each wait, stopping
 * once the status reports finished or EditorFlags.flag is set. The boolean result comes from
 * resultCode, which onWindowClosing sets from whether the status had finished.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.informix.DataEditorUpdateStatus;
import com.alvino.ifxstudio.util.HintTextArea;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class UpdateProgressDialog extends SSJEDialog implements Runnable {

    /**
     * Set by runUpdate after construction; run and onWindowClosing read it, so it must be set
     * before either runs.
     */
    private DataEditorUpdateStatus status;

    private long startTime;

    JPanel mainPanel = new JPanel();

    GridBagLayout mainLayout = new GridBagLayout();

    JPanel buttonPanel = new JPanel();

    JButton closeButton = new JButton();

    JPanel progressPanel = new JPanel();

    GridBagLayout progressLayout = new GridBagLayout();

    HintTextArea messageArea = new HintTextArea();

    JLabel titleLabel = new JLabel();

    JLabel statusLabel = new JLabel();

    /**
     * 0 when the status had finished or onWindowClosing never ran; 1 when closed before finishing.
     */
    private int resultCode;

    public UpdateProgressDialog(Frame frame, String title, boolean modal) {
        // Initialization errors are only printed; the dialog keeps whatever layout was built.
        super(frame, title, modal);

        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);

            initLayout();

            pack();

            setLocationRelativeTo(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public UpdateProgressDialog() {
        // Uses a fresh Frame as owner and passes non-modal, though initLayout then calls
        // setModal(true).
        this(new Frame(), decryptString(""), false);
    }

    private void initLayout() throws Exception {
        mainPanel.setLayout(mainLayout);

        closeButton.setText(decryptString(""));

        progressPanel.setLayout(progressLayout);

        messageArea.setMargin(new Insets(4, 4, 4, 4));

        titleLabel.setText(decryptString(""));

        statusLabel.setMinimumSize(new Dimension(100, 20));
        statusLabel.setPreferredSize(new Dimension(100, 20));

        // Forces modality for every constructor, which is what makes setVisible in runUpdate wait.
        setModal(true);
        addWindowListener(new WindowCloseListener(this));

        getContentPane().add(mainPanel);

        buttonPanel.add(closeButton);

        mainPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 8, 8, 8), 0, 0));

        mainPanel.add(progressPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 0, 8), 0, 0));

        progressPanel.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        progressPanel.add(messageArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0, 0));

        progressPanel.add(statusLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 0), 0, 0));

    }

    public void onWindowClosing(WindowEvent event) {
        resultCode = status.isFinished() ? 0 : 1;
    }

    public static boolean runUpdate(DataEditorUpdateStatus status) {
        UpdateProgressDialog dialog = new UpdateProgressDialog(StudioApplication.getCurrentFrame(), decryptString(""), true);

        // Attached before the thread starts, because run reads it immediately.
        dialog.status = status;

        Thread thread = new Thread(dialog, decryptString(""));

        thread.start();

        // Blocks until the dialog closes while the worker thread keeps running.
        dialog.setVisible(true);

        // Still 0 if onWindowClosing never ran, which is reported as success.
        return dialog.resultCode == 0;
    }

    public void run() {
        ProgressRefreshTask runnable = new ProgressRefreshTask(this);

        try {
            // wait needs the synchronizer's monitor and returns on notify or after 1000 ms, so
            // refreshes come roughly every second; an interrupt ends the loop silently.
            while (!status.isFinished()) {
                Object synchronizer = status.getSynchronizer();

                synchronized (synchronizer) {
                    synchronizer.wait(1000L);

                    // The same ProgressRefreshTask instance is reused for every post.
                    SwingUtilities.invokeLater(runnable);
                }

                if (EditorFlags.flag) {
                    return;
                }
            }
        }
        catch (InterruptedException ex) {}
    }

    /**
     * Package-level accessor for the status field.
     */
    static DataEditorUpdateStatus getStatus(UpdateProgressDialog dialog) {
        return dialog.status;
    }

    // Decodes a string literal by XOR-ing each character with a rotating five-value key.
    private static String decryptString(String str) {
        char[] buf = str.toCharArray();
        int i = 0;
        int len = buf.length;
        // Same control flow as the decoder in DataEditDialog, with a different five-value key.
        boolean bln = len != 1;

        while (true) {
            if (bln) {
                if (
                    i >= len) {
                    return new String(buf);
                }
                bln = false;
                continue;
            }

            switch (i % 5) {
            case 0:
                buf[i] ^= '\016';
                break;

            case 1:
                buf[i] ^= ':';
                break;

            case 2:
                buf[i] ^= '\f';
                break;

            case 3:
                buf[i] ^= '\005';
                break;

            default:
                buf[i] ^= '\164';
            }
            i++;
            bln = true;
        }
    }
}
