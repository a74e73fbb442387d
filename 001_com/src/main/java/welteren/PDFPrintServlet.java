package welteren;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.UserState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the popup PDFPrint?ebz=... with the PDF that the running form of the form session holds
 * (FormUserState.setPdfOut, by the PDFPRINT and OUTPUTPAGE PDF commands and the print resource).
 */
public class PDFPrintServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		UserState userState = EbaseFormSession.getFormSession(request).getUserState();
		FormUserState userForm = userState == null ? null : userState.getUserForm();
		if (userForm == null || !userForm.hasPdfOut())
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/pdf");
		response.setContentLength(userForm.getPdfOut().size());
		ServletOutputStream out = response.getOutputStream();
		userForm.getPdfOut().writeTo(out);
		out.close();
	}
}
