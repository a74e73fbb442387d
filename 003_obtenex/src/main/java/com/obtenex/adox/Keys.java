/*
 * Wraps a native key collection handle with count, lookup by position or name, refresh, three
 * forms of append and two forms of delete. Each public method passes the handle from getPtr(),
 * plus its arguments, straight to a private static native method, and failures surface as
 * ComException. Items come back as raw int handles that Key.fromComPtr turns into Key objects.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Keys extends ComWrapper {
    /**
     * A zero handle returns null, so callers can treat a missing collection as absent; any other
     * value is wrapped without further checks.
     */
    static Keys fromComPtr(int ptr) {
        if (ptr==0)
            return null;
        else
            return new Keys(ptr);
    }

    protected Keys(int ptr) {
        super(ptr);
    }

    /**
     * Builds one indented line per item between "[\n" and "]\n". If getCount or getItem throws,
     * the exception text is appended after the lines already written and the closing bracket is
     * still added, so this method never throws ComException.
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
            s.append(new StringBuffer().append("Exception in Keys.toString:").append(eObj).toString());
        }
        s.append("]\n");
        return s.toString();
    }

    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }

    public Key getItem(int index) throws ComException {
        return Key.fromComPtr(jniGetItem(getPtr(), index));
    }

    public Key getItem(String name) throws ComException {
        return Key.fromComPtr(jniGetItem(getPtr(), name));
    }

    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }

    /**
     * A null key fails with NullPointerException on key.getPtr() before the native call runs.
     */
    public void append(Key key) throws ComException {
        jniAppend(getPtr(), key.getPtr());
    }

    public void append(String name, int adKeyRelated, String related_Table) throws ComException {
        jniAppendA(getPtr(),
              name, adKeyRelated, related_Table);
    }

    public void append(String name, String column, String related_Table, String related_Column) throws ComException {
        jniAppendB(getPtr(),
              name, column, related_Table, related_Column);
    }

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
    private static native void jniAppendA(int self, String name, int adKeyRelated, String Related_Table) throws ComException;
    private static native void jniAppendB(int self, String name, String column, String Related_Table, String Related_Column) throws ComException;
    private static native void jniDeleteI(int self, int index) throws ComException;
    private static native void jniDeleteS(int self, String name) throws ComException;
}
