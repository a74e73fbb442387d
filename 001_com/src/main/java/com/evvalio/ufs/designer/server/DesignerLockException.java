/*
 * FormException that carries the locks that blocked an operation; getMessage builds its text from
 * the keys of the locked entities.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;

public class DesignerLockException extends FormException 
{
    private DesignerLock[] locks;
    
    public DesignerLockException(DesignerLock lock)
    {
        this(new DesignerLock[] { lock });
    }
    public DesignerLockException(DesignerLock[] locks)
    {
        this.locks = locks;
    }
    public DesignerLock[] getLocks()
    {
        return this.locks;
    }
    public DesignerLock getFirstLock()
    {
        // An empty array gives null instead of an index error.
        return locks.length>0 ? locks[0] : null;
    }
    @Override
    public String getMessage()
    {
        StringBuffer msg = new StringBuffer();
        for(int i=0; i<locks.length; i++) {
            // Entries are joined with no separator, e.g. 'A is lockedB is locked'.
            msg.append(locks[i].getEntity().getKey() + " is locked");
        }
        return msg.toString();
    }
}
