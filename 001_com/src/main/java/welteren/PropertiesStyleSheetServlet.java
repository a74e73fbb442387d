/*
 * Serves CSS generated from the control tree of one form page. process finds the runtime form
 * named by formid, first in the caller's form session and otherwise by loading it into a new
 * UserState. It then finds the root control of the page named by pageId, and that control writes
 * its styling into a properties sheet. getLastModified lets the container answer conditional GETs
 * from the modification times of the designed form and its presentation template, but only when
 * allUsers is in effect. When no form, page or sheet text is found, no content type or body is
 * written.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.UserState;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PropertiesStyleSheetServlet extends HttpServlet
{
    // ================================================================================
    // constants
    // ================================================================================

    private static final Logger log = Logger.getLogger(PropertiesStyleSheetServlet.class);

    // ================================================================================
    // public
    // ================================================================================

    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        process(httpServletRequest, httpServletResponse);
    }

    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        process(httpServletRequest, httpServletResponse);
    }

    // ================================================================================
    // private
    // ================================================================================

    private void process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException
    {
        String formId = getFormId(httpServletRequest);
        String pageId = getPageId(httpServletRequest);
        RuntimeFormWrapper runtimeFormWrapper = getRuntimeForm(httpServletRequest, formId);
        // A missing form skips the page lookup and leaves rootControl null, so nothing is written.
        RuntimeControl rootControl = runtimeFormWrapper == null ? null : findRootControlForPage(runtimeFormWrapper, pageId);
        if (rootControl != null)
        {
            // The wrapper's FormUserState supplies the per-user values. The allUsers flag decides
            // whether styling is generated for all users.
            String styleSheet = generateStyleSheet(runtimeFormWrapper.getUserState(), rootControl, getAllUsers(httpServletRequest));
            // An empty sheet writes no content type and no body, so the container sends an empty
            // response.
            if (!StringUtil.isStringNullOrEmpty(styleSheet))
            {
                httpServletResponse.setContentType("text/css");
                PrintWriter pw = httpServletResponse.getWriter();
                pw.print(styleSheet);
                pw.flush();
            }
        }
    }

    // See if the Form or Template has changed since this was last called
    @Override
    protected long getLastModified(HttpServletRequest httpServletRequest)
    {
        try
        {
            // A negative value tells HttpServlet that the time is unknown. Per-user styling
            // (allUsers=false) is therefore never answered from the browser cache and is always
            // generated again.
            if (!getAllUsers(httpServletRequest))
                return -1; // always use latest version
            String formId = getFormId(httpServletRequest);
            // Only a form already in the session is used here; no fresh load happens for a cache
            // check, so a form that is not in the session falls back to the default.
            RuntimeFormWrapper runtimeForm = getRuntimeFormFromSession(httpServletRequest, formId);
            if (runtimeForm != null)
            {
                long form = runtimeForm.getDesignedForm().getLastModified();
                if (runtimeForm.getRuntimeForm().getPresentationTemplate() != null)
                {
                    long pres = runtimeForm.getRuntimeForm().getPresentationTemplate().getLastModified();
                    // Both times must be known to compare them. For example, form 1000 and
                    // template 2000 give 2000, while either value being -1 gives -1.
                    if ((pres != -1) && (form != -1))
                        return Math.max(pres, form); // the later of the two
                    else
                        return -1; // Can't validate either - so always tell browser to use latest
                }
                else
                    return form;
            }
            else
                return super.getLastModified(httpServletRequest);
        }
        catch (Exception e)
        {
            log.error("Failed to determine last time Form or Template was modified", e);
            // A failure while reading the times falls back to HttpServlet's default unknown time
            // rather than failing the request.
            return super.getLastModified(httpServletRequest);
        }
    }

    private RuntimeControl findRootControlForPage(RuntimeFormWrapper form, String pageId)
    {
    	RuntimeControl control = null;

        RuntimePageWrapper page = form.getPage(pageId);
        // A page that cannot be found, or one without a runtime page, yields no root control, so
        // process writes nothing.
        if (page == null || page.getRuntimePage() == null)
        {
            control = null;
        }
        else
        {
            control =  page.getRuntimePage().getRootRuntimeControl();
        }
        
        return control;
    }

    private RuntimeFormWrapper getRuntimeForm(HttpServletRequest httpServletRequest, String formId)
    {
        RuntimeFormWrapper runtimeForm = getRuntimeFormFromSession(httpServletRequest, formId);
        if (runtimeForm == null)
        {
            runtimeForm = getRuntimeFormFromProxy(formId);
        }
        return runtimeForm;
    }

    private RuntimeFormWrapper getRuntimeFormFromSession(HttpServletRequest httpServletRequest, String formId)
    {
        FormUserState formState = getFormUserState(httpServletRequest);
        RuntimeFormWrapper runtimeForm = formState == null ? null : formState.getRuntimeFormWrapper();
        // The session form is used only when its id equals the requested formid. Otherwise the
        // caller falls back to loading the form fresh.
        return runtimeForm != null && formId.equals(runtimeForm.getId()) ? runtimeForm : null;
    }

    private FormUserState getFormUserState(HttpServletRequest httpServletRequest)
    {
        EbaseFormSession session = EbaseFormSession.getFormSession(httpServletRequest);
        UserState userState = session == null ? null : session.getUserState();
        return userState == null ? null : userState.getUserForm();
    }

    private RuntimeFormWrapper getRuntimeFormFromProxy(String formId)
    {
        // The new UserState is not tied to the request's session. It only gives the form engine a
        // place to load the form.
        UserState userState = new UserState();
        userState.setFormEngine(FormEngineContainer.getFormEngine());
        Entity entity = Form.getEntity(formId, 0);
        try
        {
            FormUserState formUserState = userState.setUserForm(entity, false);
            return formUserState.getRuntimeFormWrapper();
        }
        catch (FormException e)
        {
            // A load failure is logged and turned into null, so process writes nothing for that
            // request.
            log.error("Failed to load form " + formId, e);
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

    private boolean getAllUsers(HttpServletRequest request)
    {
        String allUsers = request.getParameter("allUsers");
        // If the allUsers parameter is not supplied, default to all users
        return (StringUtil.isStringNullOrEmpty(allUsers)) ? true : Boolean.parseBoolean(allUsers);
    }

    // ================================================================================
    // package-private
    // ================================================================================

    final String generateStyleSheet(FormUserState userState, RuntimeControl rootControl, boolean allUsers)
    {
        if (userState != null)
        {
            StylingPropertiesSheet sheet = new StylingPropertiesSheet();
            InheritableProperties props = new InheritableProperties();
            props.setForAllUsers(allUsers);
            rootControl.writeStyle(sheet, userState, props);
            return sheet.generateStyleSheet();
        }

        return null;
    }
}
