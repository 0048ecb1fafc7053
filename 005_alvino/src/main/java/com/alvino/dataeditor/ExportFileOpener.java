/*
 * Starts the export wizard on the given file only when the module instance exists and reports its
 * actions available; otherwise the call does nothing.
 */
package com.alvino.dataeditor;

import com.alvino.datamanager.wizard.WizardHost;

import java.io.File;

import javax.swing.Icon;

/** Opens a file in the export wizard, as the module's menu does (behind its check). */
class ExportFileOpener {
    Icon icon = InformixDataEditorModule.unloadIcon;

    public void open(File file) {
        InformixDataEditorModule module = InformixDataEditorModule.instance;
        if (module != null && module.isActionAvailable()) {
            WizardHost.startExport(file);
        }
    }
}
