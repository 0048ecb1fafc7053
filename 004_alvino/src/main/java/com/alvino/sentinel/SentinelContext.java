package com.alvino.sentinel;

/**
 * The context a sentinel error was raised in.
 */
public class SentinelContext {
}
