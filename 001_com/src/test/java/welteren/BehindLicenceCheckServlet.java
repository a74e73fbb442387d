package welteren;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.TransferControlException;
import com.evvalio.ufs.kernel.UploadRequest;
import com.evvalio.ufs.kernel.Uploader;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.common.StringUtil;

/**
 * Test servlet: what EbaseFilter does for a request once its licence check has let a new form
 * session through (form session, registers, the browser check's presentation attributes), then the job behind it. For "form" that is what
 * FormClient does with the request (launch the form named by formid, or take the submitted values
 * into the running form; execute; write the page, or the upload page when the form asks for a file); any other path info names the servlet the filter
 * hands the request on to.
 */
public class BehindLicenceCheckServlet extends HttpServlet
{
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
			if (ebaseSession.getPresAttributes() == null)
			{
				// as the filter's browser check does on the first request of the session
				PresentationAttributes presAttributes = new PresentationAttributes(
				        (IUFSServletContextProxy) getServletContext().getAttribute("Proxy"));
				presAttributes.getBrowserAttributes().setIpAddress(request.getRemoteAddr());
				ebaseSession.setPresAttributes(presAttributes);
			}
			String job = request.getPathInfo().substring(1);
			if (job.equals("form"))
			{
				runForm(request, response, formSession.getUserState());
				formSession.saveSessionState(request.getSession());
			}
			else
				getServletContext().getNamedDispatcher(job).forward(request, response);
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

	private void runForm(HttpServletRequest request, HttpServletResponse response, UserState userState) throws Exception
	{
		IUFSServletContextProxy proxy = (IUFSServletContextProxy) getServletContext().getAttribute("Proxy");
		Request ebaseRequest = userState.newRequest();
		for (Object name : request.getParameterMap().keySet())
			ebaseRequest.setParameterValue((String) name, request.getParameterValues((String) name));
		FormEngine formEngine = FormEngineContainer.getFormEngine();
		formEngine.startFormEngineSession(userState, true);
		try
		{
			if (!StringUtil.isStringNullOrEmpty(request.getParameter("formid")))
			{
				TransactionManager.createNewTransaction(proxy);
				userState.setUserForm(new Entity(request.getParameter("formid"), "ET_FORM"), false);
				TransactionManager.commitTransaction();
			}
			TransactionManager.createNewTransaction(proxy);
			ebaseRequest.inbound();
			TransactionManager.commitTransaction();
			TransactionManager.createNewTransaction(proxy);
			try
			{
				ebaseRequest.execute();
			}
			catch (TransferControlException e)
			{
				// the form asks for a file (FPL upload): FormClient.processUpload shows the upload page
				TransactionManager.commitTransaction();
				TransactionManager.createNewTransaction(proxy);
				new Uploader(getServletContext()).displayPage(userState.getUserForm(), proxy,
				        ((UploadRequest) e.getRequest()).getForm(), request, response);
				TransactionManager.commitTransaction();
				return;
			}
			TransactionManager.commitTransaction();
			response.setContentType("text/html; charset=UTF-8");
			PrintWriter out = response.getWriter();
			TransactionManager.createNewTransaction(proxy);
			ebaseRequest.getPageInfo().setPrintWriterDriver(out,
			        Form.getOutputDocTypeCode(proxy.getUfsProps().getOutputDocumentType()));
			ebaseRequest.outbound();
			TransactionManager.commitTransaction();
			out.close();
		}
		finally
		{
			TransactionManager.rollbackTransactionIgnoreErrors();
			formEngine.endFormEngineSession();
		}
	}
}
