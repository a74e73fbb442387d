/*
 * Wraps a native catalog object that is reached through an integer handle. Each public method
 * passes the handle from getPtr, plus its arguments, to a private static native method. Handles
 * that come back from native code become Java wrappers through the fromComPtr factories of
 * Connection, Tables, Procedures, Views, Groups and Users. Because the super call creates the
 * native object first, the handle is valid before any setter runs.
 */
package com.obtenex.adox;

import com.obtenex.ado.Connection;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Catalog extends ComWrapper {
    /**
     * Maps the zero handle to null, so a getter returns null rather than a wrapper around nothing;
     * Column.getParentCatalog also builds its result through this factory.
     */
    static Catalog fromComPtr(int ptr) {
        return ptr == 0 ? null : new Catalog(ptr);
    }

    protected Catalog(int comPtr) {
        super(comPtr);
    }

    public Catalog() throws ComException {
        super(jniCreate());
    }

    /**
     * jniCreate runs in the super call before setActiveConnection, so getPtr is valid there. A
     * null conn throws NullPointerException only after the native catalog already exists.
     */
    public Catalog(Connection conn) throws ComException {
        super(jniCreate());
        setActiveConnection(conn);
    }

    /**
     * Passes the string and the catalog handle to native code and wraps the returned handle; a
     * zero handle yields null.
     */
    public Connection create(java.lang.String str) throws ComException {
        return Connection.fromComPtr(jniCreateConnection(getPtr(), str));
    }

    public Connection getActiveConnection() throws ComException {
        return Connection.fromComPtr(jniGetActiveConnection(super.getPtr()));
    }

    /**
     * Only the connection's handle crosses to native code. Because getPtr is called on con, a null
     * argument throws NullPointerException before any native call.
     */
    public void setActiveConnection(Connection con) throws ComException {
        jniSetActiveConnectionO(getPtr(), con.getPtr());
    }

    /**
     * The string overload goes to its own native entry point, separate from the one that takes a
     * Connection handle.
     */
    public void setActiveConnection(java.lang.String connstr) throws ComException {
        jniSetActiveConnectionS(getPtr(), connstr);
    }

    public Tables getTables() throws ComException {
        return Tables.fromComPtr(jniGetTables(getPtr()));
    }

    public Procedures getProcedures() throws ComException {
        return Procedures.fromComPtr(jniGetProcedures(getPtr()));
    }

    public Views getViews() throws ComException {
        return Views.fromComPtr(jniGetViews(getPtr()));
    }

    public Groups getGroups() throws ComException {
        return Groups.fromComPtr(jniGetGroups(getPtr()));
    }

    public Users getUsers() throws ComException {
        return Users.fromComPtr(jniGetUsers(getPtr()));
    }

    /**
     * objtype reaches native code unchanged; the Java side does not check its range.
     */
    public java.lang.String getObjectOwner(java.lang.String objname, int objtype) throws ComException {
        return jniGetObjectOwner(getPtr(), objname, objtype);
    }

    public void setObjectOwner(java.lang.String objname, int objtype, java.lang.String username) throws ComException {
        jniSetObjectOwner(getPtr(), objname, objtype, username);
    }

    private static native int jniCreate() throws ComException;

    private static native int jniCreateConnection(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetActiveConnection(int ptr) throws ComException;

    private static native void jniSetActiveConnectionO(int ptr, int otherptr) throws ComException;

    private static native void jniSetActiveConnectionS(int ptr, java.lang.String str) throws ComException;

    private static native int jniGetTables(int ptr) throws ComException;

    private static native int jniGetProcedures(int ptr) throws ComException;

    private static native int jniGetViews(int ptr) throws ComException;

    private static native int jniGetGroups(int ptr) throws ComException;

    private static native int jniGetUsers(int ptr) throws ComException;

    private static native java.lang.String jniGetObjectOwner(int ptr, java.lang.String objname, int objtype)
            throws ComException;

    private static native void jniSetObjectOwner(int ptr, java.lang.String objname, int objtype, java.lang.String username)
            throws ComException;

}
