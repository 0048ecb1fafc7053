/*
 * Hands out mblock instances of a given capacity from one static method; the class itself can't be
 * instantiated.
 */
package com.alvino.ifxstudio.util;

/**
 * Makes memory blocks.
 */
public class MemoryFactory {

    private MemoryFactory() {
    }

    public static mblock createMemoryBlock(int capacity) {
        return new mblock(capacity);
    }
}
