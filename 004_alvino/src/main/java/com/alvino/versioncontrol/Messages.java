/*
 * A MessageFormat pattern whose output is argument zero alone.
 */
package com.alvino.versioncontrol;

/** Message patterns of version control: the server's name ({0}) alone, as the texts are hidden. */
class Messages {

	static final String MESSAGE_FORMAT = "{0}";
}
