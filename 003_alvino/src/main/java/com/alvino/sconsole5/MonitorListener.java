/*
 * Keeps at most one handler per name and passes every updated index node to all of them, in
 * HashMap order, which is not defined.
 */
package com.alvino.sconsole5;

import java.util.HashMap;
import java.util.Iterator;

/** Passes a changed index node to the handlers that registered for it. */
public class MonitorListener {

    HashMap handlers = new HashMap();

    public MonitorListener(MonitorSessionManager manager) {
    }

    public void addHandler(String name, ItemHandler handler) {
        // A second handler added under the same name replaces the first.
        handlers.put(name, handler);
    }

    public void removeHandler(String name) {
        handlers.remove(name);
    }

    public void removeHandler(String name, ItemHandler handler) {
        // Removes the entry only when the registered handler is this same object, so an older
        // handler cannot unregister a newer one.
        if (handlers.get(name) == handler)
            handlers.remove(name);
    }

    public void indexUpdated(IndexNode node) {
        for (Iterator i = handlers.values().iterator(); i.hasNext();)
            ((ItemHandler) i.next()).handle(node);
    }
}
