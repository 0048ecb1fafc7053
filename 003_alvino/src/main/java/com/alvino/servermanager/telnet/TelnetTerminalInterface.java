package com.alvino.servermanager.telnet;

/**
 * The type of the standalone telnet endpoint (TelnetTerminal); nothing calls it through this type.
 */
interface TelnetTerminalInterface {
}
