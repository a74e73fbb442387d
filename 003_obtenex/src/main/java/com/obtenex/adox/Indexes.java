/*
 * Exposes a native collection of indexes through an integer handle. It offers counting, lookup by
 * position or key, refresh, append and delete. An index is appended either as an existing Index
 * handle or as a name plus field names, and the single-field overload reuses the array form.
 * Lookups return Index wrappers, or null for a zero handle.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Indexes extends ComWrapper {
    static Indexes fromComPtr(int ptr) {
        return ptr == 0 ? null : new Indexes(ptr);
    }

    protected Indexes(int comPtr) {
        super(comPtr);
    }

    /**
     * Lists each index as [name] on its own line. After a ComException the message is appended and
     * the closing bracket is still written.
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
            tmp.append("Exception in Indexes.toString:" + ce);
        }
        tmp.append("]\n");
        return tmp.toString();
    }

    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }

    /**
     * Returns a new wrapper on each call, or null when native code returns a zero handle.
     */
    public Index getItem(int i) throws ComException {
        return Index.fromComPtr(jniGetItem(getPtr(), i));
    }

    public Index getItem(java.lang.String key) throws ComException {
        return Index.fromComPtr(jniGetItem(getPtr(), key));
    }

    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }

    /**
     * Appends an existing Index by its handle; index must be non-null.
     */
    public void append(Index index) throws ComException {
        jniAppend(getPtr(), index.getPtr());
    }

    /**
     * The whole name array goes to native code in one call, with no check in Java on its length or
     * contents.
     */
    public void append(java.lang.String name, java.lang.String[] fieldnames) throws ComException {
        jniAppendS(getPtr(), name, fieldnames);
    }

    /**
     * Wraps the single name in a one-element array so that both overloads share jniAppendS. A null
     * fieldname still yields an array of length one that holds null.
     */
    public void append(java.lang.String name, java.lang.String fieldname) throws ComException {
        jniAppendS(getPtr(), name, new String[] { fieldname });
    }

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

    private static native void jniAppend(int ptr, int index) throws ComException;

    private static native void jniAppendS(int ptr, java.lang.String name, java.lang.String[] fieldnames)
            throws ComException;

    private static native void jniDeleteI(int ptr, int i) throws ComException;

    private static native void jniDeleteS(int ptr, java.lang.String key) throws ComException;

}
