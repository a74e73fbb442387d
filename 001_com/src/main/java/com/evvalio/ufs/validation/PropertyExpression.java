/*
 * Reads a property of a bean by reflection. The method name is the subclass's prefix followed by
 * the capitalised property name. The bean's class is checked for a public method of that name,
 * which is then invoked with no arguments on the bean the subclass returns for the given user
 * state. Subclasses supply the class, the bean and the prefix.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.lang.reflect.Method;

import org.apache.commons.beanutils.MethodUtils;

public abstract class PropertyExpression 
{
    protected Form form;
    protected String fieldName;
    protected String propertyName;
    
    public PropertyExpression(Form form, String fieldName, String propertyName)
    {
        this.form = form;
        this.fieldName = fieldName;
        
        // capitalise the propertyName
        this.propertyName = capitalize(propertyName);
    }

    /**
 	 * Check that the bean class has a method with the given name
	 */	    
    private void validateMethod(String methodName, String propertyName)
    	throws PropertyNotSupportedException
    {
        //can only handle methods that take no arguments
        
        Class c = getBeanClass();
        Method[] methods = c.getMethods();
        boolean found = false;
    
        for (int i=0; i<methods.length; i++)
        {
            Method m = methods[i];
            // Only the name is compared, so an overloaded or argument-taking method of that name
            // also passes this check.
            if (m.getName().equals(methodName))
            {
            	found = true;
           		break;
            }
        }            

        	if (!found) {
        		throw new PropertyNotSupportedException("property " + propertyName.toLowerCase() + " not supported");
        	}
	}
    
    
    protected abstract Class getBeanClass();
    
    protected abstract Object getBean(HeadlessUserState userState) throws FormException;
    
    protected abstract String getMethodPrefix();
         
    public Object invoke(HeadlessUserState userState) throws Exception
    {        
		
		// For example, prefix "get" and property "visible" (stored as "Visible") give
		// "getVisible".
		String method = getMethodPrefix() + propertyName;
        
		// Validate the method
		validateMethod(method, propertyName);

		// A null argument array makes MethodUtils call the method with no arguments; any exception
		// from the call propagates to the caller.
		return MethodUtils.invokeMethod(getBean(userState), method, null);
    }

    protected String capitalize(String propertyName) {
		if (StringUtil.isStringNullOrEmpty(propertyName)) {
			return "";
		} else {
			String first = String.valueOf(propertyName.charAt(0)).toUpperCase();
			// Only the first letter is kept upper case and the rest is lowered, so "fIELDname"
			// becomes "Fieldname". A one-letter name becomes just its capital, and null or empty
			// gives "".
			return (propertyName.length() == 1) ? first : (first + propertyName.substring(1).toLowerCase());
		}
	}
    
}
