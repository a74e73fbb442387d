/*
 * Two codes: 0 for all records, 1 for modified ones only.
 */
package com.obtenex.ado.enum_;

/*
指示哪些记录要传回服务器。
  */
public interface MarshalOptions {
    int All = 0;
    int ModifiedOnly = 1;

}
