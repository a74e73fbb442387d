/*
 * Serves designer requests about user functions through the functions factory held by parms.
 * execute acts on the first key it finds in parameters, checked in this order: CHECK_ACCESS,
 * CHECK_CREATE_ACCESS, LIST_FUNCTIONS, LIST_FUNCTION_NAMES, SAVE, DELETE. An access check that
 * passes returns "OK". One that fails and raises no exception ends with null.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UserFunction;

import java.util.Iterator;
import java.util.Vector;

/**
 * Function Server Command Object
 */
public class FunctionCommand extends ClientCommand {
    public FunctionCommand(String user) {
        super(user);
    }

    /**
     * Security type name given to the ClientCommand base; LIST_FUNCTIONS passes the same string as
     * the resource type when it filters functions.
     */
    String getSecurityType() {
        return "DESIGNER_FUNCTION";
    }

    public Object execute() throws FormException
    {
        if (parameters.containsKey("CHECK_ACCESS"))
        {
            // The function name is upper-cased before checking, as in DELETE; LIST_FUNCTIONS
            // passes names unchanged.
            String function = ((String)parameters.get("CHECK_ACCESS")).toUpperCase();
            // Write access gives "OK". Without it, a Read check runs with its last argument true,
            // and if that call returns, execution reaches the final null. So "OK" here always
            // means write access.
            if (!isAuthorised(parms,function,"Write",false))
            {
                isAuthorised(parms,function,"Read",true);
            }
            else
            {
                return "OK";
            }
        }
        else if (parameters.containsKey("CHECK_CREATE_ACCESS"))
        {
            String function = ((String)parameters.get("CHECK_CREATE_ACCESS")).toUpperCase();
            if (isAuthorised(parms,function,"Create",true))
            {
                return "OK";
            }
        }
        else if (parameters.containsKey("LIST_FUNCTIONS"))
        {
            // Filters a copy of the factory's function values, keeping only the functions this
            // user may View.
            Vector cache = new Vector(parms.getFunctionsFactory().getUserFunctions().values());
            Vector functions = new Vector();
            Iterator i = cache.iterator();
            while (i.hasNext())
            {
                UserFunction function = (UserFunction) i.next();
                if (isAuthorised(parms,"DESIGNER_FUNCTION",function.getFunctionName(),"View",false))
                {
                    functions.add(function);
                }
            }
            return functions;
        }
        else if (parameters.containsKey("LIST_FUNCTION_NAMES"))
        {
            return parms.getFunctionsFactory().getDesignerFunctionNames();
        }
        else if (parameters.containsKey("SAVE"))
        {
            UserFunction func=(UserFunction)parameters.get("SAVE");
            // The saving and saved messages bracket the factory update; if updateFunction throws,
            // only the saving message has gone out. A completed save returns null.
            issueSavingMessage("function", func.getFunctionName());
            parms.getFunctionsFactory().updateFunction(func);
            issueSavedMessage("function", func.getFunctionName());
        }
        else if (parameters.containsKey("DELETE"))
        {
            UserFunction func=(UserFunction)parameters.get("DELETE");
            // Deleting needs Create rights on the upper-cased function name, not Write.
            if (isAuthorised(parms,func.getFunctionName().toUpperCase(),"Create",true))
            {
                parms.getFunctionsFactory().deleteFunction(func);
                return "OK";
            }
        }
        return null;
    }
}
