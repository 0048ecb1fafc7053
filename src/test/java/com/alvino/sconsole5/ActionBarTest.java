package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.alvino.ifxstudio.api.db.LoginProfile;

/** M5: the remote query's password dialog: OK takes what was typed, Cancel leaves it cancelled. */
class ActionBarTest {

    @Test
    void okTakesTheDialogAndCancelRefusesIt() throws Exception {
        ActionBar[] b = new ActionBar[2];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < 2; i++) {
                b[i] = new ActionBar();
                b[i].setProfile(new LoginProfile("p", "d"));
                b[i].initialize();
            }
            b[0].okButton.doClick();
            ((JButton) b[1].okButton.getParent().getComponent(5)).doClick();
        });
        assertFalse(b[0].cancelled);
        assertFalse(b[0].isDisplayable());
        assertTrue(b[1].cancelled);
        assertFalse(b[1].isDisplayable());
    }
}
