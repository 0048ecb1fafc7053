/*
 * Declares the callbacks that listener and progress classes invoke on a panel: three action
 * handlers, a status sync and a completion hook, with a cancelled flag for them to read;
 * subclasses supply the behavior.
 */
package com.alvino.refanalyzer;

import java.awt.event.ActionEvent;

/**
 * Owner of the EditorFirst/Second/ThirdActionListener and EditorProgressController: a panel of the
 * reference analysis that no job opens. Only the members they use.
 */
abstract class AnalysisPanel {
   boolean cancelled;

   abstract void firstActionPerformed( ActionEvent evt );

   abstract void secondActionPerformed( ActionEvent evt );

   abstract void thirdActionPerformed( ActionEvent evt );

   abstract void syncStatus( Object status );

   abstract void analysisComplete();
}
