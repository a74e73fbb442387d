/*
 * Transaction attribute flags, each a separate power of two from 2^17 to 2^20.
 */
package com.obtenex.ado.enum_;

public interface XactAttribute {
    int CommitRetaining = 131072;
    int AbortRetaining = 262144;
    int AsyncPhaseOne = 524288;
    int SyncPhaseOne = 1048576;
}
