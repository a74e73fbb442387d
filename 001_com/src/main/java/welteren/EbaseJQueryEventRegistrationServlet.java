/*
 * Serves a JavaScript body that registers the event handlers configured on every element of one
 * page of a form, answering GET and POST the same way. process reads the formid and pageId
 * parameters and takes the runtime form from the caller's session when its id matches. Otherwise
 * it builds the form in a new user state, then finds the page's root control. The root control
 * gathers the element properties of itself and its sub controls into one map, and each entry's
 * locator and decoded event list become registration snippets that are concatenated.
 * getLastModified lets the container answer conditional requests from the designed form and
 * presentation template timestamps.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class EbaseJQueryEventRegistrationServlet extends HttpServlet 
{
	private static final Logger log = Logger.getLogger(EbaseJQueryEventRegistrationServlet.class);
	
	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException 
	{
		process(httpServletRequest, httpServletResponse);
	}

	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException 
	{
		process(httpServletRequest, httpServletResponse);
	}
	
	/************************************************************************************************************************
	 * This method will ensure that all jquery events are registered. The first part of this is getting hold of the runtime
	 * form which can be done from session or building it. Once the runtime form is resolved, the page control is resolved, and
	 * then all jquery events are set on the page control as the root first, and recursively down each sub control in turn.
	 ***********************************************************************************************************************/
	private void process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException
	{
		// The form id is read from the lowercase parameter formid while the page id uses pageId,
		// so callers must send both names with exactly this casing.
		String formId = getFormId(httpServletRequest);
		String pageId = getPageId(httpServletRequest);
		RuntimeFormWrapper runtimeFormWrapper = getRuntimeForm(httpServletRequest, formId);
		// rootControl is null when no form could be resolved or the page has no runtime page;
		// nothing is then written and the response body stays empty.
		RuntimeControl rootControl = findRootControlForPage(runtimeFormWrapper, pageId);
		if (rootControl!=null)
		{
			String registeredJQueryEvents = registerAllJQueryEvents(rootControl);
			// An empty script also writes nothing, so the text/javascript content type is only set
			// when there is output.
			if (!StringUtil.isStringNullOrEmpty(registeredJQueryEvents))
			{
	 			httpServletResponse.setContentType("text/javascript");
	 			PrintWriter pw = httpServletResponse.getWriter();
	 			pw.print(registeredJQueryEvents);
	 			pw.flush();
			}
		}
	}

	/************************************************************************************************************************
	 * Last modified is used to inform the browser when the resource was last changed, so that whether it uses its cached value
	 * can be determined.
	 ***********************************************************************************************************************/
	@Override
	protected long getLastModified(HttpServletRequest httpServletRequest)
	{
		try
	    {
			String formId = getFormId(httpServletRequest);
			// Only a form already held in the session is consulted; no form is built just to
			// answer the timestamp check, so without one the servlet default is returned.
			RuntimeFormWrapper runtimeForm = getRuntimeFormFromSession(httpServletRequest, formId);
			if (runtimeForm!=null)
			{
				long form = runtimeForm.getDesignedForm().getLastModified();
				if (runtimeForm.getRuntimeForm().getPresentationTemplate()==null)
				{
					return form;
				}
				else
				{
					long pres = runtimeForm.getRuntimeForm().getPresentationTemplate().getLastModified();
					// The container treats -1 as an unknown time, so if either timestamp is
					// unknown the result is unknown; otherwise the newer wins, e.g. form 1000 and
					// template 2500 give 2500.
					if (pres!=-1 && form!=-1)
						return Math.max(pres, form);
					else
						return -1;
				}
			}
			else
			{
				return super.getLastModified(httpServletRequest);
			}
	    }
		catch (Exception e)
	    {
	    	// Any exception while reading the timestamps is logged and answered with the servlet
	    	// default instead of failing the request.
	    	log.error("Failed to determine last time Form or Template was modified", e);
	    	return super.getLastModified(httpServletRequest);
	    }
	}
	
	private RuntimeControl findRootControlForPage(RuntimeFormWrapper form, String pageId)
	{
		RuntimeControl control = null;
		// With no form there is no page to look up, so null is returned and process writes
		// nothing.
		if (form == null)
			return control;
		RuntimePageWrapper page = form.getPage(pageId);
		if (page != null && page.getRuntimePage()!=null)
			control = page.getRuntimePage().getRootRuntimeControl();
		return control;
	}
	
	private RuntimeFormWrapper getRuntimeForm(HttpServletRequest httpServletRequest, String formId) 
	{
		RuntimeFormWrapper runtimeForm = getRuntimeFormFromSession(httpServletRequest, formId);
		if (runtimeForm == null) runtimeForm = getRuntimeFormFromProxy(formId);
		return runtimeForm;
	}
	
	private RuntimeFormWrapper getRuntimeFormFromSession(HttpServletRequest httpServletRequest, String formId) 
	{
		FormUserState formState = getFormUserState(httpServletRequest);
		RuntimeFormWrapper runtimeForm = formState==null ? null : formState.getRuntimeFormWrapper();
		// A session form for a different form id is ignored, so a user with another form open
		// still gets the requested form built separately.
		if (runtimeForm!=null && formId.equals(runtimeForm.getId()))
			return runtimeForm;
		else return null;
	}
	
	private FormUserState getFormUserState(HttpServletRequest httpServletRequest)
	{
		EbaseFormSession session = EbaseFormSession.getFormSession(httpServletRequest);
		UserState userState = session==null ? null : session.getUserState();
		return userState==null ? null : userState.getUserForm();
	}
	
	private RuntimeFormWrapper getRuntimeFormFromProxy(String formId) 
	{
		// The UserState created here is not taken from the caller's HTTP session; it only hosts
		// the form built for this request.
		UserState userState = new UserState();
		userState.setFormEngine(FormEngineContainer.getFormEngine());
		Entity entity = Form.getEntity(formId, 0);
		try 
		{
			// On FormException the failure is logged and null is returned, which process treats as
			// no root control, giving an empty response.
			FormUserState formUserState = userState.setUserForm(entity, false);
			return formUserState.getRuntimeFormWrapper();
		}
		catch (FormException e)
		{
			log.error("Failed to build runtime form for form id " + formId, e);
			return null;
		}
	}
	
	private String getFormId(HttpServletRequest request)
	{
		return request.getParameter("formid");
	}
	
	private String getPageId(HttpServletRequest request)
	{
		return request.getParameter("pageId");
	}

	private String registerAllJQueryEvents(RuntimeControl rootControl)
	{
		StringBuilder sb = new StringBuilder();
		// The map is a HashMap keyed by element properties, so the snippets for different elements
		// are appended in no fixed order.
		for (Map.Entry<HtmlElementProperties, RuntimeControl> entry : getAllElementProperties(rootControl).entrySet())
		{
			// The location string depends on the id and class locators and on whether the control
			// sits under a repeating parent.
			String location = determineLocation(entry.getKey().getIdLocator(),entry.getKey().getClassLocator(),entry.getValue());
			String registeredEvent = registerJQueryEvents(location, entry.getKey().getJQueryEventHandlers());
			if (!StringUtil.isStringNullOrEmpty(registeredEvent))
				sb.append(registeredEvent);
		}
		return sb.toString();
	}
	
	private String registerJQueryEvents(String location, EBValue<String> jQueryEvents)
	{
		StringBuilder sb = new StringBuilder();
		// An element without a location or without a handler property contributes nothing.
		if (!StringUtil.isStringNullOrEmpty(location) && jQueryEvents!=null)
		{
			// The stored handler text is decoded into a list of events; null entries are skipped,
			// as are events lacking an alias or an event name.
			String events = jQueryEvents.getRuntimeValueForAllUsers();
			if (!StringUtil.isStringNullOrEmpty(events))
			{
				for (HtmlElementPropertiesUtil.JQueryCustomEvent event: HtmlElementPropertiesUtil.decodeJQueryEvents(events))
				{
					if (event!=null)
					{
						String registeredEvents = registerJQueryEvent(event, location);
						if (!StringUtil.isStringNullOrEmpty(registeredEvents))
							sb.append(registeredEvents);
					}
				}
			}
		}
		return sb.toString();
	}

	private String registerJQueryEvent(HtmlElementPropertiesUtil.JQueryCustomEvent event, String location)
	{
		// Returning null here is treated by the caller like an empty snippet and is not appended.
		if (event==null || StringUtil.isStringNullOrEmpty(event.getAlias()) || StringUtil.isStringNullOrEmpty(event.getEvent()))
			return null;
		return HtmlElementPropertiesUtil.createJQueryEventRegistration(location, event.getAlias(), event.getEvent(), event.getCode());
	}
	
	private String determineLocation(EBValue<String> idLocator, EBValue<String> classLocator, RuntimeControl runtimeControl)
    {
        return HtmlElementPropertiesUtil.determineLocation(idLocator,classLocator,runtimeControl.hasRepeatingParent());
    }
	
	private Map<HtmlElementProperties, RuntimeControl> getAllElementProperties(RuntimeControl rootControl)
	{
		Map<HtmlElementProperties, RuntimeControl> props = new HashMap<HtmlElementProperties, RuntimeControl>();
		// The root control fills the map with its own properties and those of the controls beneath
		// it, each paired with the control that owns it.
		rootControl.collateAllElementProperties(props);
		return props;
	}
}
