package com.obtenex.ado.enum_;

/**
 * Single-bit flags combined by OR. Because Unspecified is -1, testing any bit against it with &
 * returns true.
 */
public interface FieldAttribute {
    /**
     * When passed as an argument to the Append method or CreateField method of the Fields collection, this value indicates that the attributes of the field being appended cannot be determined.
     */
    int Unspecified = -1;
    int MayDefer = 2;
    int Updatable = 4;// 可写
    int UnknownUpdatable = 8;
    int Fixed = 16;
    int IsNullable = 32;
    int MayBeNull = 64;
    int Long = 128;
    int RowId = 256;
    int RowVersion = 512;
    int CacheDeferred = 4096;
    int NegativeScale = 16384;
    int KeyColumn = 32768;
}
