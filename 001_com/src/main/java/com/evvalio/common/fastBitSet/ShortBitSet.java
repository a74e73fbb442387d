package com.evvalio.common.fastBitSet;

import java.io.Serializable;

/**
 * Provides an array of booleans, bit packed into shorts. The set
 * is fixed size and boolean values are accessed by index.
 *
 */
public class ShortBitSet implements Cloneable, Serializable {

    protected short[] bits;

    /**
     * Creates a BitSet with defined bits
     * @param numBits The number of bits to create
     */
    public ShortBitSet(int numBits) {
        // Rounds up to whole shorts: 16 bits need 1 short, 17 bits need 2.
        bits = new short[((numBits-1) >> 4) + 1]; // div 16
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
        // The high bits pick the short and the low four pick the bit in it, e.g. index 20 is short
        // 1, bit 4.
        int i = index >> 4;
        int bit = index & 0x0f; // mod 16
        long bitmask = 0x01 << bit;

        // With bit 15 set the short is negative, but sign extension keeps that bit set, so the
        // test still works.
        return (bits[i] & bitmask) != 0;
    }

    /**
     * Sets the bit at the specified index to <code>true</code>.
     *
     * @param     index   a bit index.
     */
    public void set(int index) {
        int wordNum = index >> 4;      // div 16
        int bit = index & 0x0f;        // mod 16
        long bitmask = 0x01 << bit;

        // The compound assignment narrows back to a short. Setting bit 15 makes the stored value
        // negative, which get still reads correctly.
        bits[wordNum] |= bitmask;
    }

    /**
     * Sets the bit at the specified index to <code>false</code>.
     *
     * @param     index   a bit index.
     */
    public void clear(int index) {
       int wordNum = index >> 4; // divide by 16
       int bit = index & 0x0f; // mod 16
       long bitmask = 0x01 << bit;

       bits[wordNum] &= ~bitmask;
    }

    /**
     * @return a clone of this object
     */
    public Object clone() {
        try {
            ShortBitSet obs = (ShortBitSet)super.clone();
            // Copies the array so the clone and the original never share bit storage.
            obs.bits = obs.bits.clone();

            return obs;
        } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
    }

}
