/*
 * Lays out a search document, with the search form and start button above the results panel, and
 * drives one search at a time. handleAction both starts and stops: while a search runs it only
 * raises cancelled; otherwise it builds a query from the form, gives the results panel a fresh
 * root, creates an analyzer that reports through a progress controller, and starts a SearchThread
 * on this window. loadObject can preset the form from an object and start a search at once. close
 * stops any search and detaches the form from its accessor.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.explorer.StudioNode;
import com.alvino.ifxstudio.api.workspace.PanelDocument;
import com.alvino.ifxstudio.util.NarrowOptionPane;
import com.alvino.sqlparse.SearchQuery;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The database search document: the search form (DatabaseSearchPanel), the button that starts
 * and stops the search, and the results (ReferencePanel). The search runs on a SearchThread.
 */
public class AnalyzerWindow extends PanelDocument {

   DatabaseAccessor accessor;
   DatabaseSearchPanel form = new DatabaseSearchPanel( this );
   ReferencePanel resultView = new ReferencePanel();
   JButton startButton = new JButton();
   /**
    * Volatile, so a write made on one thread, such as the event thread here, is seen by others
    * reading it, such as the SearchThread given this window.
    */
   volatile boolean running;
   volatile boolean cancelled;
   SearchAnalyzer analyzer;
   DefaultMutableTreeNode searchRoot;
   SearchQuery searchOptions;

   public AnalyzerWindow() {
      setLayout( new BorderLayout() );
      startButton.setIcon( Module.dbSearchIcon );
      startButton.setPreferredSize( new Dimension( 80, 24 ) );
      // The one button both starts and stops searches; its listener is given this window.
      startButton.addActionListener( new ReferenceActionListener( this ) );
      JPanel buttonPanel = new JPanel();
      buttonPanel.add( startButton );
      JPanel top = new JPanel( new BorderLayout() );
      top.add( form, BorderLayout.CENTER );
      top.add( buttonPanel, BorderLayout.EAST );
      add( top, BorderLayout.NORTH );
      add( resultView, BorderLayout.CENTER );
   }

   public void setAccessor( DatabaseAccessor accessor ) {
      // Setting the same accessor again does nothing, so the form is told only of a real change.
      if( this.accessor == accessor )
         return;
      this.accessor = accessor;
      form.setAccessor( accessor );
   }

   /**
    * Fills the form from the object; the automatic search ("referred by") starts at once.
    */
   public void loadObject( StudioNode node, int code ) throws Exception {
      if( node instanceof DatabaseObject )
         form.selectObject( (DatabaseObject)node );
      // handleAction is passed a null event, which it never reads, so this acts exactly as a
      // button press: it starts a search, or stops one already running.
      if( code == Module.DBSEARCH_AUTOMATIC )
         handleAction( null );
   }

   /** Whether a search may be shown in this window. */
   public boolean matchesSearch() {
      // Always false, so no search is shown in this window.
      return false;
   }

   /**
    * The start button: starts a search with the form's query, or asks the running one to stop.
    */
   void handleAction( ActionEvent evt ) {
      // A press during a search only requests cancellation and returns; running is not cleared
      // here, and the search keeps going until it sees the flag.
      if( running ) {
         cancelled = true;
         return;
      }
      try {
         // An invalid form raises IllegalArgumentException; its message is shown and nothing else
         // changes, so the previous results stay on screen.
         searchOptions = form.buildQuery();
      } catch( IllegalArgumentException e ) {
         NarrowOptionPane.showMessageDialog( this, e.getMessage() );
         return;
      }
      // A fresh root for each search is handed to the results panel before the thread starts, so
      // the panel later displays this search's nodes.
      searchRoot = new DefaultMutableTreeNode();
      resultView.results = searchRoot;
      // The analyzer uses the form's accessor, not this window's field, and reports progress
      // through a controller bound to this window.
      analyzer = new SearchAnalyzer( form.getAccessor(), new ReferenceProgressController( this ) );
      // cancelled is cleared before running is raised and the thread started, so a stop request
      // left from an earlier search cannot end this one.
      cancelled = false;
      running = true;
      new SearchThread( this ).start();
   }

   /**
    * Shows the progress of the search in the status bar
    */
   static void updateStatus( AnalyzerWindow owner, Object status ) {
      // A null status passes through as null; anything else is shown by its toString.
      owner.syncStatus( status == null ? null : status.toString() );
   }

   public boolean close() {
      // Closing asks any running search to stop and detaches the form from its accessor; it never
      // refuses to close.
      cancelled = true;
      form.setAccessor( null );
      return true;
   }
}
