/*
 * Starts the import wizard on the given file only when the module instance exists and reports its
 * actions available; otherwise the call returns silently.
 */
package com.alvino.dataeditor;

import com.alvino.datamanager.wizard.WizardHost;

import java.io.File;

import javax.swing.Icon;

/** Opens a file in the import wizard, as the module's menu does (behind its check). */
class ImportFileOpener {
    Icon icon = InformixDataEditorModule.loadIcon;

    public void open(File file) {
        InformixDataEditorModule module = InformixDataEditorModule.instance;
        if (module != null && module.isActionAvailable()) {
            WizardHost.startImport(file);
        }
    }
}
