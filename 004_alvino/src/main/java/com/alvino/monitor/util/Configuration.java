package com.alvino.monitor.util;

/** A configuration a CheckboxPanel applies. */
public class Configuration {
}
