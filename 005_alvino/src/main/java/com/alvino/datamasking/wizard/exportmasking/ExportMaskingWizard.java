package com.alvino.datamasking.wizard.exportmasking;

import com.alvino.datamasking.wizard.inplacemasking.InplaceMaskingWizard;
import com.alvino.ifxstudio.api.explorer.StudioNode;

/** Export masking: the given tables, or tables the user picks on a connection. */
public class ExportMaskingWizard {

    public static void open(StudioNode[] nodes) {
        StudioNode[] tables = nodes != null ? nodes : InplaceMaskingWizard.pickTables();
        if (tables != null && tables.length > 0) {
            ExportMaskingRunner.run(tables);
        }
    }
}
