/*
 * Configures log4j once, when the class loads, with a console appender and INFO on the root
 * logger. It then hands out loggers by class: a Class argument names itself, any other object its
 * runtime class, and null gives the root logger.
 */
package com.alvino.global;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The studio's log: a log4j logger named after the class of the object asking.
 */
public class SSLogger {

    static {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
    }

    private SSLogger() {
    }

    public static Logger getLogger(Object owner) {
        if (owner instanceof Class) {
            return Logger.getLogger((Class) owner);
        }
        return owner == null ? Logger.getRootLogger() : Logger.getLogger(owner.getClass());
    }
}
