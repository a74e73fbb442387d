/*
 * Direction codes whose sign matches the direction: 1 forward, -1 backward.
 */
package com.obtenex.ado.enum_;

public interface SearchDirection {
    int Forward = 1;
    int Backward = -1;
}
