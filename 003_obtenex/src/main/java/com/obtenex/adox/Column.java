/*
 * Wraps a native column object through an integer handle, and Column declares no fields of its
 * own. Every getter and setter forwards getPtr and its value to a matching static native method.
 * The convenience constructors create the native column first, then apply setters in a fixed
 * order: name, type, then defined size and/or parent catalog. Handles read back, such as the
 * parent catalog, are turned into wrappers that are null for a zero handle.
 */
package com.obtenex.adox;

import com.obtenex.ado.Properties;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Column extends ComWrapper {
    /**
     * Returns null for the zero handle, so a missing column from a Columns lookup reaches callers
     * as null.
     */
    static Column fromComPtr(int ptr) {
        return ptr == 0 ? null : new Column(ptr);
    }

    /**
     * Unlike fromComPtr, this has no zero check, so a zero handle still produces a Column wrapper
     * instead of null.
     */
    static Column fromNewComPtr(int ptr) {
        return new Column(ptr);
    }

    protected Column(int comPtr) {
        super(comPtr);
    }

    public Column() throws ComException {
        super(jniCreate());
    }

    /**
     * The native column exists before setName runs. If setName or setType throws ComException, the
     * exception escapes the constructor after native creation has already happened.
     */
    public Column(java.lang.String name, int type) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
    }

    /**
     * The parent catalog is set after name and type. cat is dereferenced through getPtr, so a null
     * catalog throws NullPointerException at that last step.
     */
    public Column(Catalog cat, java.lang.String name, int type) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
        setParentCatalog(cat);
    }

    public Column(java.lang.String name, int type, int definedSize) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
        setDefinedSize(definedSize);
    }

    /**
     * Applies the same steps as the three-argument sized constructor, then sets the parent catalog
     * last, after the defined size.
     */
    public Column(Catalog cat, java.lang.String name, int type, int definedSize) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
        setDefinedSize(definedSize);
        setParentCatalog(cat);
    }

    /**
     * Never throws. A ComException from getName becomes a message string, so printing a column
     * inside Columns.toString cannot abort the listing. Example: a column named id prints as [id].
     */
    public java.lang.String toString() {
        try {
            return ("[" + getName() + "]");
        } catch (ComException ce) {
            return ("Exception in Column.toString(): " + ce.toString());
        }
    }

    public java.lang.String getName() throws ComException {
        return jniGetName(getPtr());
    }

    public void setName(java.lang.String name) throws ComException {
        jniSetName(getPtr(), name);
    }

    public int getType() throws ComException {
        return jniGetType(getPtr());
    }

    public void setType(int type) throws ComException {
        jniSetType(getPtr(), type);
    }

    public int getDefinedSize() throws ComException {
        return jniGetDefinedSize(getPtr());
    }

    public void setDefinedSize(int size) throws ComException {
        jniSetDefinedSize(getPtr(), size);
    }

    public int getAttributes() throws ComException {
        return jniGetAttributes(getPtr());
    }

    public void setAttributes(int attributes) throws ComException {
        jniSetAttributes(getPtr(), attributes);
    }

    /**
     * Scale and precision cross the native boundary as Java bytes, which hold only -128 to 127.
     */
    public byte getNumericScale() throws ComException {
        return jniGetNumericScale(getPtr());
    }

    public void setNumericScale(byte numericScale) throws ComException {
        jniSetNumericScale(getPtr(), numericScale);
    }

    public byte getPrecision() throws ComException {
        return jniGetPrecision(getPtr());
    }

    public void setPrecision(byte precision) throws ComException {
        jniSetPrecision(getPtr(), precision);
    }

    public java.lang.String getRelatedColumn() throws ComException {
        return jniGetRelatedColumn(getPtr());
    }

    public void setRelatedColumn(java.lang.String str) throws ComException {
        jniSetRelatedColumn(getPtr(), str);
    }

    /**
     * The properties collection is wrapped by the ado package's Properties factory rather than by
     * a class in this package.
     */
    public Properties getProperties() throws ComException {
        return Properties.fromComPtr(jniGetProperties(getPtr()));
    }

    public int getSortOrder() throws ComException {
        return jniGetSortOrder(getPtr());
    }

    public void setSortOrder(int order) throws ComException {
        jniSetSortOrder(getPtr(), order);
    }

    /**
     * Passes only the catalog's handle to native code; cat must be non-null because getPtr is
     * called on it.
     */
    public void setParentCatalog(Catalog cat) throws ComException {
        jniSetParentCatalog(getPtr(), cat.getPtr());
    }

    /**
     * Built through Catalog.fromComPtr, so a zero handle from native code gives null. Each call
     * creates a new wrapper.
     */
    public Catalog getParentCatalog() throws ComException {
        return Catalog.fromComPtr(jniGetParentCatalog(getPtr()));
    }

    /**
     * Each native method is static and takes the handle as its first argument, so all column state
     * lives on the native side.
     */
    private static native int jniCreate() throws ComException;

    private static native java.lang.String jniGetName(int ptr) throws ComException;

    private static native void jniSetName(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetAttributes(int ptr) throws ComException;

    private static native void jniSetAttributes(int ptr, int rights) throws ComException;

    private static native int jniGetType(int ptr) throws ComException;

    private static native void jniSetType(int ptr, int type) throws ComException;

    private static native int jniGetDefinedSize(int ptr) throws ComException;

    private static native void jniSetDefinedSize(int ptr, int size) throws ComException;

    private static native byte jniGetPrecision(int ptr) throws ComException;

    private static native void jniSetPrecision(int ptr, byte scale) throws ComException;

    private static native byte jniGetNumericScale(int ptr) throws ComException;

    private static native void jniSetNumericScale(int ptr, byte scale) throws ComException;

    private static native int jniGetProperties(int ptr) throws ComException;

    private static native java.lang.String jniGetRelatedColumn(int ptr) throws ComException;

    private static native void jniSetRelatedColumn(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetSortOrder(int ptr) throws ComException;

    private static native void jniSetSortOrder(int ptr, int order) throws ComException;

    private static native int jniGetParentCatalog(int ptr) throws ComException;

    private static native void jniSetParentCatalog(int ptr, int catalog) throws ComException;

}
