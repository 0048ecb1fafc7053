/*
 * Creates the console's parameter group and names it after this class's fully qualified name, so
 * moving the class changes that name.
 */
package com.alvino.sconsole5;

import com.alvino.ifxstudio.api.config.ParameterGroup;

/** The console's settings in the studio configuration. */
public class ConfigGroup extends ParameterGroup {

    public ConfigGroup(MonitorSessionManager manager) {
        super(ConfigGroup.class.getName());
    }
}
