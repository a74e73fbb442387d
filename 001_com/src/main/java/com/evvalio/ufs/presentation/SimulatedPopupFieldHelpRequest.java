/*
 * Renders a whole HTML page in place of a popup, showing one field's help text under an optional
 * heading with its label, and a form that posts back to InternalReturn to leave the help. Texts
 * come from the runtime form wrapper, and the body style comes from the field control's
 * popupHelpStyle property. When the form does not support the browser back button and JavaScript
 * is enabled, the page adds script that pushes the browser forward again. An IOException while
 * writing is logged and turned into a FormException.
 */
package com.evvalio.ufs.presentation;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;

/**
 * Encapsulates a request that has been received for a field help.
 */
public class SimulatedPopupFieldHelpRequest implements SimulatedPopupRequest {

	private FieldRuntimeControl runtimeControl;
	 /**
	  * Written as the first line of the page, before the html element.
	  */
	 private static final String DOCTYPE = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">";
	 
	public SimulatedPopupFieldHelpRequest(FieldRuntimeControl runtimeControl) {
		this.runtimeControl = runtimeControl;
	}

	public void renderToBrowser(HttpServletRequest httpReq, HttpServletResponse httpResp, Request request) throws FormException {
		PresentationAttributes presAttributes = EbaseSession.getPresentationAttributes();
		RuntimeFormWrapper runtimeForm = request.getUserForm().getRuntimeFormWrapper();
		Form form = runtimeForm.getDesignedForm();
		FormField field = runtimeControl.getField();
        try {
            // Text reference 2 of the field is read as the help text and 1 as its label; text
            // reference 2 of the designed form gives the page title.
            TextReference textRef = field.getTextReference(2);
            String helpText = runtimeForm.getText(textRef);
            textRef = field.getTextReference(1);
            String labelText = runtimeForm.getText(textRef);
            textRef = form.getTextReference(2);
            String htmlTitleText = runtimeForm.getText(textRef);
            
            PrintWriter out = httpResp.getWriter();
    		out.println(DOCTYPE);
    		out.println("<html>");
    		out.println("<head>");
            out.println("<title>" + htmlTitleText + "</title>");
    		out.println("</head>");
            
            String bodyElement = "<body style='" + runtimeControl.getPropertyAsString(request.getUserForm(), BaseFieldControl.Properties.popupHelpStyle) + "' ";
            // This one flag decides both the body onLoad handler and the trailing script block, so
            // either both are emitted or neither is.
            boolean noBackButton = !form.isBrowserBackButtonSupported(request.getUserState().getFormEngine().getProxy()) && presAttributes.isJavascriptEnabled();
            if (noBackButton) {
            	//Disable back button functionality
            	bodyElement+="onLoad=\"history.forward()\"";
            }
            bodyElement+=">";
    		out.println(bodyElement);

    		//optionally add the label if it is required
    		if (labelText!=null && labelText.length()>0) {
    			out.println("<h2>" + runtimeForm.getSystemText(SystemText.HELP_POPUP_TITLE) + " " + labelText + "</h2>");
    		}
    		//display the field help
			out.println("<div>");
			out.println(helpText);
			out.println("</div>");
			out.println("<br>");
			//display return button
			out.println("<div>");
			out.println("<form method='POST' action='" + HttpUtil.encodeURL("InternalReturn") + "'>");
			out.println("<input type='hidden' name='formid' value='" + field.getForm().getId() + "'>");
			// pageSeq is copied from the incoming request after escaping; when the parameter is
			// absent, the value written is the text null, from string concatenation.
			out.println("<input type='hidden' name='pageSeq' value='" + escapeAttribute(httpReq.getParameter("pageSeq")) + "'>");
			out.println("<input type=\"hidden\" name=\"formStateId\" value=\"" + request.getUserForm().getFormStateId() + "\">");
			String returnPopop = runtimeForm.getText(new TextReference(String.valueOf(SystemText.HELP_POPUP_RETURN), "System"));
			out.println("<input type='submit' name='SubButton' value='" + returnPopop + "'>");
			out.println("</form>");
			out.println("</div>");
			
			out.println("</body>");
			out.println("</html>");
			
			if (noBackButton) {
        		//IE and Firefox specific javascript to prevent back button functionality.
				out.println("<script type='text/javascript' language='javascript'><!--");
				// When a page is restored from the browser's page cache, evt.persisted is true and
				// history.forward runs again after 10 ms, which covers restores where onLoad does
				// not fire.
				out.println("window.onpageshow=function(evt){if(evt.persisted)setTimeout('history.forward();', 10);}");
				out.println("window.history.navigationMode='compatible';");
				out.println("--></script>");
			}
			
            // Closing the writer ends the response; nothing more can be written to it by the
            // caller afterwards.
            out.close();
        }
        catch (IOException ioe) {
            String msg = "Error displaying help page for field " + field.getFieldName() + ", " + ioe.getMessage();
            ELogger.log(Level.ERROR, msg, true);
    		throw new FormException(msg);
        }
	}

	/**
	 * Escapes a request value for use inside an HTML attribute; null is passed through unchanged.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the entities added by later replacements are not escaped twice.
		// E.g. "a<b" gives "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

}
