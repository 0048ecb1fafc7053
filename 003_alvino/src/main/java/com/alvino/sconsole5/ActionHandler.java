/*
 * Declares abstract operations on an ActionItem and on a session; the static performItem runs an
 * item through whichever override the given handler has.
 */
package com.alvino.sconsole5;

/** Owner of ItemAction, ItemCommandAction, DelegateAction, RowAction, DeferredTask and StatusCellRenderer. */
abstract class ActionHandler {

    abstract void performItem(ActionItem item);

    abstract void runItem(ActionItem item);

    abstract void invokeItem(ActionItem item);

    abstract void runAction(ActionItem item, int mode);

    abstract void execute(ClientSession session);

    static void performItem(ActionHandler handler, ActionItem item) {
        handler.performItem(item);
    }
}
