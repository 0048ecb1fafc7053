package com.alvino.refanalyzer;

/**
 * Wrapper to contain information of interest about a match
 */
class MatchInfo {
   public String text;
   public int index;

   private final AnalyzerWindow owner;

   /**
    * Create an uninitialized one...
    */
   MatchInfo( AnalyzerWindow owner ) {
      this.owner = owner;
      text = "";
      index = -1;
   }
}
