/*
 * Serves the text of a named style sheet as CSS. The sheetid parameter is looked up first in the
 * headless runtime form of the caller's form session, then in the form engine's entity store.
 * getLastModified reports the sheet's last-modified time so the container can answer conditional
 * GETs. A missing or empty id raises FormException, which leaves process writing nothing and makes
 * getLastModified fall back to the default.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeStyleSheet;
import com.evvalio.ufs.runtime.UserState;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StyleSheetServlet extends HttpServlet
{

    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        process(httpServletRequest, httpServletResponse);
    }

    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        process(httpServletRequest, httpServletResponse);
    }

    private void process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException
    {
        String styleSheetId = getSheetIdFromRequest(httpServletRequest);
        try
        {
            StyleSheet styleSheet = getStyleSheet(httpServletRequest, styleSheetId);
            if (styleSheet != null)
            {
                String css = styleSheet.getStyleSheetText();
                if (!StringUtil.isStringNullOrEmpty(css))
                {
                    httpServletResponse.setContentType("text/css");
                    PrintWriter pw = httpServletResponse.getWriter();
                    pw.print(css);
                    pw.flush();
                }
            }
        }
        catch (FormException fe)
        {
            // An empty sheetid ends here: the trace is printed and the response is left without
            // content type or body.
            fe.printStackTrace();
        }
    }

    private String getSheetIdFromRequest(HttpServletRequest httpServletRequest)
    {
        return httpServletRequest.getParameter("sheetid");
    }

    private StyleSheet getStyleSheet(HttpServletRequest httpServletRequest, String styleSheetId) throws FormException
    {
        // Both null and empty ids are rejected before any lookup is made.
        if (StringUtil.isStringNullOrEmpty(styleSheetId))
            throw new FormException("Style sheet name is empty");
        StyleSheet styleSheet = getStyleSheetFromSession(httpServletRequest, styleSheetId);
        if (styleSheet == null)
            styleSheet = getStyleSheetFromProxy(styleSheetId);
        return styleSheet;
    }

    private StyleSheet getStyleSheetFromSession(HttpServletRequest httpServletRequest, String styleSheetId)
    {
        FormUserState formState = getFormUserState(httpServletRequest);
        RuntimeForm runtimeForm = formState == null ? null : formState.getRuntimeHeadless();
        // A sheet held by the session's runtime form takes precedence over the stored copy, so a
        // user already in a form gets that form's version.
        RuntimeStyleSheet rss = runtimeForm == null ? null : runtimeForm.getStyleSheet(styleSheetId);
        return rss == null ? null : rss.getStyleSheet();
    }

    private FormUserState getFormUserState(HttpServletRequest httpServletRequest)
    {
        EbaseFormSession session = EbaseFormSession.getFormSession(httpServletRequest);
        UserState userState = session == null ? null : session.getUserState();
        return userState == null ? null : userState.getUserForm();
    }

    private StyleSheet getStyleSheetFromProxy(String styleSheetId)
    {
        try
        {
            return FormEngineContainer.getFormEngine().getEntityStore().getStyleSheet(styleSheetId);
        }
        catch (FormException e)
        {
            // A failure in the entity store is printed and becomes null, so process writes
            // nothing.
            e.printStackTrace();
            return null;
        }
    }

    // See if the stylesheet has changed since this was last called
    @Override
    protected long getLastModified(HttpServletRequest httpServletRequest)
    {
        try
        {
            String styleSheetId = getSheetIdFromRequest(httpServletRequest);
            StyleSheet styleSheet = getStyleSheet(httpServletRequest, styleSheetId);
            if (styleSheet != null)
            {
                return styleSheet.getLastModifiedTime();
            }
        }
        catch (FormException fe)
        {
        }
        // Reached when the sheet is not found or the id is empty, and returns HttpServlet's
        // default unknown time, which disables conditional handling.
        return super.getLastModified(httpServletRequest);
    }
}
