/*
 * Runs the owning window's analyzer with its search root and options off the calling thread,
 * printing any exception.
 */
package com.alvino.refanalyzer;

class SearchThread
  extends Thread
{
  private final AnalyzerWindow owner;
  
  SearchThread(AnalyzerWindow owner)
  {
    this.owner = owner;
  }
  
  public void run()
  {
    try
    {
      this.owner.analyzer.analyze(this.owner.searchRoot, this.owner.searchOptions);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
