/*
 * Records what the client browser supports in the session's presentation attributes, then
 * redirects to the main form servlet. GET and POST both go to process. It reads the flags the
 * client reports, or falls back to a test cookie when script did not run. It then resolves the
 * attributes against the servlet context proxy and marks the check as done. A request without the
 * script flag gets a plain error page instead.
 */
package welteren;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.utility.HttpUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class BrowserAttributesCheck extends HttpServlet
{
    private static final Logger log = Logger.getLogger(BrowserAttributesCheck.class);

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        process(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        process(req, resp);
    }


    public void process(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
    {
        ServletContext servCtx = getServletConfig().getServletContext();
        // The proxy is read from the context attribute named Proxy and is used later to resolve
        // the presentation attributes.
        IUFSServletContextProxy proxy = (IUFSServletContextProxy) servCtx.getAttribute("Proxy");

        EbaseSession ebaseSession = HttpRegister.getSessionState(req);

        // The ebase_JSOK parameter only has to be present; any value other than true is treated as
        // script being off.
        String javascript = req.getParameter("ebase_JSOK");

        if (javascript == null)
        {
            displayInvalidPage(req, resp);
            return;
        }

        PresentationAttributes presAttributes = ebaseSession.getPresAttributes();
        presAttributes.getBrowserAttributes().setBrowserType(req.getHeader("user-agent"));

        if (javascript.equals("true"))
        {
            // Cookie and stylesheet support are reported by the client script
            presAttributes.getBrowserAttributes().setJavascriptEnabled(true);

            // On this path, cookie support comes only from the posted flag, and a missing value
            // counts as no cookies.
            String cookies = req.getParameter("ebase_CKOK");

            if (cookies != null && cookies.equals("true"))
                presAttributes.getBrowserAttributes().setCookiesEnabled(true);
            else
                presAttributes.getBrowserAttributes().setCookiesEnabled(false);

            String stylesheets = req.getParameter("ebase_CSSOK");

            // Browser support for stylesheets and the preference to use them are set together from
            // this one flag.
            if ("true".equals(stylesheets))
            {
                presAttributes.getBrowserAttributes().setSupportsStylesheets(true);
                presAttributes.getPresentationPreferences().setUseStylesheets(true);
            }
            else
            {
                presAttributes.getBrowserAttributes().setSupportsStylesheets(false);
                presAttributes.getPresentationPreferences().setUseStylesheets(false);
            }
        }
        else
        {
            presAttributes.getBrowserAttributes().setJavascriptEnabled(false);

            // With script off the client cannot report cookie support, so a non-empty value in the
            // ebaseCookieTest cookie is taken to mean cookies work.
            String cookieValue = HttpUtil.getCookieValue(req, "ebaseCookieTest");

            if (StringUtil.isStringNullOrEmpty(cookieValue))
                presAttributes.getBrowserAttributes().setCookiesEnabled(false);
            else
                presAttributes.getBrowserAttributes().setCookiesEnabled(true);

            // Stylesheets are assumed to be supported whenever script is off.
            presAttributes.getBrowserAttributes().setSupportsStylesheets(true);
            presAttributes.getPresentationPreferences().setUseStylesheets(true);
        }

        // Resolution runs only after every browser flag above has been set.
        presAttributes.resolvePresentationAttributes(proxy);

        ebaseSession.setPresAttributes(presAttributes);
        ebaseSession.setBrowserAttributesCheckComplete(true);

        String URL = HttpUtil.encodeURL("ufsmain");
        String encoding = Helper.getAppServerURLParameterEncoding();
        // Every other request parameter is carried onto the redirect URL, with its value encoded
        // using the app server's parameter encoding. The check's own flags, ebaseSubButton and ebz
        // are dropped. For example, a parameter formid=F1 appends &formid=F1.
        Enumeration e = req.getParameterNames();
        
        while(e.hasMoreElements()){
        	String pName = (String)e.nextElement();
        	String pValue = req.getParameter(pName);
        	if(pName.equals("ebase_JSOK") ||
        	   pName.equals("ebase_CKOK") ||
        	   pName.equals("ebase_CSSOK") ||
        	   pName.equals("ebaseSubButton") ||
        	   pName.equals("ebz"))
        		continue;         	
        
        	URL = URL + "&" + pName + "=" + HttpUtil.encode(pValue, encoding);
        		
        	
        }
        
        resp.sendRedirect(URL);

        return;
    }

    /**
     * Writes a minimal HTML page that reports an illegal request, with no-cache directives given
     * as meta tags, then closes the writer.
     */
    private void displayInvalidPage(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        PrintWriter out = resp.getWriter();

        out.println("<HTML lang='EN'>");
        out.println("<HEAD>");
        out.println("<TITLE>Error notification page</TITLE>");
        out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">");
        out.println("<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
        out.println("<META HTTP-EQUIV=\"Cache-Control\" CONTENT=\"no-cache\">");
        out.println("<META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println("<b>");
        out.println("Illegal request");
        out.println("</BODY>");
        out.println("</HTML>");
        out.close();
    }
}
