package com.evvalio.common.fastBitSet;

import java.io.Serializable;

/**
 * Provides an array of booleans, bit packed into bytes. The set
 * is fixed size and boolean values are accessed by index.
 *
 */
public class ByteBitSet implements Cloneable, Serializable {

    protected byte[] bits;

    /**
     * Creates a BitSet with defined bits
     * @param numBits The number of bits to create
     */
    public ByteBitSet(int numBits) {
        // Rounds up to whole bytes: 8 bits need 1 byte, 9 bits need 2.
        bits = new byte[((numBits-1) >> 3) + 1];
    }

    /**
     * Returns the value of the bit with the specified index. The value
     * is <code>true</code> if the bit with the index
     * <code>index</code> is currently set in this
     * <code>BitSet</code>; otherwise, the result is
     * <code>false</code>.
     *
     * @param      index   the bit index.
     * @return     the value of the bit with the specified index.
     */
    public boolean get(int index) {
        // The high bits pick the byte and the low three pick the bit in it, e.g. index 11 is byte
        // 1, bit 3. Indices past numBits but inside the last byte are accepted, e.g. numBits 10
        // allows indices up to 15.
        int i = index >> 3;
        int bit = index & 0x07;
        long bitmask = 0x01 << bit;

        return (bits[i] & bitmask) != 0;
    }

    /**
     * Sets the bit at the specified index to <code>true</code>.
     *
     * @param     index   a bit index.
     */
    public void set(int index) {
        int wordNum = index >> 3;      // div 8
        int bit = index & 0x07;        // mod 8
        long bitmask = 0x01 << bit;

        // The compound assignment narrows the result back to a byte.
        bits[wordNum] |= bitmask;
    }

    /**
     * Sets the bit at the specified index to <code>false</code>.
     *
     * @param     index   a bit index.
     */
    public void clear(int index) {
       int wordNum = index >> 3; // divide by 8
       int bit = index & 0x07; // mod 8
       long bitmask = 0x01 << bit;

       bits[wordNum] &= ~bitmask;
    }

    /**
     * @return a clone of this object
     */
    public Object clone() {
        try {
            ByteBitSet obs = (ByteBitSet)super.clone();
            // Copies the array so the clone and the original never share bit storage.
            obs.bits = obs.bits.clone();

            return obs;
        } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
    }

}
