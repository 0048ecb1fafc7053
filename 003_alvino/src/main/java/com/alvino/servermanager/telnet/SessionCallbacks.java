/*
 * Control calls an owner makes on the login filter: pause, continue, begin the login, and mark it
 * ready or not.
 */
package com.alvino.servermanager.telnet;

/**
 * What the session's owner may ask of the login filter.
 */
interface SessionCallbacks {

	void suspend();

	void resume();

	void startLogin();

	void setReady(boolean ready);
}
