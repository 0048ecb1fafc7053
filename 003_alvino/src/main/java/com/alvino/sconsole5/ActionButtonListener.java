package com.alvino.sconsole5;

class ActionButtonListener implements java.awt.event.ActionListener {
    private final ResultsDocument owner;

    ActionButtonListener(ResultsDocument owner) {
        this.owner = owner;
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        owner.onButtonClicked(e);
    }
}
