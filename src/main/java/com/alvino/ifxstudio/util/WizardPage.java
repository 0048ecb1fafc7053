/*
 * Contract for one wizard page. The page supplies its component, hint, icon and button names, and
 * says for each button whether it is shown. It can see its sibling pages through setRelativePages
 * and is told before it is displayed. validateData, allowToGoBack and performAction report failure
 * by throwing.
 */
package com.alvino.ifxstudio.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A page of a wizard: its component and hint, the checks and work done when leaving it,
 * and which buttons it shows.
 */
public interface WizardPage {

    Component getComponent();

    String getHintText();

    void validateData() throws Exception;

    void allowToGoBack() throws Exception;

    void performAction() throws Exception;

    void notifyBeforeDisplay();

    boolean shouldBeVisible(JButton button);

    Object getPageProperty(String name);

    void setRelativePages(WizardPage[] pages);

    ImageIcon getIcon();

    String[] getButtonNames();
}
