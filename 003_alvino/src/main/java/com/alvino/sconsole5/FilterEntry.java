/*
 * Mutable record of a name, a value and an integer kind, tied to a SentinelProvider.
 */
package com.alvino.sconsole5;

class FilterEntry {

  String name;
  String value;
  int kind;

  private final SentinelProvider owner;

  FilterEntry(SentinelProvider owner) {
    this.owner = owner;
  }
}
