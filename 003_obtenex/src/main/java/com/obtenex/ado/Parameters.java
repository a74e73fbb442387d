/*
 * Wraps a native ADO Parameters collection so Java code can count, look up, append, delete and
 * refresh parameters. Each method forwards the collection handle from getPtr() to a static native.
 * Lookups return Parameter wrappers built by Parameter.fromComPtr, so a zero handle from the
 * native side comes back as null. toString walks indices 0 to getCount() - 1 and prints each
 * Parameter through its own toString.
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * ADO Parameters collection.
 */
public class Parameters extends ComWrapper {
    /**
     * A zero handle becomes null; any other value is wrapped unchecked.
     */
    static Parameters fromComPtr(int newPtr) {
        if (newPtr == 0) {
            return null;
        } else {
            return new Parameters(newPtr);
        }
    }
    
    protected Parameters(int newPtr) {
        super(newPtr);
    }
    
    /**
     * One indented line per parameter, in the "[name] = value" form from Parameter.toString; a
     * null item prints as "null". A failure keeps earlier lines and appends the message just
     * before the closing bracket.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("[\n");
        try {
            int count = getCount();
            for (int i = 0; i < count; ++i) {
                buffer.append("  ");
                buffer.append(getItem(i));
                buffer.append('\n');
            }
        } catch (ComException e) {
            buffer.append(new StringBuffer().append("Exception in Parameters.toString:").append(e).toString());
        }
        buffer.append("]\n");
        return buffer.toString();
    }
    
    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }
    
    public Parameter getItem(int index /* [in] */) throws ComException {
        return Parameter.fromComPtr(jniGetItem(getPtr(),
                index));
    }
    
    /**
     * The String overload sends its argument to the String native lookup; the int overload above
     * sends a position.
     */
    public Parameter getItem(String index /* [in] */) throws ComException {
        return Parameter.fromComPtr(jniGetItem(getPtr(),
                index));
    }
    
    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }
    
    /**
     * Only the parameter's handle crosses to the native append, not the Java object. A null
     * parameter throws NullPointerException at object.getPtr() before the native call.
     */
    public void append(Parameter object /* [in] */)
            throws ComException {
        jniAppend(getPtr(),
                object.getPtr());
    }
    
    public void delete(int index /* [in] */
            ) throws ComException {
        jniDeleteI(getPtr(),
                index);
    }
    
    public void delete(String name /* [in] */
            ) throws ComException {
        jniDeleteS(getPtr(),
                name);
    }
    
    private static native int jniGetCount(int parametersPtr)
            throws ComException;
    
    private static native int jniGetItem(int parametersPtr,
            int index)
            throws ComException;
    
    private static native int jniGetItem(int parametersPtr,
            String index)
            throws ComException;
    
    private static native void jniRefresh(int parametersPtr)
            throws ComException;
    
    /**
     * The appended parameter arrives as the int handle taken from Parameter.getPtr().
     */
    private static native void jniAppend(int parametersPtr,
            int object)
            throws ComException;
    
    private static native void jniDeleteI(int parametersPtr,
            int index)
            throws ComException;
    
    private static native void jniDeleteS(int parametersPtr,
            String name)
            throws ComException;
}
