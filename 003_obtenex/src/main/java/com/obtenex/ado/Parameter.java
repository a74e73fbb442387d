/*
 * Wraps one native ADO Parameter so Java code can set its name, type, direction, size, precision,
 * scale and value, and read them back. Instances come from the public constructor, which creates a
 * new native object through jniCreate, or from the package-level factories that wrap a handle
 * returned by other natives, such as the lookup in Parameters.getItem. Parameter declares no
 * fields of its own, so every accessor forwards the handle from getPtr() to a static native
 * method, and each read goes to the native side. Typed getters and setters, the untyped Object
 * pair and the appendChunk overloads are separate native routes to the same value.
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adojni.Date;

import java.math.BigDecimal;

/**
 * ADO Parameter object.
 */
public class Parameter extends ComWrapper {
    /**
     * Maps a zero handle to null. Parameters.getItem relies on this, so a lookup that returns 0
     * gives null, not a wrapper around 0.
     */
    static Parameter fromComPtr(int newPtr) {
        if (newPtr == 0) {
            return null;
        } else {
            return new Parameter(newPtr);
        }
    }
    
    /**
     * Unlike fromComPtr, this always wraps, even a zero handle, so the caller must pass a handle
     * it knows is nonzero.
     */
    static Parameter fromNewComPtr(int newPtr) {
        return new Parameter(newPtr);
    }
    
    protected Parameter(int newPtr) {
        super(newPtr);
    }
    
    /**
     * jniCreate runs before the superclass constructor gets its handle, so if it throws
     * ComException no wrapper is built.
     */
    public Parameter()
            throws ComException {
        super(jniCreate());
    }
    
    /**
     * Formats "[name] = value". getValue's result goes through StringBuffer.append, so a value
     * whose toString is 5 gives "[id] = 5" for a parameter named id, and a null value prints as
     * "null". A ComException from either native call is turned into a message string rather than
     * thrown, so Parameters.toString can list every entry.
     */
    public String toString() {
        try {
            return new StringBuffer().append("[").append(getName()).append("] = ").append(getValue()).toString();
        } catch (ComException e) {
            return new StringBuffer().append("Exception in Parameter.toString(): ").append(e.toString()).toString();
        }
    }
    
    public String getName()
            throws ComException {
        return jniGetName(getPtr());
    }
    
    public void setName(String name /* [in set] */)
            throws ComException {
        jniSetName(getPtr(),
                name);
    }
    
    public int getAttributes()
            throws ComException {
        return jniGetAttributes(getPtr());
    }
    
    public void setAttributes(int attrib /* [in set] */)
            throws ComException {
        jniSetAttributes(getPtr(),
                attrib);
    }
    
    public int getType()
            throws ComException {
        return jniGetType(getPtr());
    }
    
    public void setType(int type /* [in set] */)
            throws ComException {
        jniSetType(getPtr(),
                type);
    }
    
    /**
     * Each typed getter calls a native declared with the same Java return type, so the Java side
     * does no conversion or casting of the stored value; any failure in that native arrives as
     * ComException.
     */
    public boolean getBoolean()
            throws ComException {
        return jniGetValueBoolean(getPtr());
    }
    
    public void setBoolean(boolean value /* [in set] */)
            throws ComException {
        jniSetValueBoolean(getPtr(),
                value);
    }
    
    public byte getByte()
            throws ComException {
        return jniGetValueByte(getPtr());
    }
    
    public void setByte(byte value /* [in set] */)
            throws ComException {
        jniSetValueByte(getPtr(),
                value);
    }
    
    public byte[] getBytes()
            throws ComException {
        return jniGetValueBytes(getPtr());
    }
    
    /**
     * Passes the array reference as given, with no Java-side null or length check; the same holds
     * for setString and setBigDecimal below.
     */
    public void setBytes(byte[] value /* [in set] */)
            throws ComException {
        jniSetValueBytes(getPtr(),
                value);
    }
    
    public double getDouble()
            throws ComException {
        return jniGetValueDouble(getPtr());
    }
    
    public void setDouble(double value /* [in set] */)
            throws ComException {
        jniSetValueDouble(getPtr(),
                value);
    }
    
    /**
     * Dates cross as a plain double, the same type both setDate overloads hand to jniSetValueDate,
     * so a value read here can be passed to setDate(double).
     */
    public double getDate()
            throws ComException {
        return jniGetValueDate(getPtr());
    }
    
    public void setDate(double value /* [in set] */)
            throws ComException {
        jniSetValueDate(getPtr(),
                value);
    }
    
    /**
     * Unwraps the Date through getValue(); a null date throws NullPointerException before any
     * native call is made.
     */
    public void setDate(Date date)
            throws ComException {
        jniSetValueDate(getPtr(),
                date.getValue());
    }
    
    public float getFloat()
            throws ComException {
        return jniGetValueFloat(getPtr());
    }
    
    public void setFloat(float value /* [in set] */)
            throws ComException {
        jniSetValueFloat(getPtr(),
                value);
    }
    
    public int getInt()
            throws ComException {
        return jniGetValueInt(getPtr());
    }
    
    public void setInt(int value /* [in set] */)
            throws ComException {
        jniSetValueInt(getPtr(),
                value);
    }
    
    public long getLong()
            throws ComException {
        return jniGetValueLong(getPtr());
    }
    
    public void setLong(long value /* [in set] */)
            throws ComException {
        jniSetValueLong(getPtr(),
                value);
    }
    
    /**
     * Currency uses its own native pair, not the long pair, so choosing getCurrency or getLong
     * picks a different native entry point for the same Java type.
     */
    public long getCurrency()
            throws ComException {
        return jniGetValueCurrency(getPtr());
    }
    
    public void setCurrency(long value /* [in set] */)
            throws ComException {
        jniSetValueCurrency(getPtr(),
                value);
    }
    
    public short getShort()
            throws ComException {
        return jniGetValueShort(getPtr());
    }
    
    public void setShort(short value /* [in set] */)
            throws ComException {
        jniSetValueShort(getPtr(),
                value);
    }
    
    public String getString()
            throws ComException {
        return jniGetValueString(getPtr());
    }
    
    /**
     * A null string goes straight to jniSetValueString; setNull is the separate call that clears
     * the value through a dedicated native.
     */
    public void setString(String value /* [in set] */)
            throws ComException {
        jniSetValueString(getPtr(),
                value);
    }
    
    public BigDecimal getBigDecimal()
            throws ComException {
        return jniGetValueBigDecimal(getPtr());
    }
    
    public void setBigDecimal(BigDecimal value /* [in set] */)
            throws ComException {
        jniSetValueBigDecimal(getPtr(),
                value);
    }
    
    /**
     * Clears the value through jniSetValueNull, not through setValue(null) or a typed setter.
     */
    public void setNull()
            throws ComException {
        jniSetValueNull(getPtr());
    }
    
    /**
     * One native call through getVarType. A type code of 0 or 1 gives true and 2 or more gives
     * false; a ComException from that call propagates and is never treated as null.
     */
    public boolean isNull()
            throws ComException {
        // variant types below 2 are VT_EMPTY and VT_NULL
        return getVarType() < 2;
    }
    
    /**
     * Returns the raw variant type code of the current value, the number isNull compares with 2.
     */
    public int getVarType()
            throws ComException {
        return jniGetValueVarType(getPtr());
    }
    
    /**
     * Untyped read: the native returns whatever Java object it builds for the current value, and
     * toString prints that object.
     */
    public Object getValue()
            throws ComException {
        return jniGetValue(getPtr());
    }
    
    public void setValue(Object value /* [in set] */)
            throws ComException {
        jniSetValue(getPtr(),
                value);
    }
    
    /**
     * Properties.fromComPtr returns null for a zero handle, so callers must handle a null
     * collection.
     */
    public Properties getProperties()
            throws ComException {
        return Properties.fromComPtr(jniGetProperties(getPtr()));
    }
    
    public int getDirection()
            throws ComException {
        return jniGetDirection(getPtr());
    }
    
    public void setDirection(int dir /* [in set] */)
            throws ComException {
        jniSetDirection(getPtr(),
                dir);
    }
    
    /**
     * Precision and numeric scale are carried as Java byte, so both are limited to -128..127 on
     * the Java side of the call.
     */
    public byte getPrecision()
            throws ComException {
        return jniGetPrecision(getPtr());
    }
    
    public void setPrecision(byte prec /* [in set] */)
            throws ComException {
        jniSetPrecision(getPtr(),
                prec);
    }
    
    public byte getNumericScale()
            throws ComException {
        return jniGetNumericScale(getPtr());
    }
    
    public void setNumericScale(byte scale /* [in set] */)
            throws ComException {
        jniSetNumericScale(getPtr(),
                scale);
    }
    
    public int getSize()
            throws ComException {
        return jniGetSize(getPtr());
    }
    
    public void setSize(int size /* [in set] */)
            throws ComException {
        jniSetSize(getPtr(),
                size);
    }
    
    /**
     * Overload choice is made at compile time from the static argument type: a byte[] binds to
     * jniAppendChunkB, a String to jniAppendChunkS, and anything else, including a byte[] held in
     * an Object variable, to the generic jniAppendChunk. A bare null literal matches both the
     * byte[] and String overloads, so the call does not compile.
     */
    public void appendChunk(byte[] data /* [in] */)
            throws ComException {
        jniAppendChunkB(getPtr(),
                data);
    }
    
    public void appendChunk(String data /* [in] */)
            throws ComException {
        jniAppendChunkS(getPtr(),
                data);
    }
    
    public void appendChunk(Object data /* [in] */)
            throws ComException {
        jniAppendChunk(getPtr(),
                data);
    }
    
    /**
     * Returns the handle of a newly created native parameter, passed straight to the ComWrapper
     * constructor by the public constructor.
     */
    private static native int jniCreate()
            throws ComException;
    
    /**
     * Every native below is static and takes the parameter handle as its first argument; getters
     * return the typed value directly and setters return nothing.
     */
    private static native String jniGetName(int parameterPtr)
            throws ComException;
    
    private static native void jniSetName(int parameterPtr,
            String name)
            throws ComException;
    
    private static native int jniGetAttributes(int parameterPtr)
            throws ComException;
    
    private static native void jniSetAttributes(int parameterPtr,
            int attrib)
            throws ComException;
    
    private static native int jniGetType(int parameterPtr)
            throws ComException;
    
    private static native void jniSetType(int parameterPtr,
            int type)
            throws ComException;
    
    private static native boolean jniGetValueBoolean(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueBoolean(int parameterPtr,
            boolean v)
            throws ComException;
    
    private static native byte jniGetValueByte(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueByte(int parameterPtr,
            byte v)
            throws ComException;
    
    private static native byte[] jniGetValueBytes(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueBytes(int parameterPtr,
            byte[] v)
            throws ComException;
    
    private static native double jniGetValueDouble(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueDouble(int parameterPtr,
            double v)
            throws ComException;
    
    private static native double jniGetValueDate(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueDate(int parameterPtr,
            double v)
            throws ComException;
    
    private static native float jniGetValueFloat(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueFloat(int parameterPtr,
            float v)
            throws ComException;
    
    private static native int jniGetValueInt(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueInt(int parameterPtr,
            int v)
            throws ComException;
    
    private static native long jniGetValueLong(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueLong(int parameterPtr,
            long v)
            throws ComException;
    
    private static native long jniGetValueCurrency(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueCurrency(int parameterPtr,
            long v)
            throws ComException;
    
    private static native short jniGetValueShort(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueShort(int parameterPtr,
            short v)
            throws ComException;
    
    private static native String jniGetValueString(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueString(int parameterPtr,
            String v)
            throws ComException;
    
    private static native void jniSetValueNull(int parameterPtr                                              )
            throws ComException;
    
    private static native int jniGetValueVarType(int parameterPtr)
            throws ComException;
    
    private static native BigDecimal jniGetValueBigDecimal(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValueBigDecimal(int parameterPtr,
            BigDecimal v)
            throws ComException;
    
    private static native Object jniGetValue(int parameterPtr)
            throws ComException;
    
    private static native void jniSetValue(int parameterPtr,
            Object v)
            throws ComException;
    
    private static native int jniGetProperties(int parameterPtr)
            throws ComException;
    
    private static native int jniGetDirection(int parameterPtr)
            throws ComException;
    
    private static native void jniSetDirection(int parameterPtr,
            int dir)
            throws ComException;
    
    private static native int jniGetActualSize(int parameterPtr)
            throws ComException;
    
    private static native byte jniGetPrecision(int parameterPtr)
            throws ComException;
    
    private static native void jniSetPrecision(int parameterPtr,
            byte prec)
            throws ComException;
    
    private static native byte jniGetNumericScale(int parameterPtr)
            throws ComException;
    
    private static native void jniSetNumericScale(int parameterPtr,
            byte scale)
            throws ComException;
    
    private static native int jniGetSize(int parameterPtr)
            throws ComException;
    
    private static native void jniSetSize(int parameterPtr,
            int size)
            throws ComException;
    
    /**
     * Called only from appendChunk(Object), when neither the byte[] nor the String overload
     * matched at compile time.
     */
    private static native void jniAppendChunk(int parameterPtr,
            Object data)
            throws ComException;
    
    private static native void jniAppendChunkB(int parameterPtr,
            byte[] data)
            throws ComException;
    
    private static native void jniAppendChunkS(int parameterPtr,
            String data)
            throws ComException;
}
