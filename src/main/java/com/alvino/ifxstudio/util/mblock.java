/*
 * Byte array holder whose capacity only grows. growTo copies into a larger array, the bulk methods
 * copy ranges with System.arraycopy, and discard drops the content. Instances are created only
 * within the package.
 */
package com.alvino.ifxstudio.util;

/**
 * A block of memory that can grow, read and written in bulk.
 */
public class mblock {

    private byte[] data;

    mblock(int capacity) {
        data = new byte[capacity];
    }

    public int getCapacity() {
        return data.length;
    }

    /** Grows the block to the capacity, keeping its content. */
    public void growTo(int capacity) {
        // A request at or below the current capacity leaves the array untouched.
        if (capacity > data.length) {
            data = java.util.Arrays.copyOf(data, capacity);
        }
    }

    public void bulkGet(int position, byte[] target, int offset, int length) {
        // Nothing grows here: a range outside the array throws IndexOutOfBoundsException, so
        // callers size the block with growTo first.
        System.arraycopy(data, position, target, offset, length);
    }

    public void bulkPut(int position, byte[] source, int offset, int length) {
        System.arraycopy(source, offset, data, position, length);
    }

    public void discard() {
        // Leaves an empty array rather than null, so getCapacity returns 0 and growTo can still
        // enlarge the block.
        data = new byte[0];
    }
}
