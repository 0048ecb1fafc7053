/*
 * Shows search results as a tree beside a read-only text editor. searchFinished installs the
 * results root on the event thread, expands every row and selects the first. Each selection change
 * makes valueChanged load the item's text, post the selection of the place to run later, and
 * enable next and previous by the place's index among the object's places. The next and previous
 * buttons move the tree selection within the current object's places, which goes back through
 * valueChanged; they work from selectedNode rather than the tree's current path. Caret moves in
 * the editor update a line:column label.
 */
package com.alvino.refanalyzer;

import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.text.TextEditorEvent;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.sqlparse.ObjectReference;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The results of a database search: the tree of the objects that refer to the name searched for
 * (ReferenceGroupNode) with the places in their text (ColumnReferenceNode); the text of the
 * selected object with the place selected, and buttons to the next and previous place.
 */
class ReferencePanel extends JPanel implements TreeSelectionListener {
   JTree tree = new JTree();
   /**
    * Starts with an empty root; the results are installed only in searchFinished.
    */
   DefaultTreeModel treeModel = new DefaultTreeModel( new DefaultMutableTreeNode() );
   DefaultMutableTreeNode selectedNode;
   /**
    * Root of the latest search, set by the owning window before its search starts and displayed
    * only when searchFinished runs.
    */
   DefaultMutableTreeNode results;
   TextEditor editor = ConfigurationManager.createTextEditor( "" );
   /**
    * Offset in the editor text of the place last selected in the tree.
    */
   int selectionStart;
   JButton nextButton = new JButton( ReferenceAnalyzerPanel.nextIcon );
   JButton previousButton = new JButton( ReferenceAnalyzerPanel.previousIcon );
   JLabel caretLabel = new JLabel( " " );

   ReferencePanel() {
      super( new BorderLayout() );
      tree.setModel( treeModel );
      tree.setRootVisible( false );
      tree.setCellRenderer( ServerStudioUtils.createExplorerCellRenderer( null ) );
      tree.getSelectionModel().addTreeSelectionListener( new PanelSelectionTracker( this ) );
      tree.getSelectionModel().addTreeSelectionListener( this );
      // Read-only, since the editor only ever shows an object's text from the results.
      editor.setEditable( false );
      editor.addChangeListener( new EditorChangeListener( this ) );
      nextButton.addActionListener( new PanelActionListenerThird( this ) );
      previousButton.addActionListener( new PanelActionListenerFourth( this ) );
      // Both navigation buttons start disabled and are enabled only by valueChanged once a place
      // is shown.
      nextButton.setEnabled( false );
      previousButton.setEnabled( false );
      JPanel navPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      navPanel.add( previousButton );
      navPanel.add( nextButton );
      navPanel.add( caretLabel );
      JPanel textPanel = new JPanel( new BorderLayout() );
      textPanel.add( navPanel, BorderLayout.NORTH );
      textPanel.add( ConfigurationManager.makeScrollableEditor( editor ), BorderLayout.CENTER );
      JScrollPane treeScroll = new JScrollPane( tree );
      treeScroll.setPreferredSize( new Dimension( 220, 200 ) );
      add( new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, treeScroll, textPanel ), BorderLayout.CENTER );
   }

   /**
    * Shows the results of the finished search and selects the first object.
    */
   void searchFinished() {
      // Posted to the event thread, so the tree model is changed there even when this is called
      // from another thread.
      SwingUtilities.invokeLater( new Runnable() {
         public void run() {
            treeModel.setRoot( results );
            // Rows are expanded from the last one upward: expanding a row inserts rows below it,
            // so going backward leaves the indexes of rows not yet visited unchanged and each
            // original row is expanded once.
            for( int i = tree.getRowCount() - 1; i >= 0; i-- )
               tree.expandRow( i );
            // With no results there are no rows, so nothing is selected.
            if( tree.getRowCount() > 0 )
               tree.setSelectionRow( 0 );
         }
      } );
   }

   /**
    * Shows the text of the selected object, or of the object of the selected place, with the place
    * (the first place of an object) selected.
    */
   public void valueChanged( TreeSelectionEvent evt ) {
      TreePath path = tree.getSelectionPath();
      // No selection gives a null item, which falls through to clearing the editor below.
      Object item = path == null ? null : ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
      ObjectReference place = null;
      int index = 0;
      // A group shows its first place at index 0; a place node shows itself, with index set to its
      // position among the group's places.
      if( item instanceof ReferenceGroupNode )
         place = ((ReferenceGroupNode)item).getSqlObject( 0 );
      else if( item instanceof ColumnReferenceNode ) {
         place = ((ColumnReferenceNode)item).getSqlObject();
         index = ((ColumnReferenceNode)item).getPosition();
      }
      // Reached with no selection, with a user object of another type, or when a group or place
      // has no reference: the editor is emptied and both buttons disabled.
      if( place == null ) {
         editor.setText( "" );
         nextButton.setEnabled( false );
         previousButton.setEnabled( false );
         return;
      }
      String text = ((ReferenceItem)item).getSqlText();
      // Text is replaced only when it differs, so moving between places of the same object keeps
      // the editor's content.
      if( !text.equals( editor.getText() ) )
         editor.setText( text );
      selectionStart = place.getOffset();
      // Selection is posted to run later on the event thread, carrying the place's length, line
      // and column.
      SwingUtilities.invokeLater( new TextSelectionRunnable( this, place.getLength(), place.getLine(), place.getColumn() ) );
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      // count is the number of places of the object: a group's own children, or a place's
      // siblings. Example: index 0 of 3 places enables next only; index 2 of 3 enables previous
      // only.
      int count = (item instanceof ReferenceGroupNode ? node : (DefaultMutableTreeNode)node.getParent()).getChildCount();
      nextButton.setEnabled( index + 1 < count );
      previousButton.setEnabled( index > 0 );
   }

   /**
    * Next place in the object's text
    */
   void thirdActionPerformed( ActionEvent evt ) {
      step( 1 );
   }

   /**
    * Previous place in the object's text
    */
   void fourthActionPerformed( ActionEvent evt ) {
      step( -1 );
   }

   private void step( int direction ) {
      // Nothing happens while no node is selected.
      if( selectedNode == null )
         return;
      boolean place = selectedNode.getUserObject() instanceof ColumnReferenceNode;
      DefaultMutableTreeNode group = place ? (DefaultMutableTreeNode)selectedNode.getParent() : selectedNode;
      // A group counts as index 0 before moving, so next from a group goes to its second place and
      // previous from a group falls out of range. Example: place 1 of 3 with direction 1 gives
      // index 2, which is selected; place 2 with direction 1 gives 3, which is ignored.
      int index = (place ? group.getIndex( selectedNode ) : 0) + direction;
      if( index >= 0 && index < group.getChildCount() )
         tree.setSelectionPath( new TreePath( ((DefaultMutableTreeNode)group.getChildAt( index )).getPath() ) );
   }

   /**
    * Shows the caret's line and column
    */
   static void handleEditorChange( ReferencePanel owner, TextEditorEvent evt ) {
      // Only events carrying the caret-moved bit refresh the label; other editor changes are
      // ignored.
      if( (evt.flags & TextEditorEvent.CARET_MOVED) != 0 ) {
         Point xy = owner.editor.offsetToXY( owner.editor.getCaretPosition() );
         // The y coordinate is printed first, then x, separated by a colon.
         owner.caretLabel.setText( xy.y + ":" + xy.x );
      }
   }
}
