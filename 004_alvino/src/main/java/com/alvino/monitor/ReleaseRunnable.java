/*
 * Runnable that passes its ReleaseBrowser to the static ReleaseBrowser.release when run.
 */
package com.alvino.monitor;

class ReleaseRunnable implements Runnable {

  final private ReleaseBrowser browser;

  ReleaseRunnable(ReleaseBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void run() {
    ReleaseBrowser.release(browser);
  }
}
