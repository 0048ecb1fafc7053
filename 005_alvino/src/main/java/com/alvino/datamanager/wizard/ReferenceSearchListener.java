/*
 * Reports the progress of a reference search to a node result by turning its searching flag on
 * while progress events arrive. On an error it prints the stack trace and turns the flag off. Text
 * progress messages are ignored.
 */
package com.alvino.datamanager.wizard;

import com.alvino.datamanager.NodeResult;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzer;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerException;
import com.alvino.ifxstudio.api.reference.ReferenceAnalyzerListener;
import com.alvino.ifxstudio.api.reference.ReferenceGraph;

class ReferenceSearchListener
  implements ReferenceAnalyzerListener
{
  private final NodeResult host;

  ReferenceSearchListener(NodeResult host)
  {
    this.host = host;
  }

  public void referenceSearchProgressText(ReferenceAnalyzer searcher, ReferenceGraph graph, String text)
  {
  }

  /**
   * The step and max values are not used; any progress callback marks the host as searching.
   */
  public void referenceSearchProgress(ReferenceAnalyzer searcher, ReferenceGraph graph, int step, int max)
  {
    if (this.host != null)
      this.host.setSearching(true);
  }

  /**
   * Returns false for every error, after printing the stack trace and clearing the searching flag.
   */
  public boolean referenceSearchError(ReferenceAnalyzer searcher, DatabaseObject node, ReferenceAnalyzerException exception)
  {
    exception.printStackTrace();
    if (this.host != null)
      this.host.setSearching(false);
    return false;
  }
}
