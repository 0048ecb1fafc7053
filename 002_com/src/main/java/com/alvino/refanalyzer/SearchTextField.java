/*
 * Wraps a text field with a tool-tip hint and value accessors that map straight onto its text;
 * clearing sets it to an empty string.
 */
package com.alvino.refanalyzer;

import javax.swing.JTextField;

/**
 * A text field of the search form; its hint is shown as the tool tip.
 */
class SearchTextField extends JTextField {

   SearchTextField( String hint ) {
      setToolTipText( hint );
   }

   void setValue( String value ) {
      setText( value );
   }

   String getValue() {
      return getText();
   }

   void clearValue() {
      setText( "" );
   }
}
