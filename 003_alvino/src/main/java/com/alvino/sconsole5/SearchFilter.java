/*
 * Holds search text that starts empty and a wildcard string that starts as a percent sign.
 */
package com.alvino.sconsole5;

class SearchFilter {

  String text;
  String wildcard;

  private final BuildFlags owner;

  SearchFilter(BuildFlags owner) {
    this.owner = owner;
    this.text = "";
    this.wildcard = "%";
  }
}
