/*
 * Wraps a native index object through an integer handle. Its name, flags, null handling,
 * properties and columns are all read and written through static native methods. The convenience
 * constructors build up step by step: create and name the index, then append field names to its
 * Columns collection, then optionally mark it as primary. Indexes accepts these objects by handle.
 */
package com.obtenex.adox;

import com.obtenex.ado.Properties;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Index extends ComWrapper {
    static Index fromComPtr(int ptr) {
        return ptr == 0 ? null : new Index(ptr);
    }

    /**
     * Has no zero check, so a zero handle produces a wrapper instead of null.
     */
    static Index fromNewComPtr(int ptr) {
        return new Index(ptr);
    }

    protected Index(int comPtr) {
        super(comPtr);
    }

    public Index() throws ComException {
        super(jniCreate());
    }

    public Index(java.lang.String name) throws ComException {
        super(jniCreate());
        setName(name);
    }

    /**
     * Example: Index("ix", {"a","b"}) creates and names the index, fetches its Columns, then
     * appends a and b through Columns.append(String), each as VarWChar with size 0. An empty array
     * appends nothing. A null array throws NullPointerException after the index is already created
     * and named.
     */
    public Index(java.lang.String name, java.lang.String[] fieldnames) throws ComException {
        this(name);
        // The Columns wrapper is fetched once and reused for every append in the loop.
        Columns cols = getColumns();
        for (int i = 0; i < fieldnames.length; i++) {
            cols.append(fieldnames[i]);
        }
    }

    /**
     * Chains through the two-argument constructor, so the primary-key flag is set only after every
     * column has been appended.
     */
    public Index(java.lang.String name, java.lang.String[] fieldnames, boolean primary)
            throws ComException {
        this(name, fieldnames);
        setPrimaryKey(primary);
    }

    /**
     * Never throws; a ComException from getName becomes a message string.
     */
    public java.lang.String toString() {
        try {
            return ("[" + getName() + "]");
        } catch (ComException ce) {
            return ("Exception in Index.toString(): " + ce.toString());
        }
    }

    public java.lang.String getName() throws ComException {
        return jniGetName(getPtr());
    }

    public void setName(java.lang.String name) throws ComException {
        jniSetName(getPtr(), name);
    }

    public Properties getProperties() throws ComException {
        return Properties.fromComPtr(jniGetProperties(getPtr()));
    }

    /**
     * Each call wraps the current native handle anew; a zero handle yields null.
     */
    public Columns getColumns() throws ComException {
        return Columns.fromComPtr(jniGetColumns(getPtr()));
    }

    public boolean getPrimaryKey() throws ComException {
        return jniGetPrimaryKey(getPtr());
    }

    public void setPrimaryKey(boolean b) throws ComException {
        jniSetPrimaryKey(getPtr(), b);
    }

    public boolean getUnique() throws ComException {
        return jniGetUnique(getPtr());
    }

    public void setUnique(boolean b) throws ComException {
        jniSetUnique(getPtr(), b);
    }

    public boolean getClustered() throws ComException {
        return jniGetClustered(getPtr());
    }

    public void setClustered(boolean b) throws ComException {
        jniSetClustered(getPtr(), b);
    }

    /**
     * Unlike the boolean flags, this value is an int and passes unchanged in both directions.
     */
    public int getIndexNulls() throws ComException {
        return jniGetIndexNulls(getPtr());
    }

    public void setIndexNulls(int allowNulls) throws ComException {
        jniSetIndexNulls(getPtr(), allowNulls);
    }

    private static native boolean jniGetPrimaryKey(int ptr) throws ComException;

    private static native void jniSetPrimaryKey(int ptr, boolean b) throws ComException;

    private static native boolean jniGetUnique(int ptr) throws ComException;

    private static native void jniSetUnique(int ptr, boolean b) throws ComException;

    private static native boolean jniGetClustered(int ptr) throws ComException;

    private static native void jniSetClustered(int ptr, boolean b) throws ComException;

    private static native int jniGetIndexNulls(int ptr) throws ComException;

    private static native void jniSetIndexNulls(int ptr, int allowNulls) throws ComException;

    private static native int jniCreate() throws ComException;

    private static native java.lang.String jniGetName(int ptr) throws ComException;

    private static native void jniSetName(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetProperties(int ptr) throws ComException;

    private static native int jniGetColumns(int ptr) throws ComException;

}
