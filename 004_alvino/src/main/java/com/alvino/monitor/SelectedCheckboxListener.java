/*
 * Reacts to action events on a CheckboxPanel by applying a freshly created configuration, but only
 * while the panel's checkbox is selected.
 */
package com.alvino.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.alvino.monitor.util.Configuration;
import com.alvino.monitor.util.ConfigurationFactory;

class SelectedCheckboxListener implements ActionListener
{
    private final CheckboxPanel target;
    SelectedCheckboxListener(CheckboxPanel panel)
    {
    	this.target = panel;
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if (CheckboxPanel.getCheckBox(this.target).isSelected())
        {
            // A new Configuration is built on each selected action; an unselected box does
            // nothing.
            Configuration configuration = ConfigurationFactory.create();
            this.target.applyConfiguration(configuration);
        }
    }
}
