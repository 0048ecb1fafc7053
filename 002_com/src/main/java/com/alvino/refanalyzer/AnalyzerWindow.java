package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.workspace.PanelDocument;

/**
 * The database search document. Only what the module calls is here; its search form
 * (DatabaseSearchPanel) and engine come with the database search.
 */
public class AnalyzerWindow extends PanelDocument {

   DatabaseAccessor accessor;

   public void setAccessor( DatabaseAccessor accessor ) {
      this.accessor = accessor;
   }

   /** Whether a search may be shown in this window. */
   public boolean matchesSearch() {
      return false;
   }
}
