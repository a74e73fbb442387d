/*
 * Wraps a native user handle, either made fresh by jniCreate in the public constructors or adopted
 * from an existing handle. It reads and sets the name, sets and reads permissions on a named
 * object, changes the password and returns the user's Groups collection. Every method forwards
 * getPtr() and its arguments to a private static native method.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class User extends ComWrapper {
    static User fromComPtr(int ptr) {
        if (ptr==0)
            return null;
        else
            return new User(ptr);
    }

    /**
     * Wraps the handle without the zero check that fromComPtr applies.
     */
    static User fromNewComPtr(int ptr) {
        return new User(ptr);
    }

    protected User(int ptr) {
        super(ptr);
    }

    public User() throws ComException {
        super(jniCreate());
    }

    public User(String name) throws ComException {
        super(jniCreate());
        setName(name);
    }

    /**
     * Creates the native user, sets the name, then sets the password through changePassword with
     * an empty string as the old password. A failure in either step aborts construction.
     */
    public User(String name, String password) throws ComException {
        super(jniCreate());
        setName(name);
        changePassword("", password);
    }

    public String toString() {
        try
        {
        return new StringBuffer().append("[").append(getName()).append("]").toString();
        } catch(ComException eObj)
        {
            return new StringBuffer().append("Exception in User.toString(): ").append(eObj.toString()).toString();
        }
    }

    public String getName() throws ComException {
        return jniGetName(getPtr());
    }

    public void setName(String value) throws ComException {
        jniSetName(getPtr(), value);
    }

    /**
     * Delegates to the five-argument form with propagateToChildren fixed at 0.
     */
    public void setPermissions(String name, int objectType, int rights, int inheritableObjectTypes) throws ComException {
        setPermissions(
            name, objectType, rights, inheritableObjectTypes, 0);
    }

    public void setPermissions(String name, int objectType, int rights, int inheritableObjectTypes, int propagateToChildren) throws ComException {
        jniSetPermissions(getPtr(),
            name, objectType, rights, inheritableObjectTypes, propagateToChildren);
    }

    /**
     * Returns the rights value for the object given by name and objectType, exactly as the native
     * call reports it.
     */
    public int getPermissions(String name, int objectType) throws ComException {
        return jniGetPermissions(
            getPtr(), name, objectType);
    }

    /**
     * Groups.fromComPtr builds the wrapper from the handle that the native getter returns.
     */
    public Groups getGroups() throws ComException {
        return Groups.fromComPtr(jniGetGroups(getPtr()));
    }

    public void changePassword(String bstrOldPassword, String bstrNewPassword) throws ComException {
        jniChangePassword(getPtr(), bstrOldPassword, bstrNewPassword);
    }

    private static native int jniCreate() throws ComException;
    private static native String jniGetName(int self) throws ComException;
    private static native void jniSetName(int self, String value) throws ComException;
    private static native void jniSetPermissions(int self, String name, int objectType, int rights, int inheritableObjectTypes, int propagateToChildren) throws ComException;
    private static native int jniGetPermissions(int self, String name, int objectType) throws ComException;
    private static native void jniChangePassword(int self, String bstrOldPassword, String bstrNewPassword) throws ComException;
    private static native int jniGetGroups(int self) throws ComException;
}
