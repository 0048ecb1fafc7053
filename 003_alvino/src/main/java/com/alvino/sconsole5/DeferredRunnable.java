package com.alvino.sconsole5;

/**
 * Runnable that calls refresh on its fixed CacheNode each time it is run.
 */
class DeferredRunnable implements Runnable {

  private final CacheNode target;

  DeferredRunnable(CacheNode target) {
    this.target = target;
  }

  @Override
  public void run() {
    target.refresh();
  }
}
