/*
 * One constant, Rest, set to -1 rather than a positive count.
 */
package com.obtenex.ado.enum_;

public interface GetRowsOption {
    int Rest = -1;
}
