/*
 * Answers "Y" or "N" for whether a named template or form can be loaded from the element factory
 * of the current HTTP session. run pops and checks the two String arguments, upper-cases both and
 * hands them to elementExists, which asks the factory for the element and treats a FormException
 * as absent. The factory is reached through the "Proxy" attribute of the session's servlet
 * context, so the function throws ParseException when no session is registered.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.kernel.UFSFormInterface;

import welteren.HttpRegister;

import java.util.Stack;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.nfunk.jep.ParseException;

public class EbaseElementExists extends UFSCustomFunction {

    private static final String FUNCTION_NAME = "elementexists";

    private static final Object ELEMENT_TYPE_PRESENTATION_TEMPLATE = "PRESENTATION_TEMPLATE";
    private static final Object ELEMENT_TYPE_PRESENTATION_FORM = "FORM";

    public EbaseElementExists(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = 2;
    }

    public void run(Stack inStack) throws FormException, ParseException {
        checkStack(inStack);
        // The second argument is on top of the stack, so it is popped first; for
        // elementexists("form", "x"), param2 is "x" and param1 is "form".
        Object param2 = inStack.pop();
        Object param1 = inStack.pop();

        if ((param1 instanceof String) && (param2 instanceof String)) {
            String typeOfElement = (String) param1;
            String elementName = (String) param2;
            if (StringUtil.isStringNullOrEmpty(typeOfElement)) {
                throw new ParseException("Function " + FUNCTION_NAME
                        + " - first parameter element type cannot be null");
            }
            // Both values are upper-cased, so "form" matches FORM and element names are looked up
            // in upper case.
            if (elementExists(typeOfElement.toUpperCase(), elementName
                    .toUpperCase())) {
                inStack.push("Y");
            } else {
                inStack.push("N");
            }
        } else {
            throw new ParseException("Function " + FUNCTION_NAME
                    + " - invalid parameter type");
        }
    }

    private boolean elementExists(String typeOfElement, String elementName)
            throws ParseException {

        UFSElementFactory factory = this.getFactory();

        try {
            if (typeOfElement
                    .equals(EbaseElementExists.ELEMENT_TYPE_PRESENTATION_TEMPLATE)) {
                // Only the success of the lookup matters; the returned template is discarded.
                factory.getTemplate(elementName); // will throw an exception if
                                                    // it doesn't exist then
                return true;
            } else if (typeOfElement
                    .equals(EbaseElementExists.ELEMENT_TYPE_PRESENTATION_FORM)) {
                factory.getForm(elementName);
                return true;
            } else // don't know what to do with this
            {
                // This ParseException is not a FormException, so it escapes the catch below and
                // reaches the caller rather than becoming "N".
                throw new ParseException("element type " + typeOfElement
                        + " not supported by function " + FUNCTION_NAME);
            }
        } catch (FormException e) {
            // FormException means the element could not be found.
            return false;
        }
    }

    private UFSElementFactory getFactory() throws ParseException {
        // get the servlet context from the current session
        HttpSession session = HttpRegister.getHttpSession();
        if (session == null) {
            // don't record an exception for these - just tell the user they
            // can't use this non-interactively.
            throw new ParseException("function " + FUNCTION_NAME
                    + " can only be used with interactive forms");
        }
        ServletContext servCtx = session.getServletContext();
        // The cast assumes the context holds an IUFSServletContextProxy under "Proxy"; any other
        // object there makes the cast fail.
        IUFSServletContextProxy sProxy = (IUFSServletContextProxy) servCtx
                .getAttribute("Proxy");
        return sProxy.getElementFactory();

    }
}
