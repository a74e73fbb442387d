/*
 * Wraps a native user collection with count, lookup by index or name, refresh, append of a User or
 * of a name with an optional password, and delete by index or name. Each method forwards getPtr()
 * to a private static native method. Item handles become User objects through User.fromComPtr,
 * which returns null for a zero handle.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Users extends ComWrapper {
    static Users fromComPtr(int ptr) {
        if (ptr==0)
            return null;
        else
            return new Users(ptr);
    }

    protected Users(int ptr) {
        super(ptr);
    }

    /**
     * Prints one indented "[name]" line per user inside "[\n" and "]\n". On ComException, the
     * exception text follows whatever lines were already written.
     */
    public String toString()
    {
        StringBuffer s = new StringBuffer("[\n");
        try
        {
            int n = getCount();
            for (int i=0; i<n; ++i)
            {
                s.append("  ");
                s.append(getItem(i));
                s.append('\n');
            }
        } catch(ComException eObj)
        {
            s.append(new StringBuffer().append("Exception in Users.toString:").append(eObj).toString());
        }
        s.append("]\n");
        return s.toString();
    }

    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }

    public User getItem(int index) throws ComException {
        return User.fromComPtr(jniGetItem(getPtr(), index));
    }

    public User getItem(String name) throws ComException {
        return User.fromComPtr(jniGetItem(getPtr(), name));
    }

    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }

    /**
     * A null user throws NullPointerException at obj.getPtr() before the native call.
     */
    public void append(User obj) throws ComException {
        jniAppend(getPtr(), obj.getPtr());
    }

    /**
     * Both name-based overloads share jniAppendS; this one passes null for the password.
     */
    public void append(String name) throws ComException {
        jniAppendS(getPtr(), name, null);
    }

    public void append(String name, String password) throws ComException {
        jniAppendS(getPtr(), name, password);
    }

    /**
     * Deletes by index and by name go to separately named natives, jniDeleteI and jniDeleteS.
     */
    public void delete(int index) throws ComException {
        jniDeleteI(getPtr(), index);
    }

    public void delete(String name) throws ComException {
        jniDeleteS(getPtr(), name);
    }

    private static native int jniGetCount(int self) throws ComException;
    private static native int jniGetItem(int self, int index) throws ComException;
    private static native int jniGetItem(int self, String name) throws ComException;
    private static native void jniRefresh(int self) throws ComException;
    private static native void jniAppend(int self, int obj) throws ComException;
    private static native void jniAppendS(int self, String name, String password) throws ComException;
    private static native void jniDeleteI(int self, int index) throws ComException;
    private static native void jniDeleteS(int self, String name) throws ComException;
}
