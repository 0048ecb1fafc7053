package com.alvino.sconsole5;

import com.alvino.monitor_prc.ArgumentList;

/** The arguments a document was opened with (a run to show: its start time). */
class ConnectionPanel {

    static ArgumentList arguments;

    static ArgumentList getArguments() {
        return arguments;
    }
}
