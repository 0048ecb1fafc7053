package de.mud.jta;

/**
 * Stand-in for the JTA telnet library's Plugin: a part of a session, joined to the others by a bus.
 */
public class Plugin {

    protected PluginBus bus;
    protected String id;

    public Plugin(PluginBus bus, String id) {
        this.bus = bus;
        this.id = id;
    }
}
