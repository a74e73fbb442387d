/*
 * Wraps a native procedure handle: it reads the name and the creation and modification times, and
 * gets or replaces the Command. Each method passes getPtr() to a private static native method.
 * Command handles cross the boundary as ints and come back through Command.fromComPtr.
 */
package com.obtenex.adox;

import com.obtenex.ado.Command;
import com.obtenex.adojni.ComException;
import com.obtenex.adojni.ComWrapper;

public class Procedure extends ComWrapper {
    static Procedure fromComPtr(int ptr) {
        if (ptr==0)
            return null;
        else
            return new Procedure(ptr);
    }

    /**
     * Unlike fromComPtr, this wraps the handle without the zero check, so a zero handle yields a
     * Procedure rather than null.
     */
    static Procedure fromNewComPtr(int ptr) {
        return new Procedure(ptr);
    }

    protected Procedure(int ptr) {
        super(ptr);
    }

    public String toString() {
        try
        {
        return new StringBuffer().append("[").append(getName()).append("]").toString();
        } catch(ComException eObj)
        {
            return new StringBuffer().append("Exception in Procedure.toString(): ").append(eObj.toString()).toString();
        }
    }

    public String getName() throws ComException {
        return jniGetName(getPtr());
    }

    /**
     * Returns the native date value as a plain double, with no conversion on the Java side.
     */
    public double getDateCreated() throws ComException {
        return jniGetDateCreatedDate(getPtr());
    }

    public double getDateModified() throws ComException {
        return jniGetDateModifiedDate(getPtr());
    }

    public Command getCommand() throws ComException {
        int r = jniGetCommand(getPtr());
        return Command.fromComPtr(r);
    }

    /**
     * A null command fails with NullPointerException at command.getPtr() before the native setter
     * runs.
     */
    public void setCommand(Command command) throws ComException {
        jniSetCommand(getPtr(), command.getPtr());
    }

    private static native String jniGetName(int self) throws ComException;
    private static native double jniGetDateCreatedDate(int self) throws ComException;
    private static native double jniGetDateModifiedDate(int self) throws ComException;
    private static native int jniGetCommand(int self) throws ComException;
    private static native void jniSetCommand(int self, int value) throws ComException;
}
