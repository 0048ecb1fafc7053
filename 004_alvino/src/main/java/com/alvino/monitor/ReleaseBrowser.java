/*
 * An abstract release hook, with a static helper that calls it on a given browser.
 */
package com.alvino.monitor;

/** Owner of ReleaseRunnable. */
abstract class ReleaseBrowser {

    abstract void release();

    static void release(ReleaseBrowser browser) {
        browser.release();
    }
}
