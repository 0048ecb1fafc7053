package com.alvino.versioncontrol;

/**
 * Message patterns of version control; {0} is the server's name. The text the code had is not
 * visible in it.
 */
class Messages {

	static final String MESSAGE_FORMAT = "{0}";
}
