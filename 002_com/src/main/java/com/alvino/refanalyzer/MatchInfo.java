package com.alvino.refanalyzer;

/**
 * Wrapper to contain information of interest about a match
 */
class MatchInfo {
   public String text;
   public int index;

   private final ReferenceSearch owner;

   /**
    * Create an uninitialized one...
    */
   MatchInfo( ReferenceSearch owner ) {
      this.owner = owner;
      text = "";
      index = -1;
   }
}
