/*
 * Lets an event handler get the action back from the component that fired the event.
 */
package com.alvino.ifxstudio.api.action;

/**
 * A menu item or button that carries a StudioAction; it is the source of the item's events.
 */
public interface StudioActionContainer {

    StudioAction getStudioAction();
}
