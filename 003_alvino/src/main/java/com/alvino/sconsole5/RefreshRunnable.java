/*
 * Runnable that reloads the owning ResultsDocument's items through the static
 * ResultsDocument.reloadItemsOf when run.
 */
package com.alvino.sconsole5;

class RefreshRunnable
  implements Runnable
{
  private final ResultsDocument owner;

  RefreshRunnable(ResultsDocument owner)
  {
    this.owner = owner;
  }

  public void run()
  {
    ResultsDocument.reloadItemsOf(owner);
  }
}
