/*
 * Negative markers for a record position: unknown, before first, after last.
 */
package com.obtenex.ado.enum_;

public interface Position {
    int Unknown = -1;
    int BOF = -2;
    int EOF = -3;
}
