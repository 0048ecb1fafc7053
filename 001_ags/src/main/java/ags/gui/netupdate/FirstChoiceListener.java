/*
 * Enables the wizard's Next button when the notice page's first choice is picked;
 * SecondChoiceListener disables it again, so Next follows the selected option.
 */
package ags.gui.netupdate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A choice of the notice page: the wizard goes on only after the first choice
 * (the page disables Next when it is shown).
 */
class FirstChoiceListener implements ActionListener {

    private final UpdateNoticePage page;

    FirstChoiceListener(UpdateNoticePage page) {
        this.page = page;
    }

    public void actionPerformed(ActionEvent e) {
        page.getWizard().getJButtonNext().setEnabled(true);
    }
}
