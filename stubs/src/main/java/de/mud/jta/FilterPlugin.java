package de.mud.jta;

import java.io.IOException;

/**
 * Stand-in for the JTA telnet library's FilterPlugin: one link of the chain from the terminal to the
 * network; it reads from and writes to its source.
 */
public interface FilterPlugin {

    void setFilterSource(FilterPlugin source) throws IllegalArgumentException;

    int read(byte[] b) throws IOException;

    void write(byte[] b) throws IOException;
}
