/*
 * Wraps a native ADO Properties collection so Java code can count it, look entries up by position
 * or name, and refresh it; there are no append or delete calls. Each lookup returns a Property
 * built by Property.fromComPtr, which turns a zero handle into null. fromComPtr here is public,
 * unlike the factories in Fields, Parameter and Parameters, and Parameter.getProperties calls it.
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * ADO Properties collection.
 */
public class Properties extends ComWrapper {
    public static Properties fromComPtr(int newPtr) {
        if (newPtr == 0) {
            return null;
        } else {
            return new Properties(newPtr);
        }
    }
    
    protected Properties(int newPtr) {
        super(newPtr);
    }
    
    /**
     * Same layout as the other collection toString methods: one indented "[name] = value" line per
     * property, and on ComException the lines so far plus the message before "]".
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
            buffer.append(new StringBuffer().append("Exception in Properties.toString:").append(e).toString());
        }
        buffer.append("]\n");
        return buffer.toString();
    }
    
    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }
    
    public Property getItem(int index /* [in] */) throws ComException {
        return Property.fromComPtr(jniGetItem(getPtr(),
                index));
    }
    
    public Property getItem(String index /* [in] */) throws ComException {
        return Property.fromComPtr(jniGetItem(getPtr(),
                index));
    }
    
    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }
    
    private static native int jniGetCount(int propertiesPtr)
            throws ComException;
    
    private static native int jniGetItem(int propertiesPtr,
            int index)
            throws ComException;
    
    private static native int jniGetItem(int propertiesPtr,
            String index)
            throws ComException;
    
    private static native void jniRefresh(int propertiesPtr)
            throws ComException;
}
