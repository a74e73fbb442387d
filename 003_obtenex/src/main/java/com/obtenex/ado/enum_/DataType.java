/*
 * Integer type codes for values and columns, with static helpers that classify a code as numeric,
 * wide-character or searchable and estimate its display width in characters. The constants are
 * plain ints rather than an enum, so any int can reach the helpers. Each helper is a single
 * switch, and a code it does not list falls to the default, which is false for the predicates and
 * 50 for the width. Several codes appear in more than one switch, so adding or moving a type means
 * checking each helper.
 */
package com.obtenex.ado.enum_;

/**
 * ADO data type codes.
 */
public class DataType {
    public static final int Empty = 0;

    public static final int SmallInt = 2;
    /**
     * Inside this class the simple name Integer means this constant, so code here must write
     * java.lang.Integer in full to reach the wrapper class.
     */
    public static final int Integer = 3;
    public static final int Single = 4;
    public static final int Double = 5;
    public static final int Currency = 6;
    public static final int Date = 7;
    public static final int BSTR = 8;       // Wide-string (NUL-terminated UTF-16)
    public static final int IDispatch = 9;
    public static final int Error = 10;
    public static final int Boolean = 11;
    public static final int Variant = 12;
    public static final int IUnknown = 13;
    public static final int Decimal = 14;
    public static final int TinyInt = 16;
    public static final int UnsignedTinyInt = 17;
    public static final int UnsignedSmallInt = 18;
    public static final int UnsignedInt = 19;
    public static final int BigInt = 20;
    public static final int UnsignedBigInt = 21;

    public static final int FileTime = 64;
    public static final int GUID = 72;

    public static final int Binary = 128;
    public static final int Char = 129;     // MBCS / ANSI
    public static final int WChar = 130;    // Wide char (UTF-16)
    public static final int Numeric = 131;
    public static final int UserDefined = 132;
    public static final int DBDate = 133;
    public static final int DBTime = 134;
    public static final int DBTimeStamp = 135;
    public static final int Chapter = 136;
    public static final int DBFileTime = 137;
    public static final int PropVariant = 138;
    public static final int VarNumeric = 139;

    // ---- Variable-length
    public static final int VarChar = 200;        // MBCS variable-length
    public static final int LongVarChar = 201;    // MBCS long form
    public static final int VarWChar = 202;       // Wide-char variable-length
    public static final int LongVarWChar = 203;   // Wide-char long form
    public static final int VarBinary = 204;      // Binary variable-length
    public static final int LongVarBinary = 205;  // Binary long form

    /**
     * Returns true if the given ADO type is a numeric type.
     */
    public static boolean isNumeric(int type) {
        // The same fourteen numeric codes also head the searchable list below, so a new numeric
        // code belongs in both switches; Boolean and the date codes are not counted as numeric
        // here.
        switch (type) {
            case TinyInt:
            case SmallInt:
            case Integer:
            case BigInt:
            case UnsignedTinyInt:
            case UnsignedSmallInt:
            case UnsignedInt:
            case UnsignedBigInt:
            case Single:
            case Double:
            case Currency:
            case Decimal:
            case VarNumeric:
            case Numeric:
                return true;
            default:
                return false;
        }
    }

    /**
     * Estimates the maximum character display width for the given ADO type;
     * unknown types fall back to 50.
     */
    public static int getDisplaySize(int adoType, int byteLen) {
        // Fixed-size codes return a constant whatever byteLen is; only the numeric-precision,
        // character and binary groups read byteLen.
        switch (adoType) {
            case TinyInt:          return 4;   // -128 .. 127
            case UnsignedTinyInt:  return 3;
            case SmallInt:         return 6;   // -32768 .. 32767
            case UnsignedSmallInt: return 5;
            case Integer:          return 11;
            case UnsignedInt:      return 10;
            case BigInt:           return 20;  // -9223372036854775808 .. ...
            case UnsignedBigInt:   return 21;
            case Single:           return 15;  // -3.402823E+38
            case Double:           return 25;  // -1.79769313486231E+308
            case Currency:         return 20;
            case Decimal:
            case VarNumeric:
            // byteLen 10 gives 14; zero or negative byteLen falls back to 20.
            case Numeric:          return byteLen > 0 ? byteLen + 4 : 20;
            case Boolean:          return 10;  // True / False
            // Date and DBDate share a width of 12.
            case Date:
            case DBDate:           return 12;  // YYYY-MM-DD
            case DBTime:           return 20;
            case DBTimeStamp:      return 20;
            case DBFileTime:       return 20;
            case GUID:             return 40;
            case FileTime:         return 20;
            case BSTR:
            case Char:
            case WChar:
            case VarChar:
            case LongVarChar:
            case VarWChar:
            // Returns byteLen unchanged, not halved for wide types, so VarWChar with byteLen 100
            // gives 100; zero or negative byteLen gives 50.
            case LongVarWChar:     return byteLen > 0 ? byteLen : 50;
            case Binary:
            case VarBinary:
            // Two characters per byte plus two, with no fallback: byteLen 16 gives 34, and byteLen
            // 0 gives 2.
            case LongVarBinary:    return 2 * byteLen + 2;
            default:               return 50;
        }
    }

    /**
     * Returns true if the given ADO type is a wide-character (Unicode) type.
     */
    public static boolean isUnicode(int adoType) {
        // Char, VarChar and LongVarChar are the multibyte forms and return false.
        switch (adoType) {
            case WChar:
            case LongVarWChar:
            case VarWChar:
            case BSTR:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true if values of the given ADO type can be searched.
     */
    public static boolean isSearchable(int adoType) {
        // All listed cases fall through to one return true. LongVarChar, LongVarWChar and
        // LongVarBinary are left out, as are Empty, Variant, IDispatch, IUnknown, Error, Chapter,
        // UserDefined and PropVariant, so those return false.
        switch (adoType) {
            // Numeric types
            case TinyInt:
            case UnsignedTinyInt:
            case SmallInt:
            case UnsignedSmallInt:
            case Integer:
            case UnsignedInt:
            case BigInt:
            case UnsignedBigInt:
            case Single:
            case Double:
            case Currency:
            case Decimal:
            case VarNumeric:
            case Numeric:
            // Boolean
            case Boolean:
            // Date / time, GUID
            case Date:
            case DBDate:
            case DBTime:
            case DBTimeStamp:
            case DBFileTime:
            case GUID:
            case FileTime:
            // Character
            case WChar:
            case VarWChar:
            case BSTR:
            case Char:
            case VarChar:
            // Binary
            case Binary:
            case VarBinary:
                return true;
            default:
                return false;
        }
    }
}
