/*
 * Builds, for a group of servers, a list of distinct server names: each ServerInfo's name is
 * rewritten in place to the text ErrorEvent.format(true) produces from it, and that text is added
 * to uniqueNames once. The caller's array elements are changed, and a null array leaves
 * uniqueNames empty.
 */
package com.alvino.sconsole5;

import com.alvino.monitor.ServerInfo;
import com.alvino.monitor_prc.ErrorEvent;

import java.util.Vector;

class ServerNameIndex {
    Vector uniqueNames;
    ServerInfo[] servers;
    String groupName;
    private final ClientSession session;

    ServerNameIndex(ClientSession clientSession, ServerInfo[] servers, String groupName) {
        boolean skip = BuildFlags.skipChecks;
        this.session = clientSession;
        this.uniqueNames = new Vector();
        this.servers = servers;
        this.groupName = groupName;
        if (servers != null) {
            for(int index = 0; index < servers.length; ++index) {
                ErrorEvent event = new ErrorEvent(servers[index].name, null, 0);
                String name = event.format(true);
                this.servers[index].name = name;
                if (!skip) {
                    if (!this.uniqueNames.contains(name)) {
                        this.uniqueNames.add(name);
                    }

                    if (!skip) {
                        continue;
                    }
                }
                break;
            }
        }

    }
}
