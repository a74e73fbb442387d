/*
 * Wraps one native ADO Property so Java code can read its name and type and read or write its
 * attributes and value. The value accessors mirror Parameter's: each typed getter or setter calls
 * a static native of the same Java type, and getValue/setValue carry an untyped Object. Name and
 * type have getters only, and there is no public constructor; Properties.getItem creates instances
 * through fromComPtr from handles its native lookup returns. Property declares no fields of its
 * own, so every read goes to the native side through the handle from getPtr().
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adojni.Date;

import java.math.BigDecimal;

/**
 * ADO Property object.
 */
public class Property extends ComWrapper {
    /**
     * Returns null for a zero handle, so Properties.getItem yields null rather than a wrapper
     * around 0.
     */
    static Property fromComPtr(int newPtr) {
        if (newPtr == 0) {
            return null;
        } else {
            return new Property(newPtr);
        }
    }
    
    protected Property(int newPtr) {
        super(newPtr);
    }
    
    /**
     * Formats "[name] = value". For example, a property named Timeout whose value prints as 30
     * gives "[Timeout] = 30", and a null value prints as "null". Any ComException from getName or
     * getValue becomes a message string, so Properties.toString can list every entry without
     * stopping.
     */
    public String toString() {
        try {
            return new StringBuffer().append("[").append(getName()).append("] = ").append(getValue()).toString();
        } catch (ComException e) {
            return new StringBuffer().append("Exception in Property.toString(): ").append(e.toString()).toString();
        }
    }
    
    public String getName()
            throws ComException {
        return jniGetName(getPtr());
    }
    
    public int getAttributes()
            throws ComException {
        return jniGetAttributes(getPtr());
    }
    
    /**
     * Attributes can be written here, but name and type are read-only on the Java side.
     */
    public void setAttributes(int attrib /* [in set] */)
            throws ComException {
        jniSetAttributes(getPtr(),
                attrib);
    }
    
    public int getType()
            throws ComException {
        return jniGetType(getPtr());
    }
    
    /**
     * Typed getters return the native result as is; Java adds no conversion, so a type mismatch
     * can only surface from the native call as ComException.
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
     * Like the other setters here, it passes the reference to the native unchecked, so a null
     * array or string is not rejected on the Java side.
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
     * Dates cross as a plain double, the same type both setDate overloads pass to jniSetValueDate.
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
     * A null date throws NullPointerException at date.getValue(), before the native call.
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
     * Currency has its own native pair, so getCurrency and getLong reach different native entry
     * points even though both return long.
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
     * Clears the value through its own native instead of setValue(null).
     */
    public void setNull()
            throws ComException {
        jniSetValueNull(getPtr());
    }
    
    /**
     * Costs one native call. A code of 0 or 1 gives true and 2 or more gives false; a ComException
     * from getVarType propagates rather than counting as null.
     */
    public boolean isNull()
            throws ComException {
        // variant types below 2 are VT_EMPTY and VT_NULL
        return getVarType() < 2;
    }
    
    /**
     * Raw variant type code of the current value, compared against 2 by isNull.
     */
    public int getVarType()
            throws ComException {
        return jniGetValueVarType(getPtr());
    }
    
    /**
     * Untyped read: returns the Java object the native call builds, which toString prints.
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
     * Each native takes the property handle first; unlike Parameter, there is no native that
     * creates a new property.
     */
    private static native String jniGetName(int propertyPtr)
            throws ComException;
    
    private static native int jniGetAttributes(int propertyPtr)
            throws ComException;
    
    private static native void jniSetAttributes(int propertyPtr,
            int v)
            throws ComException;
    
    private static native int jniGetType(int propertyPtr)
            throws ComException;
    
    private static native boolean jniGetValueBoolean(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueBoolean(int propertyPtr,
            boolean v)
            throws ComException;
    
    private static native byte jniGetValueByte(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueByte(int propertyPtr,
            byte v)
            throws ComException;
    
    private static native byte[] jniGetValueBytes(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueBytes(int propertyPtr,
            byte[] v)
            throws ComException;
    
    private static native double jniGetValueDouble(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueDouble(int propertyPtr,
            double v)
            throws ComException;
    
    private static native double jniGetValueDate(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueDate(int propertyPtr,
            double v)
            throws ComException;
    
    private static native float jniGetValueFloat(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueFloat(int propertyPtr,
            float v)
            throws ComException;
    
    private static native int jniGetValueInt(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueInt(int propertyPtr,
            int v)
            throws ComException;
    
    private static native long jniGetValueLong(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueLong(int propertyPtr,
            long v)
            throws ComException;
    
    private static native long jniGetValueCurrency(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueCurrency(int propertyPtr,
            long v)
            throws ComException;
    
    private static native short jniGetValueShort(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueShort(int propertyPtr,
            short v)
            throws ComException;
    
    private static native String jniGetValueString(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueString(int propertyPtr,
            String v)
            throws ComException;
    
    private static native BigDecimal jniGetValueBigDecimal(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValueBigDecimal(int propertyPtr,
            BigDecimal v)
            throws ComException;
    
    private static native void jniSetValueNull(int propertyPtr                                              )
            throws ComException;
    
    private static native int jniGetValueVarType(int propertyPtr)
            throws ComException;
    
    /**
     * Untyped counterparts of the typed natives above, backing getValue and setValue.
     */
    private static native Object jniGetValue(int propertyPtr)
            throws ComException;
    
    private static native void jniSetValue(int propertyPtr,
            Object v)
            throws ComException;
}
