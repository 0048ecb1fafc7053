/*
 * A mutable key and name pair; the registry stores it under its key.
 */
package com.alvino.monitor;

/**
 * A monitoring server known by its key.
 */
public class ServerInfo {

    public String key;
    public String name;

    public ServerInfo(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
