package com.alvino.ifxstudio.util;

/**
 * A value of an opaque (user-defined) server type, handed back to the server to be turned
 * into text.
 */
public class DefaultOpaque {
}
