package com.obtenex.ado.enum_;

/**
 * Single-bit hex options from 0x1 to 0x20. Each names one search rule, and none of them is zero.
 */
public interface Seek {
    /**
     * Search for the first equivalent key.
     */
    int FirstEQ = 0x1;
    /**
     * Search for the last equivalent key.
     */
    int LastEQ = 0x2;
    /**
     * Search for the first key that is greater than or equal to the key values.
     */
    int AfterEQ = 0x4;
    /**
     * Search for the first key that is greater than key values.
     */
    int After = 0x8;
    /**
     * Search for the first key that is less than or equal to key values.
     */
    int BeforeEQ = 0x10;
    /**
     * Search for the first key that is less than key values.
     */
    int Before = 0x20;
}
