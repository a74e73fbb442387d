/*
 * Bit flags describing a column, combined with bitwise OR; each helper tests one bit, so
 * isLong(0xA0) is true because 0xA0 & 0x80 is nonzero.
 */
package com.obtenex.oledb.enum_;

public class ColumnFlags {
	public static final int
	IsBookmark = 0x1,
	MayDefer = 0x2,
	Write = 0x4,
	WriteUnknown = 0x8,
	IsFixedLength = 0x10,
	IsNullable = 0x20,
	MayBeNull = 0x40,
	IsLong = 0x80,
	IsRowId = 0x100,
	IsRowVer = 0x200,
	CacheDeferred = 0x1000,
	IsChapter = 0x2000,
	ScaleIsNegative = 0x4000, 
	IsRowUrl = 0x10000,
	IsDefaultStream = 0x20000,
	IsCollection = 0x40000;
	
    public static boolean isFixedLength(int flags) {
        return (flags & IsFixedLength) != 0;
    }

    public static boolean isLong(int flags) {
        return (flags & IsLong) != 0;
    }    	
}
