/*
 * A mutable holder for two ints, set at construction and read directly.
 */
package com.alvino.refanalyzer.impl;

class IntPair {
    int first;
    int second;

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
