package com.alvino.monitor;

import com.alvino.ifxstudio.api.workspace.PanelDocument;

/**
 * A new, empty monitor document.
 */
public class MonitorDocument extends PanelDocument {
}
