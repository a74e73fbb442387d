/*
 * Wraps a native group object through an integer handle, and forwards name, permission and
 * user-list calls to static native methods. The four-argument setPermissions delegates to the
 * five-argument form with an objectType of 0, so both reach one native call. The users of a group
 * come back as a Users wrapper built from the handle that native code returns.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Group extends ComWrapper {
    static Group fromComPtr(int ptr) {
        return ptr == 0 ? null : new Group(ptr);
    }

    /**
     * Has no zero check, unlike fromComPtr, so a zero handle still yields a Group wrapper.
     */
    static Group fromNewComPtr(int ptr) {
        return new Group(ptr);
    }

    protected Group(int comPtr) {
        super(comPtr);
    }

    public Group() throws ComException {
        super(jniCreate());
    }

    /**
     * The native group is created in the super call, before setName, so the handle is valid when
     * the name is set.
     */
    public Group(java.lang.String name) throws ComException {
        super(jniCreate());
        setName(name);
    }

    /**
     * Never throws. A failed name read becomes a message string, so a Groups listing keeps going.
     */
    public java.lang.String toString() {
        try {
            return ("[" + getName() + "]");
        } catch (ComException ce) {
            return ("Exception in Group.toString(): " + ce.toString());
        }
    }

    public java.lang.String getName() throws ComException {
        return jniGetName(getPtr());
    }

    public void setName(java.lang.String name) throws ComException {
        jniSetName(getPtr(), name);
    }

    /**
     * Passes objectType 0 and adds nothing else; only the five-argument overload reaches native
     * code.
     */
    public void setPermissions(java.lang.String name, int rights, int inheritfrom, int action)
            throws ComException {
        setPermissions(name, rights, inheritfrom, action, 0);
    }

    public void setPermissions(java.lang.String name, int rights, int inheritfrom,
            int action, int objectType) throws ComException {
        jniSetPermissions(getPtr(), name, rights, inheritfrom, action, objectType);
    }

    /**
     * The rights come back as a raw int from native code; no decoding happens in Java.
     */
    public int getPermissions(java.lang.String name, int objectType) throws ComException {
        return jniGetPermissions(getPtr(), name, objectType);
    }

    /**
     * Wrapped through Users.fromComPtr using the group's own handle.
     */
    public Users getUsers() throws ComException {
        return Users.fromComPtr(jniGetUsers(getPtr()));
    }

    private static native int jniCreate() throws ComException;

    private static native java.lang.String jniGetName(int ptr) throws ComException;

    private static native void jniSetName(int ptr, java.lang.String str) throws ComException;

    private static native void jniSetPermissions(int ptr, java.lang.String name, int rights, int inheritfrom,
            int action, int objectType) throws ComException;

    private static native int jniGetPermissions(int ptr, java.lang.String name, int objectType)
            throws ComException;

    private static native int jniGetUsers(int ptr) throws ComException;

}
