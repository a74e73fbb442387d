package com.obtenex.ado.enum_;

/**
 * Base type codes sit in the low bits. Array 0x2000 and ByRef 0x4000 are OR-ed onto a base code,
 * e.g. Array | Int is 0x2003, so mask them off before comparing.
 */
public interface VarType {
    /** No value */
    int Empty = 0; // VT_EMPTY
    /** Null value */
    int Null = 1; //VT_NULL
    /** Short integer */
    int Short = 2; //VT_I2
    /** Long integer */
    int Int = 3; //VT_I4
    /** Single-precision floating-point value */
    int Float = 4; //VT_R4
    /** Double-precision floating-point value */
    int Double = 5; //VT_R8
    /** Currency value */
    int Currency = 6; // VT_CY
    /** Date value */
    int Date = 7; //VT_DATE
    /** String value */
    int String = 8; // VT_BSTR
    /** Automation object */
    int Dispatch = 9; // VT_DISPATCH
    /** Error status code */
    int Error = 10; //VT_ERROR
    /** Boolean value */
    int Boolean = 11; // VT_BOOL
    /** Automation-type variant */
    int Variant = 12; // VT_VARIANT
    /** IUnknown object */
    int Unknown = 13; // VT_UNKNOWN
    /** Decimal value */
    int Decimal = 14; // VT_DECIMAL
    /** Byte value */
    int Byte = 17; // VT_UI1
    /** Reserved for future use */
    int Reserved = 0x8000;
    /** Passed by reference */
    int ByRef = 0x4000;
    /** Array */
    int Array = 0x2000;
}
