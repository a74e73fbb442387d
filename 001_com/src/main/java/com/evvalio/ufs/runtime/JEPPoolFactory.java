package com.evvalio.ufs.runtime;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.kernel.UserFunction;
import com.evvalio.ufs.kernel.UserFunctionsFactory;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.UfsJEP;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Factory class for initialising JEP objects, and a pool facility to store reusable JEP objects 
 * to optimise performance on recurring executions
 */
public class JEPPoolFactory {
	
	/** pool of initialised JEP objects **/
   private ArrayList<UfsJEP> pool;
   private static int DEFAULT_TARGET_POOL_SIZE = 20;
   private static String POOL_SIZE_PROPERTY = "jepObjectTargetPoolSize";
   /**
    * Read once at class load from the system property jepObjectTargetPoolSize. If the property is
    * missing or not a valid integer, the default of 20 is used. A value of 0 or below disables
    * pooling, because the size check on return never passes.
    */
   private static int targetPoolSize = Integer.getInteger(POOL_SIZE_PROPERTY,DEFAULT_TARGET_POOL_SIZE);

	
	public JEPPoolFactory() {
        pool = new ArrayList<UfsJEP>();
    }

	/**
	 * get a JEP object from the pool, or create one if there are none available
	 * @param ctx the event script context
	 * @return the JEP object connected to the caller
	 * @throws FormException
	 */
    public synchronized UfsJEP getJepObjectFromPool(ScriptContext ctx) throws FormException {
    
        UfsJEP jepObject;
        jepObject = getPooledObject(ctx);
        // Every borrowed object is bound to the caller's user state. Return strips this binding
        // again.
        connectToCaller(jepObject, ctx);
        
        return jepObject;
    }
    
    /**
     * return a JEP object to the pool, if it is not already at the maximum
     * if the target pool size parameter is set to 0, do not pool the objects
     * @param jepObject the JEP object
     */
    public synchronized void returnJepObjectToPool(UfsJEP jepObject) {
        // Returning null is ignored.
        if (jepObject == null)
            return;
        
        // The caller's state and context are cleared before the size check, so even a discarded
        // object keeps no reference to a finished caller.
        UFSFormInterface formInterface = jepObject.getFormInterface();
        formInterface.setHeadlessUserState(null);
        formInterface.setScriptContext(null);
        
        // Once the pool holds targetPoolSize objects, further returns are dropped. More objects
        // than that can still be lent out at once.
        if (pool.size() < targetPoolSize)
            pool.add(jepObject);
    }

    private void connectToCaller(UfsJEP jepObject, ScriptContext ctx) {
        UFSFormInterface formInterface = jepObject.getFormInterface();
        formInterface.setHeadlessUserState(ctx.getUserState());
        // Only an EventScriptContext sets a script context. For other contexts the interface's
        // script context is left as it is.
        if (ctx instanceof EventScriptContext)
            formInterface.setScriptContext((EventScriptContext) ctx);
    }

    private UfsJEP getPooledObject(ScriptContext ctx) throws FormException {
        UfsJEP jepObject;
        
        if (pool.isEmpty())
            jepObject = makeNewJepObject(ctx);
        else {
            // Pooled objects are taken from the front. Removal comes after reInit, so an exception
            // from reInit leaves the object in the pool.
            jepObject = pool.get(0);
            jepObject.reInit();
            pool.remove(0);
        }
        return jepObject;
    }

	/**
	 * The user functions are built around this form interface. It stays with the JEP object for
	 * life, and reuse only swaps the state held inside it.
	 */
	private UfsJEP makeNewJepObject(ScriptContext ctx) throws FormException {
        UFSFormInterface formInterface = new UFSFormInterface(ctx.getUserState());
        UfsJEP jep = initialiseJEPEnvironment(ctx, formInterface);
        jep.setFormInterface(formInterface);
        return jep;	
	}
	
	/**
	 * Initialise the environment for the JEP parser and interpreter
	 * @param ctx the event script context
	 * @param formInterface the form interface
	 * @return a JEP object with user functions registered, and formInterface set
	 * @throws FormException
	 */
    private UfsJEP initialiseJEPEnvironment(ScriptContext ctx, UFSFormInterface formInterface) throws FormException {
        UfsJEP jep = new UfsJEP();
        
        /* Declare the class types of the object that needs to be passed in to the
         * contructor of the user function classes. This will be the UFSFormInterface class
         * for all class types
         */
        UserFunctionsFactory userFunctionsFactory = ctx.getFormEngine().getProxy().getUserFunctionsFactory();
        // With no user functions factory, the JEP object gets no user functions.
        if (userFunctionsFactory != null) {
        	Collection<UserFunction> col = userFunctionsFactory.getUserFunctions().values();
            for (UserFunction uf : col) {
                Class[] constructorParms = null;
                try {
                    constructorParms = new Class[] { Class.forName("com.evvalio.ufs.kernel.UFSFormInterface") };
                } catch (ClassNotFoundException e) {
                    String message = "Error with function " + uf.getFunctionName() + " - class not found com.evvalio.ufs.kernel.UFSFormInterface - import com.evvalio.ufs.kernel.* required";
                    ELogger.log(Level.INFO, message, true);
                }
                /* Declare the paramater type of this object */
                Object[] initargs = { formInterface };
                try {
                    /* Get the class of the user functions class type */
                    Class functionClass = Class.forName(uf.getClassname());
                    /* Get the class contructor from the class, with the input paramater
                    types of "com.evvalio.ufs.kernel.UFSFormInterface" */
                    Constructor constructor = functionClass.getConstructor(constructorParms);
                    /* Get an instance of the class, passing it the input paramaters
                    types specified earlier. ie the value of the UFSFormInterface class.
                    This will result in an instance of the user class being returned */
                    Object functionObject = constructor.newInstance(initargs);
                    /* Register this user function with the function name specified. This
                    means that when you see this name in the JEP script, the JEP script
                    engine will call this user function instance */
                    jep.addFunction(uf.getFunctionName(), (PostfixMathCommand) functionObject);
                } catch (ClassNotFoundException e) {
                    // A missing class only logs and skips this function. The others are still
                    // registered.
                    String message = "Error with function " + uf.getFunctionName() + " - class not found " + uf.getClassname();
                    ELogger.log(Level.INFO, message, true);
                } catch( NoClassDefFoundError e ) {
                    String message = "Error with function " + uf.getFunctionName() + " - unable to instantiate class " + uf.getClassname() + " " +e.getMessage();
                    ELogger.log(Level.INFO, message, true);
                } catch (Exception e) {
                    // Any other failure, such as no matching constructor, the constructor
                    // throwing, or a failed cast, aborts initialisation of the whole JEP object.
                    String message = "Error initialising function " + uf.getFunctionName() + " - " + e.getMessage();
                    ELogger.log(Level.ERROR, message, true);
                    throw new FormException(message);
                }
            }
        }
        
        return jep;
    }
}
