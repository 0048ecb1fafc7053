/*
 * Lets a wizard page be given, and hand back, the GenericWizardContext that all its pages share.
 */
package com.alvino.ifxstudio.util;

/**
 * A wizard page that shares values with the other pages through a context.
 */
public interface ContextWizardPage extends WizardPage {

    GenericWizardContext getContext();

    void setContext(GenericWizardContext context);
}
