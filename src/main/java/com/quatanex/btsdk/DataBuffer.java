/*
 * A fixed-capacity byte FIFO. put appends at position; get and removeBytes drop bytes from the
 * front and shift the rest down to index 0; peek copies the front without consuming it. position
 * counts the valid bytes starting at index 0. The array copies and most position updates happen
 * under the ReentrantLock, but getPosition, hasData and reset touch position without it.
 */
package com.quatanex.btsdk;

import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

class DataBuffer {
    private final ReentrantLock lock;
    private int position;
    private byte[] dBuffer;

    protected DataBuffer(int bufferSize) {
        this.dBuffer = new byte[bufferSize];
        lock = new ReentrantLock();
        reset();
    }

    /**
     * Returns null for a count of zero or less, and otherwise at most position bytes. For example,
     * with position 10, get(4) returns bytes 0..3, moves bytes 4..9 down to 0..5 and leaves
     * position at 6.
     */
    protected byte[] get(int noBytes) {
        if (noBytes <= 0) return null;
        int getBytes = Math.min(noBytes, this.position);
        byte[] data = new byte[getBytes];
        try {
            lock.lock();
            System.arraycopy(this.dBuffer, 0, data, 0, getBytes);
            if (getBytes < this.position) { //if there is data left in the buffer then just move them to the begining of the array
                System.arraycopy(this.dBuffer, getBytes, this.dBuffer, 0, this.position - getBytes);
            }
            this.position -= getBytes;
        } finally {
            lock.unlock();
        }
        return data;
    }

    protected int getPosition() {
        return this.position;
    }

    protected boolean hasData() {
        return (this.position > 0);
    }

    /**
     * On an empty buffer this returns an empty array. A negative count makes the allocation throw
     * NegativeArraySizeException.
     */
    protected byte[] peek(int noBytes) {
        int peekBytes = Math.min(noBytes, this.position);
        byte peekData[] = new byte[peekBytes];
        try {
            lock.lock();
            System.arraycopy(this.dBuffer, 0, peekData, 0, peekBytes);
        } finally {
            lock.unlock();
        }
        return peekData;
    }

    /**
     * The caller must keep position + length within the array size and data at least length long;
     * otherwise arraycopy throws and position is left unchanged.
     */
    protected void put(byte[] data, int length) {
        try {
            lock.lock();
            System.arraycopy(data, 0, this.dBuffer, this.position, length);
            this.position += length;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removing position bytes or more simply empties the buffer. Otherwise the tail is copied out
     * through a temporary array and back to index 0.
     */
    protected void removeBytes(int noBytes) {
        try {
            lock.lock();
            if (noBytes > 0) {
                if (noBytes >= this.position) {
                    this.position = 0;
                } else {
                    byte temp[] = Arrays.copyOfRange(this.dBuffer, noBytes, this.position);
                    System.arraycopy(temp, 0, this.dBuffer, 0, temp.length);
                    this.position = temp.length;
                }
            }

        } finally {
            lock.unlock();
        }
    }

    protected void reset() {
        this.position = 0;
    }
}
