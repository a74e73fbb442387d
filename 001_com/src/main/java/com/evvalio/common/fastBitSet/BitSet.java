package com.evvalio.common.fastBitSet;

import java.io.Serializable;

/**
 * Provides an array of booleans, bit packed into longs. The set
 * is fixed size and boolean values are accessed by index.
 *
 */
public class BitSet implements Cloneable, Serializable {

    protected long[] bits;

    /**
     * Creates a BitSet with defined bits
     * @param numBits The number of bits to create
     */
    public BitSet(int numBits) {
        bits = new long[((numBits-1) >> 6) + 1]; // div 64
    }

    /**
     * @param      index   the bit index.
     * @return     the value of the bit with the specified index.
     */
    public boolean get(int index) {
        return (bits[index >> 6] & (1L << (index & 0x3f))) != 0;
    }

    /**
     * Sets the bit at the specified index to <code>true</code>.
     *
     * @param     index   a bit index.
     */
    public void set(int index) {
        bits[index >> 6] |= 1L << (index & 0x3f);
    }

    /**
     * Sets the bit at the specified index to <code>false</code>.
     *
     * @param     index   a bit index.
     */
    public void clear(int index) {
        bits[index >> 6] &= ~(1L << (index & 0x3f));
    }

    /**
     * @return a clone of this object
     */
    public Object clone() {
        try {
            BitSet obs = (BitSet)super.clone();
            obs.bits = obs.bits.clone();
            return obs;
        } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
    }

}
