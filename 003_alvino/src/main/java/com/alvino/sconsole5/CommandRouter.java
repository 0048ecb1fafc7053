package com.alvino.sconsole5;

import com.alvino.monitor.ServerInfo;

import java.util.HashMap;

/** The settings and server a named console command opens its document on. */
class CommandRouter {

    static HashMap routers = new HashMap();
    HashMap settings;
    ServerInfo server;

    static CommandRouter lookup(String name) {
        return (CommandRouter) routers.get(name);
    }
}
