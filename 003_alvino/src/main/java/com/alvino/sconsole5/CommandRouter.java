/*
 * All routers live in one static map keyed by command name, so every subclass shares it.
 */
package com.alvino.sconsole5;

import com.alvino.monitor.ServerInfo;

import java.awt.event.ActionEvent;
import java.util.HashMap;

/** The settings and server a named console command opens its document on. */
abstract class CommandRouter {

    static HashMap routers = new HashMap();
    HashMap settings;
    ServerInfo server;
    HashMap checkedItems = new HashMap();

    abstract void handleAction(ActionEvent e);

    /**
     * Returns null for an unknown name and casts whatever object is stored under that name.
     */
    static CommandRouter lookup(String name) {
        return (CommandRouter) routers.get(name);
    }
}
