/*
 * Wraps a native table handle that either comes from a parent object or is freshly made through
 * jniCreate in the public constructors. The accessors read and set the name and read the type and
 * dates. They also hand out the Properties, Columns, Indexes and Keys collections and the parent
 * Catalog, each built from the int handle a native getter returns. Every method forwards getPtr()
 * to a private static native method.
 */
package com.obtenex.adox;

import com.obtenex.ado.Properties;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Table extends ComWrapper {
    static Table fromComPtr(int ptr) {
        if (ptr==0)
            return null;
        else
            return new Table(ptr);
    }

    /**
     * Skips the zero check that fromComPtr makes, so the handle is always wrapped, even when it is
     * zero.
     */
    static Table fromNewComPtr(int ptr) {
        return new Table(ptr);
    }

    protected Table(int ptr) {
        super(ptr);
    }

    public Table() throws ComException {
        super(jniCreate());
    }

    /**
     * The native table is created first because setName needs a valid handle from getPtr(). If
     * setName throws, the constructor fails and no Table is returned.
     */
    public Table(String name) throws ComException {
        super(jniCreate());
        setName(name);
    }

    /**
     * The order is create, name, then parent. A null catalog throws NullPointerException inside
     * setParentCatalog after the name has already been set on the new native table.
     */
    public Table(Catalog parentCatalog, String name) throws ComException {
        super(jniCreate());
        setName(name);
        setParentCatalog(parentCatalog);
    }

    /**
     * Prints the name in brackets, such as "[Orders]", or an exception message when reading the
     * name fails, so it never throws ComException.
     */
    public String toString() {
        try
        {
        return new StringBuffer().append("[").append(getName()).append("]").toString();
        } catch(ComException eObj)
        {
            return new StringBuffer().append("Exception in Table.toString(): ").append(eObj.toString()).toString();
        }
    }

    public String getName() throws ComException {
        return jniGetName(getPtr());
    }

    public void setName(String value) throws ComException {
        jniSetName(getPtr(), value);
    }

    public String getType() throws ComException {
        return jniGetType(getPtr());
    }

    public Properties getProperties() throws ComException {
        return Properties.fromComPtr(jniGetProperties(getPtr()));
    }

    public Columns getColumns() throws ComException {
        return Columns.fromComPtr(jniGetColumns(getPtr()));
    }

    public Indexes getIndexes() throws ComException {
        return Indexes.fromComPtr(jniGetIndexes(getPtr()));
    }

    public Keys getKeys() throws ComException {
        return Keys.fromComPtr(jniGetKeys(getPtr()));
    }

    public void setParentCatalog(Catalog value) throws ComException {
        jniSetParentCatalog(getPtr(), value.getPtr());
    }

    public Catalog getParentCatalog() throws ComException {
        return Catalog.fromComPtr(jniGetParentCatalog(getPtr()));
    }

    public double getDateCreated() throws ComException {
        return jniGetDateCreatedDate(getPtr());
    }

    public double getDateModified() throws ComException {
        return jniGetDateModifiedDate(getPtr());
    }

    private static native int jniCreate() throws ComException;
    private static native String jniGetName(int self) throws ComException;
    private static native void jniSetName(int self, String value) throws ComException;
    private static native String jniGetType(int self) throws ComException;
    private static native int jniGetProperties(int self) throws ComException;
    private static native int jniGetColumns(int self) throws ComException;
    private static native int jniGetIndexes(int self) throws ComException;
    private static native int jniGetKeys(int self) throws ComException;
    private static native int jniGetParentCatalog(int self) throws ComException;
    private static native void jniSetParentCatalog(int self, int value) throws ComException;
    private static native double jniGetDateCreatedDate(int self) throws ComException;
    private static native double jniGetDateModifiedDate(int self) throws ComException;
}
