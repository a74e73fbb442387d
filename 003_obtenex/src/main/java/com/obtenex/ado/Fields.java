/*
 * Wraps a native ADO Fields collection handle so Java code can count, fetch, append, delete and
 * refresh field definitions. Each public method passes the handle from getPtr() to a static native
 * method of the same shape, and any native failure reaches the caller as ComException. Lookups by
 * position or name return Field wrappers built by Field.fromComPtr from the handle the native call
 * returns. toString walks the collection by index from 0 to getCount() - 1.
 */
package com.obtenex.ado;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

/**
 * ADO Fields collection.
 */
public class Fields extends ComWrapper {
    /**
     * A zero handle from the native side becomes null, so callers test for a missing collection
     * with a null check. Any other value is wrapped without further checks.
     */
    static Fields fromComPtr(int newPtr) {
        if (newPtr == 0) {
            return null;
        } else {
            return new Fields(newPtr);
        }
    }
    
    protected Fields(int newPtr) {
        super(newPtr);
    }
    
    /**
     * Builds one line per field, each indented two spaces. If getCount or any getItem call throws,
     * the lines already built stay and the exception text is appended with no newline before the
     * closing bracket. For example, three fields with a failure at index 1 give the opening
     * bracket line, one line for field 0, then the message with "]" on the same line.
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
            buffer.append(new StringBuffer().append("Exception in Fields.toString:").append(e).toString());
        }
        buffer.append("]\n");
        return buffer.toString();
    }
    
    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }
    
    public Field getItem(int position /* [in] */) throws ComException {
        return Field.fromComPtr(jniGetItem(getPtr(),
                position));
    }
    
    public Field getItem(String name /* [in] */) throws ComException {
        return Field.fromComPtr(jniGetItem(getPtr(),
                name));
    }
    
    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }
    
    /**
     * Shorthand for the four-argument append, with a defined size of 0 and
     * FieldAttribute.Unspecified; only that overload calls the native.
     */
    public void append(String name /* [in] */,
                       int type /* [in] */)
                throws ComException {
        append(name, type, 0, com.obtenex.ado.enum_.FieldAttribute.Unspecified);
    }
    
    /**
     * Same as the two-argument form but with the caller's size; the attribute still defaults to
     * FieldAttribute.Unspecified.
     */
    public void append(String name /* [in] */,
                       int type /* [in] */,
                       int definedSize /* [in] */)
                throws ComException {
        append(name, type, definedSize, com.obtenex.ado.enum_.FieldAttribute.Unspecified);
    }
    
    public void append(String name /* [in] */,
                       int type /* [in] */,
                       int definedSize /* [in] */,
                       int attrib /* [in] */)
                throws ComException {
        jniAppend(getPtr(),
                name,
                type,
                definedSize,
                attrib);
    }
    
    /**
     * Deletes by position through jniDeleteI; the name overload below goes through a separate
     * native, jniDeleteS.
     */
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
    
    private static native int jniGetCount(int fieldsPtr)
            throws ComException;
    
    /**
     * Returns a raw item handle that getItem passes to Field.fromComPtr; the String overload below
     * looks the item up by name instead of position.
     */
    private static native int jniGetItem(int fieldsPtr,
            int position)
            throws ComException;
    
    private static native int jniGetItem(int fieldsPtr,
            String name)
            throws ComException;
    
    private static native void jniRefresh(int fieldsPtr)
            throws ComException;
    
    private static native void jniAppend(int fieldsPtr,
            String name,
            int type,
            int definedSize,
            int attrib)
            throws ComException;
    
    private static native void jniDeleteI(int fieldsPtr,
            int position)
            throws ComException;
    
    private static native void jniDeleteS(int fieldsPtr,
            String name)
            throws ComException;
}
