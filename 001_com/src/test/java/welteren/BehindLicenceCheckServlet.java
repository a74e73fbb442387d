package welteren;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.licence.LicenceManager;
import com.evvalio.ufs.presentation.PresentationAttributes;

/**
 * Test servlet: what EbaseFilter does for a request once its licence check has let a new form
 * session through (form session, registers, the browser check's presentation attributes, the count
 * of active submissions), then the request goes on to the servlet that the path info names, as the
 * filter hands it on (FormClient, BrowserCheck, Uploader, PDFPrint). The licence manager's user
 * accounting, which a valid licence sets up, is set up here by reflection, and a new form session
 * is counted in it as the check counts it.
 */
public class BehindLicenceCheckServlet extends HttpServlet
{
	/** the last form session handed on, for tests that put into it what a licensed job would */
	public static EbaseFormSession lastFormSession;
	private Object userManager;
	private Method addRuntimeUser;

	public void init() throws ServletException
	{
		LicenceManager licenceManager = ((IUFSServletContextProxy) getServletContext().getAttribute("Proxy")).getLicenceManager();
		try
		{
			Field field = LicenceManager.class.getDeclaredField("concurrentUserManager");
			field.setAccessible(true);
			if (field.get(licenceManager) == null)
			{
				Constructor<?> c = Class.forName(LicenceManager.class.getName() + "$StandardConcurrentUserManager").getDeclaredConstructor(LicenceManager.class);
				c.setAccessible(true);
				field.set(licenceManager, c.newInstance(licenceManager));
			}
			userManager = field.get(licenceManager);
			addRuntimeUser = userManager.getClass().getMethod("addRuntimeUser", String.class, String.class, String.class);
			addRuntimeUser.setAccessible(true);
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpRegister.setValues(request, response);
		try
		{
			EbaseSession ebaseSession = HttpRegister.getSessionState(request);
			EbaseFormSession formSession = ebaseSession.getFormSession(request.getParameter("ebz"), request.getSession(), request,
			        response);
			EbaseFormSession.setFormSession(request, formSession);
			if (formSession.isNew())
				addRuntimeUser.invoke(userManager, request.getSession().getId(), formSession.getFormSessionId(), request.getRemoteAddr());
			if (ebaseSession.getPresAttributes() == null)
			{
				// as the filter's browser check does on the first request of the session
				PresentationAttributes presAttributes = new PresentationAttributes(
				        (IUFSServletContextProxy) getServletContext().getAttribute("Proxy"));
				presAttributes.getBrowserAttributes().setIpAddress(request.getRemoteAddr());
				ebaseSession.setPresAttributes(presAttributes);
			}
			lastFormSession = formSession;
			formSession.incrementActiveSubmitCount();
			synchronized (formSession)
			{
				try
				{
					getServletContext().getNamedDispatcher(request.getPathInfo().substring(1)).forward(request, response);
				}
				finally
				{
					formSession.decrementActiveSubmitCount();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ServletException(e);
		}
		finally
		{
			HttpRegister.remove();
		}
	}
}
