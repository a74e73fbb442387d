/*
 * Wraps a native key object through an integer handle, and forwards name, type, columns, rules and
 * related table to static native methods. The plain constructors set the name and a caller-chosen
 * type, then append columns by name. The foreign-key constructors force KeyType.Foreign and set
 * the related table. They then append standalone Column objects, each carrying a local name and
 * its related column. Each getColumns call returns a new Columns wrapper over the native
 * collection.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;
import com.obtenex.adox.enum_.KeyType;

public class Key extends ComWrapper {
    static Key fromComPtr(int ptr) {
        return ptr == 0 ? null : new Key(ptr);
    }

    /**
     * Unlike fromComPtr, this does no zero check, so a zero handle still yields a wrapper.
     */
    static Key fromNewComPtr(int ptr) {
        return new Key(ptr);
    }

    protected Key(int comPtr) {
        super(comPtr);
    }

    public Key() throws ComException {
        super(jniCreate());
    }

    /**
     * The column is appended by name through Columns.append(String), which sends VarWChar and
     * defined size 0.
     */
    public Key(java.lang.String name, int type, java.lang.String column) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
        getColumns().append(column);
    }

    /**
     * Appends the names in array order; an empty array leaves the key with no columns.
     */
    public Key(java.lang.String name, int type, java.lang.String[] columns) throws ComException {
        super(jniCreate());
        setName(name);
        setType(type);
        Columns c = getColumns();
        for (int i = 0; i < columns.length; i++) {
            c.append(columns[i]);
        }
    }

    /**
     * Order matters for state: type and related table are set before the column is built. The
     * Column is created on its own, given the local name and the related column name, and appended
     * by handle.
     */
    public Key(java.lang.String name, java.lang.String column, java.lang.String relTable,
            java.lang.String relColumn) throws ComException {
        super(jniCreate());
        setName(name);
        setType(KeyType.Foreign);
        setRelatedTable(relTable);
        Column co = new Column();
        co.setName(column);
        co.setRelatedColumn(relColumn);
        getColumns().append(co);
    }

    /**
     * Pairs columns[i] with relColumns[i]. If relColumns is shorter, an
     * ArrayIndexOutOfBoundsException stops the loop with the earlier pairs already appended.
     * Example: columns {a,b} and relColumns {x,y} append a→x, then b→y.
     */
    public Key(java.lang.String name, java.lang.String[] columns, java.lang.String relTable,
            java.lang.String[] relColumns) throws ComException {
        super(jniCreate());
        setName(name);
        setType(KeyType.Foreign);
        setRelatedTable(relTable);
        Columns c = getColumns();
        for (int i = 0; i < columns.length; i++) {
            // A separate native Column is created for each pair because each one carries its own
            // related column.
            Column co = new Column();
            co.setName(columns[i]);
            co.setRelatedColumn(relColumns[i]);
            c.append(co);
        }
    }

    /**
     * Never throws; a name read that fails becomes a message string.
     */
    public java.lang.String toString() {
        try {
            return ("[" + getName() + "]");
        } catch (ComException ce) {
            return ("Exception in Key.toString(): " + ce.toString());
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

    /**
     * Each call wraps the handle that native code returns; a zero handle gives null.
     */
    public Columns getColumns() throws ComException {
        return Columns.fromComPtr(jniGetColumns(getPtr()));
    }

    public int getDeleteRule() throws ComException {
        return jniGetDeleteRule(getPtr());
    }

    /**
     * The rule value passes to native code unchanged, with no range check in Java.
     */
    public void setDeleteRule(int deleteRule) throws ComException {
        jniSetDeleteRule(getPtr(), deleteRule);
    }

    public int getUpdateRule() throws ComException {
        return jniGetUpdateRule(getPtr());
    }

    public void setUpdateRule(int updateRule) throws ComException {
        jniSetUpdateRule(getPtr(), updateRule);
    }

    public java.lang.String getRelatedTable() throws ComException {
        return jniGetRelatedTable(getPtr());
    }

    public void setRelatedTable(java.lang.String str) throws ComException {
        jniSetRelatedTable(getPtr(), str);
    }

    private static native int jniCreate() throws ComException;

    private static native java.lang.String jniGetName(int ptr) throws ComException;

    private static native void jniSetName(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetType(int ptr) throws ComException;

    private static native void jniSetType(int ptr, int type) throws ComException;

    private static native int jniGetColumns(int ptr) throws ComException;

    private static native int jniGetDeleteRule(int ptr) throws ComException;

    private static native void jniSetDeleteRule(int ptr, int deleteRule) throws ComException;

    private static native int jniGetUpdateRule(int ptr) throws ComException;

    private static native void jniSetUpdateRule(int ptr, int updateRule) throws ComException;

    private static native java.lang.String jniGetRelatedTable(int ptr) throws ComException;

    private static native void jniSetRelatedTable(int ptr, java.lang.String str) throws ComException;

}
