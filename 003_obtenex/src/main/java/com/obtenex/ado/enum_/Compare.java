/*
 * Integer codes naming the outcome of comparing two values, including incomparable ones.
 */
package com.obtenex.ado.enum_;

public interface Compare {
    int LessThan = 0;
    int Equal = 1;
    int GreaterThan = 2;
    int NotEqual = 3;
    int NotComparable = 4;
}
