package com.evvalio.ufs.function;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.utility.HttpUtil;

import welteren.HttpRegister;

import java.util.Stack;

import javax.servlet.http.HttpServletResponse;

import org.nfunk.jep.ParseException;

/**
 * Sets a cookie on the current HTTP response.
 * Usage: 
 * <pre><code> 
 *      &lt;cookieName&gt; = "bug";
 *      &lt;cookieValue&gt; = "74";
 *      &lt;cookieAgeInSeconds&gt; = 60*60*24*7*3;
 *      SetCookie.$( &lt;cookieName&gt;, &lt;cookieValue&gt;, &lt;cookieAgeInSeconds&gt; );
 * </code></pre>
 * An error is thrown if the <b>cookie name</b> is not a valid character string, there is no 
 * <b>cookie value</b> supplied, or the <b>cookie age</b> is not numeric.
 * <p>The function will return "OK" if the cookie was set successfully, or "ERROR" if there
 * is no response object.
 */
public class SetCookie extends UFSCustomFunction
{
    public SetCookie(UFSFormInterface formInterface) {
        super(formInterface);
        // Three script arguments: cookie name, value and age in seconds.
        numberOfParameters = 3;
    }

    public void run(Stack inStack) throws ParseException {
        checkStack(inStack);        
        // Popped in reverse, so age comes off first and name last.
        Object age = inStack.pop();
        Object value = inStack.pop();
        Object name = inStack.pop();
        
        HttpServletResponse response = HttpRegister.getHttpServletResponse();
        // "ERROR" is returned before any argument is checked, so bad arguments pass unreported
        // when no response is registered.
        if (response == null)
        {
            inStack.push("ERROR");
            return;
        }
        // Each argument failure below is logged against the form and then thrown as a
        // ParseException.
        if (! StringUtil.isObjectAString(name, false, false))
        {
            String message = "Error calling function setCookie: cookie name is not a valid character string";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // Any non-null value is accepted and stored as its toString(). A numeric 74 is stored as
        // "74.0".
        if (value == null)
        {
            String message = "Error calling function setCookie: a value must be supplied";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        if (!(age instanceof Double))
        {
            String message = "Error calling function setCookie: cookie age is not valid";
            formInterface.logFormError(message);
            throw new ParseException(message);
        }
        // The fraction is truncated: 3.9 gives 3. The usage example, 60*60*24*7*3, gives 1814400
        // seconds.
        int nAge = ((Double)age).intValue();    // age is passed as a double 
        HttpUtil.setCookieValue(response, (String)name, value.toString(), nAge);
        inStack.push("OK");
    }
}
