/*
 * Creates the "datamanager" settings group and adds its one integer parameter, which
 * DataEditorDocument reads as its row limit.
 */
package com.alvino.datamanager;

import com.alvino.ifxstudio.api.config.IntegerParameter;
import com.alvino.ifxstudio.api.config.ParameterGroup;

/** The data manager's settings: the number of rows the data editor loads at first. */
public class DataManagerParameterGroup extends ParameterGroup {
    /**
     * Static, so every group instance adds this same parameter object.
     */
    public static final IntegerParameter parameter = new IntegerParameter(0, "datamanager.rows", "", 100);

    public DataManagerParameterGroup() {
        super("datamanager");
        addParameter(parameter);
    }
}
