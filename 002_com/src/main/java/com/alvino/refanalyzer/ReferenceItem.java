package com.alvino.refanalyzer;

/**
 * A node of the search results: an object that refers to the name searched for, or one place in
 * its text.
 */
public interface ReferenceItem {

   /** The text of the object, in which the places were found. */
   String getSqlText();
}
