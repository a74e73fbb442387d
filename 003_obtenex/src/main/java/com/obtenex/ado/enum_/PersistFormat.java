/*
 * Format codes for persisting data, numbered 0 and 1.
 */
package com.obtenex.ado.enum_;

public interface PersistFormat {
    int ADTG = 0;
    int XML = 1;

}
