/*
 * Servlet that hosts XFire web services through a WebServiceController, configured from the init
 * parameters debug, username and password. init reads those parameters into fields before calling
 * super.init, because controller creation uses them. The controller also receives the servlet
 * context's "Proxy" attribute and the shared DesignerParameters.
 */
package com.evvalio.ws.core.xf.server;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ws.core.xf.controller.WebServiceController;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.codehaus.xfire.transport.http.XFireServlet;
import org.codehaus.xfire.transport.http.XFireServletController;

public class WebServiceServlet extends XFireServlet {
    private boolean debug = false;
    String username;
    String password;

	public WebServiceServlet() {
		super();
	}
	
	/* (non-Javadoc)
	  * @see javax.servlet.GenericServlet#init()
	  */
   public void init() throws ServletException {
       // debug becomes true only for a case-insensitive "true"; a missing, empty or other value
       // leaves it false.
       if (!StringUtil.isStringNullOrEmpty(getInitParameter("debug"))
        && getInitParameter("debug").equalsIgnoreCase("true"))
    	   this.debug = true;
       this.username = getInitParameter("username");
       this.password = getInitParameter("password");
       // XFireServlet.init creates the XFire and then the controller.
       super.init();
   }
   
	public XFireServletController createController() throws ServletException {
		ServletContext context = this.getServletContext();
		IUFSServletContextProxy proxy = (IUFSServletContextProxy) context.getAttribute("Proxy");
		DesignerParameters designerParameters = DesignerParameters.Instance();
		return new WebServiceController(this.xfire, proxy, designerParameters, this.debug, this.username, this.password);
	}

}
