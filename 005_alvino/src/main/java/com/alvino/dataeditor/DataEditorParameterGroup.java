/*
 * An empty settings group registered under the name "dataeditor"; it adds no parameters.
 */
package com.alvino.dataeditor;

import com.alvino.ifxstudio.api.config.ParameterGroup;

/** The data editor's settings. */
class DataEditorParameterGroup extends ParameterGroup {
    DataEditorParameterGroup() {
        super("dataeditor");
    }
}
