/*
 * Keeps each thread's current Request in a static ThreadLocal, which Request sets and removes
 * around every processing phase.
 */
package com.evvalio.ufs.runtime;

public class RequestRegister {
	
    private static ThreadLocal register = new ThreadLocal();
    
    public static void setRequest(Request request)
    {
        register.set(request);
    }

    public static Request getRequest()
    {
        return (Request)register.get();
    }
    
    public static void remove() {
		register.remove();
	}
}
