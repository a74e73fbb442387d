/*
 * Exposes a native collection of groups through an integer handle. Lookups by position or key
 * return Group wrappers, or null for a zero handle. Groups are added either by passing an existing
 * Group's handle or by name alone, and removed by position or key. Catalog.getGroups builds this
 * wrapper.
 */
package com.obtenex.adox;

import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Groups extends ComWrapper {
    static Groups fromComPtr(int ptr) {
        return ptr == 0 ? null : new Groups(ptr);
    }

    protected Groups(int comPtr) {
        super(comPtr);
    }

    /**
     * Lists each group on its own line. If a ComException occurs partway, the message is appended
     * after the lines already written and the closing bracket is still added.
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
            tmp.append("Exception in Groups.toString:" + ce);
        }
        tmp.append("]\n");
        return tmp.toString();
    }

    public int getCount() throws ComException {
        return jniGetCount(getPtr());
    }

    /**
     * Returns a new wrapper on each call; a zero handle gives null, which toString prints as null.
     */
    public Group getItem(int i) throws ComException {
        return Group.fromComPtr(jniGetItem(getPtr(), i));
    }

    public Group getItem(java.lang.String key) throws ComException {
        return Group.fromComPtr(jniGetItem(getPtr(), key));
    }

    public void refresh() throws ComException {
        jniRefresh(getPtr());
    }

    /**
     * Passes the group's handle; a null group throws NullPointerException before the native call.
     */
    public void append(Group group) throws ComException {
        jniAppend(getPtr(), group.getPtr());
    }

    /**
     * Adds a group by name only, with no Group object built on the Java side.
     */
    public void append(java.lang.String name) throws ComException {
        jniAppendS(getPtr(), name);
    }

    /**
     * Removing by position and removing by key use separate native entry points.
     */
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

    private static native void jniAppend(int ptr, int group) throws ComException;

    private static native void jniAppendS(int ptr, java.lang.String str) throws ComException;

    private static native void jniDeleteI(int ptr, int i) throws ComException;

    private static native void jniDeleteS(int ptr, java.lang.String key) throws ComException;

}
