/*
 * Exposes a native collection of columns through an integer handle. Lookups by index or key return
 * Column wrappers, or null when native code reports a zero handle. The append overloads either
 * hand over an existing Column's handle or pass a name, type and defined size, and the name-only
 * overloads fill in defaults. Index and Key use this class to attach columns by name or by object.
 */
package com.obtenex.adox;

import com.obtenex.ado.enum_.DataType;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Columns extends ComWrapper {
    static Columns fromComPtr(int ptr) {
        return ptr == 0 ? null : new Columns(ptr);
    }

    protected Columns(int comPtr) {
        super(comPtr);
    }

    /**
     * Writes one line per item between brackets and still closes the bracket after a ComException.
     * Example: columns a and b give "[\n  [a]\n  [b]\n]\n". A null item prints as null.
     */
    public java.lang.String toString() {
        StringBuffer tmp = new StringBuffer("[\n");
        try {
            final int n = getCount();
            for (int i = 0; i < n; i++) {
                tmp.append("  ");
                tmp.append(getItem(i));
                tmp.append('\n');
            }
        } catch (ComException ce) {
            tmp.append("Exception in Columns.toString:" + ce);
        }
        tmp.append("]\n");
        return tmp.toString();
    }

    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }

    /**
     * Each call returns a new wrapper, or null when native code gives a zero handle.
     */
    public Column getItem(int i) throws ComException {
        return Column.fromComPtr(jniGetItem(getPtr(), i));
    }

    public Column getItem(java.lang.String key) throws ComException {
        return Column.fromComPtr(jniGetItem(getPtr(), key));
    }

    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }

    /**
     * Appends an existing Column by handle; col must be non-null because getPtr is called on it.
     */
    public void append(Column col) throws ComException {
        jniAppend(getPtr(), col.getPtr());
    }

    /**
     * Defaults to DataType.VarWChar with defined size 0. All three string overloads share
     * jniAppendS and differ only in which arguments they fix.
     */
    public void append(java.lang.String name) throws ComException {
        jniAppendS(getPtr(), name, DataType.VarWChar, 0);
    }

    public void append(java.lang.String name, int type) throws ComException {
        jniAppendS(getPtr(), name, type, 0);
    }

    public void append(java.lang.String name, int type, int definedSize) throws ComException {
        jniAppendS(getPtr(), name, type, definedSize);
    }

    /**
     * Deleting by position and deleting by key go to separate native entry points.
     */
    public void delete(int i) throws ComException {
        jniDeleteI(getPtr(), i);
    }

    public void delete(java.lang.String key) throws ComException {
        jniDeleteS(getPtr(), key);
    }

    private static native int jniGetCount(int ptr) throws ComException;

    private static native int jniGetItem(int ptr, int i) throws ComException;

    private static native int jniGetItem(int ptr, java.lang.String key) throws ComException;

    private static native void jniRefresh(int ptr) throws ComException;

    private static native void jniAppend(int ptr, int column) throws ComException;

    private static native void jniAppendS(int ptr, java.lang.String name, int type, int definedSize) throws ComException;

    private static native void jniDeleteI(int ptr, int i) throws ComException;

    private static native void jniDeleteS(int ptr, java.lang.String key) throws ComException;

}
