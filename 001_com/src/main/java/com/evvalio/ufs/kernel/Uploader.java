package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.HttpUtil;
import com.evvalio.ufs.utility.LanguageUtil;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.utility.jsScripting.JSGenerator;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.FileRenamePolicy;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************************
 *	
 *	<code>Uploader</code> handles the upload process.
 *
 *
 ***************************************************************/
public class Uploader
{

	//Stores the error message when uploading a file.
	private String	 errorMessage;
	/**
	 * Constants which hold the value 'no' and 'yes'
	 */
	final static String YES = "yes";
	final static String NO = "no";

	final static String ERRORDISPLAYFONT = "Courier";
	final static String ERRORDISPLAYSIZE = "1";

	// Name of the cancel parameter.
	private static final String NOJS_CANCEL = "cancel";

	private ServletContext servletContext;

	/*******
	 * Constructor
	 ******/
	public Uploader(final ServletContext servletContextIn)
	{
		// The context is used only to find the included error page in displayAbortPage.
		this.servletContext = servletContextIn;
	}

	/*******
	 * buildMaxSizeErrorMessage
	 *	Called when an attempt is made to transfer a file that is larger than
	 * the file size limit. No file parts or attributes are available.
	 * @param fileSize    Max file size allowed
	 *******/
	public String buildMaxSizeErrorMessage(final HeadlessUserState userState,
	                                       final IUFSServletContextProxy proxy,
	                                       final Form form, final int fileSize)
	    throws FormException
	{
		String languageId = userState.getRuntimeWrapper()
		                          .getSystemText(SystemText.UPLOAD_PAGE_ERR_MESSAGE_SIZE);
		// The message ends with the configured limit's display string, the same limit that was
		// passed to the parser.
		return languageId + " " + proxy.getUfsProps().getMaxUploadFileSize().getValueString();
	}

	/*******
	 *
	 * buildFileTypeErrorMessage
	 *
	 * Called when the file type entered by the user is not acceptable.
	 * @param fileType    File type (really just file name extension; file
	 * parts or attributes are not available
	 *******/
	public String buildFileTypeErrorMessage(final HeadlessUserState userState,
	                                        final Form form, final String fileType)
	    throws FormException
	{
		String languageId = userState.getRuntimeWrapper()
		                          .getSystemText(SystemText.UPLOAD_PAGE_ERR_MESSAGE_FILETYPE);
		// The file type comes from the user's file name and is written into the page
		return languageId + " " + escapeHtml(fileType);
	}

	/*******
	 * escapeHtml()
	 *
	 * Escapes the HTML special characters of a text; null stays null.
	 *******/
	private static String escapeHtml(final String text)
	{
		if (text == null)
		{
			return null;
		}
		// The ampersand is replaced first, so the entities added afterwards are not escaped again;
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
		    .replace("\"", "&quot;").replace("'", "&#39;");
	}

	/*******
	 * buildEmptyFileErrorMessage()
	 *
	 * Called when an empty file is uploaded
	 *******/
	public String buildEmptyFileErrorMessage(final HeadlessUserState userState, final Form form)
	    throws FormException
	{
		return userState.getRuntimeWrapper().getSystemText(SystemText.UPLOAD_PAGE_ERR_MESSAGE_EMPTY);
	}

	/*******
	 * 
	 * clearSystemUploadVariables()
	 *
	 * Put null into $FILE_NAME and $FILE_NAME_USER 
	 * @param form 
     * ****/
	public void clearSystemUploadVariables(final FormUserState form) throws FormException
	{
		RuntimeFormWrapper formWrapper = form.getRuntimeFormWrapper();
		formWrapper.setScriptFieldValueFromScript(SystemVariableType.$FILE_NAME.getName(), null);
		formWrapper
		    .setScriptFieldValueFromScript(SystemVariableType.$FILE_NAME_USER.getName(), null);
	}

	/*********************
	 * 
	 * displayIllegalCallPage()
	 *
	 * This method is called if the new response page has been called without a 
	 * corresponding request from a form - this is an error - just display a message.
	 * 
	 * 
	 ********/

	public void displayIllegalCallPage(final HttpServletRequest request,
	                                   final HttpServletResponse response)
	    throws ServletException, IOException
	{

		PrintWriter out = response.getWriter();

		response.setContentType("text/html");

		// Format an error return page.

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang='EN'>");
		out.println("<head>");
		out.println("<TITLE>Error notification page</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println("<center>");
		out.println("<b>");
		out.println("<center>");
		out.println("An error has been detected - this page cannot be called directly");
		out.println("</center>");
		out.println("</b>");
		out.println("</BODY>");
		out.println("</HTML>");
		out.close();

	}

	/*******
	 * displayPage()
	 *
	 * Display the page prompting the user 
	 * for a file name.
	 * @param userState    Runtime UserState
	 * @param proxy
	 * @param form 
	 *******/
	public void displayPage(final FormUserState userState, final IUFSServletContextProxy proxy,
	                        final Form form, final HttpServletRequest request,
	                        final HttpServletResponse response)
	    throws FormException
	{
		try
		{

			PresentationAttributes presAttributes = EbaseSession
			    .getPresentationAttributes();
			PrintWriter out = getWriter(proxy, response, userState);

			RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();

			// Output a standard UFS header
			// Process this standard header up to and including where the title is coded.
            String language = formWrapper.getUsersLanguageId();
			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			out.println("<html lang='"+ language +"'>");
			out.println("<head>");

			if (presAttributes.isJavascriptEnabled())
			{
				JSGenerator.ouputJSIncludeFile(out, PresConsts.VALIDATORSPATH);
			}

			TextReference textRef = form.getTextReference(2);
			out.println("<title>" + formWrapper.getText(textRef) + "</title>");
			out.println("<style type='text/css'>");
			out.println(formWrapper.getSystemText(SystemText.UPLOAD_PAGE_STYLE_SHEET));
			out.println(formWrapper.getSystemText(SystemText.UPLOAD_PAGE_STYLE_SHEET_ERR));
			out.println("</style>");
			out.println("</head>");

			// If the back button is not supported, force the browser forward again
			// when the user comes back to this page

			boolean noBackButton = (!form.isBrowserBackButtonSupported(proxy) && presAttributes
			    .isJavascriptEnabled());
			// The onload forward handles a normal reload of this page. The pageshow handler
			// written at the end covers a page restored from the browser's cache, where onload
			// does not fire again.
			if (noBackButton)
			{
				out.println("<body onload='history.forward()'>");
			}
			else
			{

				out.println("<body>");
			}

			// Main body of the page
			out.println("<p class='standard'>");
			out.println(formWrapper.getSystemText(SystemText.UPLOAD_PAGE_HEADER));
			// The page posts multipart data back to Uploader, where process parses it with
			// MultipartParser.
			out.println("<form enctype='multipart/form-data' method='POST' action='"
			    + HttpUtil.encodeURL("Uploader") + "' name='upload'>");
			if (presAttributes.isJavascriptEnabled())
			{
				// The hidden cancel field is written before the file input, so the browser sends
				// it first and the part loop sees its value before any file is written; after the
				// file part the loop stops and reads nothing more.
				out.println("<input type='hidden' name='cancel' value='" + NO + "'>");
			}
			out.println("<p class='standard'>");
			out.println("<table border='0'>");

			out.println("<tr>");
			out.println("<td>");
			out.println("<p class='standard'>");
			out.println(formWrapper.getSystemText(SystemText.UPLOAD_PAGE_FILE_NAME));
			out.println("</td>");
			out.println("<td>");
			out.println("<input type='file' accept='image/*,document/*' name='ufsfile' size='40'>");
			out.println("</td>");
			out.println("</tr>");

			// Add the file transfer error message if required
			if (errorMessage != null)
			{
				out.println("<tr>");
				out.println("<td colspan='2'>");
				out.println("<p class='error'>");
				out.println(errorMessage);
				out.println("</font>");
				out.println("</td>");
				out.println("</tr>");
				this.errorMessage = null; // Stop this being output twice
			}

			out.println("<tr>");
			out.println("<td>&nbsp</td>");
			out.println("<td>");
			out.println("<input type='submit' value='"
			    + formWrapper.getSystemText(SystemText.UPLOAD_PAGE_UPLOAD_BUTTON) + "'>");

			if (presAttributes.isJavascriptEnabled())
			{
				out.println("<input type='submit' value='"
				    + formWrapper.getSystemText(SystemText.UPLOAD_PAGE_CANCEL_BUTTON)
				    + "', "
				    + "onClick = 'document.upload.cancel.value=\"" + YES + "\"'>");
			}

			out.println("</form>");
			out.println("</td>");
			out.println("</tr>");

			if (!presAttributes.isJavascriptEnabled())
			{
				// Without JavaScript, cancel is a separate plain form whose submit button is named
				// cancel and carries the label that processRequest compares.
				out.println("<form method='post' action='" + HttpUtil.encodeURL("Uploader")
				    + "' name='UFS'>");

				out.println("<tr>");
				out.println("<td>&nbsp</td>");
				out.println("<td>");
				out.println("<input type='submit' name = '" + NOJS_CANCEL + "' value='"
				    + formWrapper.getSystemText(SystemText.UPLOAD_PAGE_CANCEL_BUTTON) + "'>");
				out.println("</form>");
				out.println("</td>");
				out.println("</tr>");
			}
			out.println("</table>");
			out.println("<p class='standard'>");
			out.println(formWrapper.getSystemText(SystemText.UPLOAD_PAGE_TRAILER));
			out.println("</body>");

			// for 'back' button support add the required support
			if (noBackButton)
			{
				out.println("<script type='text/javascript' language='javascript'><!--");
				// The persisted flag is true only for a page restored from the cache; the short
				// delay lets the restore finish before going forward.
				out.println("window.onpageshow=function(evt){if(evt.persisted)setTimeout('history.forward();', 10);}");
				out.println("window.history.navigationMode='compatible';");
				out.println("--></script>");
			}

			out.println("</html>");

			out.close();

			return;
		}
		catch (IOException ioe)
		{
			throw new FormException("Error displaying the upload page - " + ioe.getMessage());
		}
	}

	/*********************
	 * 
	 * displayTimeOutPage()
	 *
	 * Respond with an error if the request has timed out 
	 * 
	 * 
	 ********/

	public void displayTimeOutPage(final HttpServletRequest request,
	                               final HttpServletResponse response)
	    throws ServletException, IOException
	{

		// Format an error return page.

		PrintWriter out = response.getWriter();

		response.setContentType("text/html");

		out.println("<HTML>");
		out.println("<HEAD>");
		out.println("<TITLE>Error notification page</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");
		out.println("<center>");
		out.println("<b>");
		out.println("<center>");
		out.println("The request has timed out - please try again");
		out.println("</center>");
		out.println("</b>");
		out.println("</BODY>");
		out.println("</HTML>");
		out.close();
	}

	/*******
	 * extractFileType()
	 *
	 * Extracts the file type from the name.
	 * 
	 * @param fileName    fileName
	 * @return              String 
	 *******/
	private String extractFileType(final String fileName)
	{
		// "report.tar.gz" gives "gz", "README" gives null and "name." gives an empty string. A
		// null type is acceptable only if the configured map has a null key or there is no map.
		int offset = fileName.lastIndexOf('.');
		if (offset == -1)
		{ // no extension
			return null;
		}
		return fileName.substring(offset + 1);

	}

	/*******
	 * isFileTypeAcceptable()
	 *
	 * Returns true if the file type is acceptable, false otherwise.
	 * @param proxy
	 * @param form
	 * @param fileName    file type
  *             @return boolean
	 *******/
	private boolean isFileTypeAcceptable(final IUFSServletContextProxy proxy, final Form form,
	                                     final String fileName)
	{
		// A null map means every type is accepted. Otherwise the extension must match a key
		// exactly, so "PDF" and "pdf" are different types.
		HashMap uploadFileTypes = proxy.getUfsProps().getUploadFileTypes();

		if (uploadFileTypes == null)
		{ // no requirements set
			return true;
		}
		else
		{
			if (uploadFileTypes.containsKey(fileName))
			{
				return true;
			}
		}
		return false;
	}

	/*********************
	 * process()
	 *  
	 * Process a form upload request.
	 * 
	 * If no current form is found, a time out page is displayed.
	 * If the presentation attributes are missing, the call is treated as illegal.
	 * If the form is not suspended, the process returns to UFS directly.
	 * Otherwise the upload is processed within a transaction; on failure the
	 * transaction is rolled back and an abort page is displayed.
	 * 
	 * @param request
	 * @param response
	 * @param presAttributes
	 ********/
	public void process(final HttpServletRequest request, final HttpServletResponse response,
	                    final PresentationAttributes presAttributes)
	    throws ServletException, IOException
	{

		// ***********************************************************
		// Retrieve request attributes and form objects
		// ***********************************************************

		EbaseFormSession session = EbaseFormSession.getFormSession(request);
		UserState userState = session.getUserState();
		FormUserState formUserState = userState.getUserForm();
		Form form = session.getCurrentForm();

		// With no current form, the session is treated as timed out, before any form-specific
		// objects are used.
		if (form == null)
		{

			displayTimeOutPage(request, response);
			return;
		}

		IUFSServletContextProxy proxy = formUserState.getFormEngine().getProxy();

		// If, for some reason the presentation attributes have been
		// lost, this call is illegitimate - signal it and exit

		if (presAttributes == null)
		{
			displayIllegalCallPage(request, response); // Sets response writer
			return;
		}

		// ****************************************************************************
		// If the form is not suspended, just return to UFS without further processing.
		// ****************************************************************************

		if (!formUserState.isSuspended())
		{
			// With ignore set to true, the redirect goes to InternalReturn rather than ufsmain,
			// and the upload system variables are left as they are.
			returnToUFS(request, response, presAttributes, formUserState, form, true);

			return;
		}

		TransactionManager tm = null;
		// ****************************************************************************
		// We are now at the point where the form is in a state that it can 
		// be processed
		// ****************************************************************************

		try
		{

			tm = new TransactionManager(proxy);
			tm.startTransaction();

			processRequest(request, response, presAttributes, form, formUserState, proxy);

			tm.commit();
		}
		catch (FormException fe)
		{

			if (tm != null)
			{
				try
				{
					tm.rollback(); // If in transaction then roll back current work
				}
				catch (FormException fe2)
				{

				}
			}
			// The abort page reports the original exception; a failure in rollback is ignored so
			// that it cannot hide that exception.
			displayAbortPage(request, response, fe);

		}

	}

	/*******
	 *  processRequest()
	 * 
	 * @param request
	 * @param response
	 * @param presAttributes
	 * @param form
	 * @param userState
	 * @param proxy
	 * @throws FormException
	 ********/
	private void processRequest(final HttpServletRequest request,
	                            final HttpServletResponse response,
	                            final PresentationAttributes presAttributes, final Form form,
	                            final FormUserState userState, final IUFSServletContextProxy proxy)
	    throws FormException
	{

		// Values returned by the upload process

		String fileNameUser = null;
		String fileName = null;

		// Get the cancelled status

		String cancel = request.getParameter(NOJS_CANCEL);

		// The non-JavaScript cancel button posts a plain form, so its label arrives as an ordinary
		// parameter and must equal system text 323, the label written for it in displayPage. The
		// multipart form's fields are read by the part loop below instead.
		if (cancel != null
		    && cancel.equals(userState.getRuntimeFormWrapper().getSystemText(
		        SystemText.UPLOAD_PAGE_CANCEL_BUTTON)))
		{
			// Both file name variables are cleared, so the form does not see values from an
			// earlier upload.
			clearSystemUploadVariables(userState);
			returnToUFS(request, response, presAttributes, userState, form, false);
			return;
		}

		// Deal with file upload and security restrictions

		// Where to upload the file to?
		//
		String directory = proxy.getUfsProps().getFileDirectoryName();
		//
		// How to handle collisions?
		FileRenamePolicy frp = new UFSFileRenamePolicy();

		// Get the maximum allowable file size

		int maxFileSize = proxy.getUfsProps().getMaxUploadFileSize().getValue();

		// ***************************************************************
		// Perform the UPLOAD operation
		// ***************************************************************
		// 
		try
		{
			// maxFileSize
			// Pass, true, true to retrieve parameter values as well as files

			MultipartParser multi = new MultipartParser(request, maxFileSize, true, true);
			while (true)
			{
				Part part = multi.readNextPart();

				if (part.isParam())
				{

					// It's a parameter part - quit quickly if cancel value found
					ParamPart paramPart = (ParamPart) part;

					// Any parameter part whose value is "yes" cancels the upload, not only the
					// cancel field; only the JavaScript cancel button sets a field to "yes".
					if (paramPart.getStringValue().equals(YES))
					{
						// Clear the system variables
						clearSystemUploadVariables(userState);
						// Return directly to UFS without operational validation etc.
						returnToUFS(request, response, presAttributes, userState, form,
						    false);
						return;
					}
				}
				else
				{
					//Upload part

					FilePart filepart = (FilePart) part;

					// Get the user file name
					fileNameUser = filepart.getFileName();

					// See if a file has been selected

					if ((fileNameUser == null) || (fileNameUser.length() == 0))
					{ // no file selected - output the source page untouched
						// Without a chosen file, the page is shown again with no error and nothing
						// is written.
						displayPage(userState, proxy, form, request, response);
						return;
					}

					// A file name is present - check out its file type...

					String fileType = extractFileType(fileNameUser);
					if (!isFileTypeAcceptable(proxy, form, fileType))
					{ // File type not acceptable - output the sourcepage with an error message
						// The message is kept in the field until displayPage writes it out and
						// clears it.
						this.errorMessage = buildFileTypeErrorMessage(userState, form, fileType);
						displayPage(userState, proxy, form, request, response);
						return;
					}

					// The file type is OK - now set the rename policy of the part to
					// ensure that we do not overwrite an existing file
					filepart.setRenamePolicy(frp);

					// to check the actual file size we supply the output directory
					// which the file part writes and reads the file from it. 
					long fileSize = filepart.writeTo(new File(directory));
					// A zero-length file is written first and then deleted, so no empty file stays
					// in the upload directory.
					if (fileSize == 0)
					{
						//its empty file
						new File(directory + '/' + filepart.getFileName()).delete();
						this.errorMessage = buildEmptyFileErrorMessage(userState, form);
						displayPage(userState, proxy, form, request, response);
						return;
					}
					// Must be OK, note the file name and get out of the loop
					fileName = filepart.getFileName();
					// Only the first file part is used; later parts are not read.
					break;
				}
			}
		}
		catch (IOException ioe)
		{

			// Only a message containing "exceeds limit" is treated as the user's error and
			// redisplays the page. Any other IOException becomes a FormException, so process rolls
			// back and shows the abort page.
			if ((ioe.getMessage() != null) && (ioe.getMessage().indexOf("exceeds limit") != -1))
			{ // compare maximum file size and respond accordingly
				this.errorMessage = buildMaxSizeErrorMessage(userState, proxy, form, maxFileSize);
				displayPage(userState, proxy, form, request, response);
				return;
			}
			// For some other reason, the upload as failed - this is an appserver error
			// this should *never* happen - report this situation as unrecoverable and exit
			String msg = "Error uploading file " + ioe.getMessage();
			System.out.println(msg);
			ioe.printStackTrace();
			throw new FormException(msg);
		}

		String fileNameValue = null;
		String fileNameUserValue = null;

		if (fileName != null)
		{
			fileNameUserValue = fileNameUser;

			// Build up the correct pathname for the back end server
			// first the local directory and portable file separator
			fileNameValue = directory + File.separatorChar + fileName;
			// Now change any / to the platform file separator
			fileNameValue = fileNameValue.replace('/', File.separatorChar);

		}

		// Put the results into the system variables

		RuntimeFormWrapper formWrapper = userState.getRuntimeFormWrapper();
		formWrapper.setScriptFieldValueFromScript(SystemVariableType.$FILE_NAME.getName(),
		    fileNameValue);
		formWrapper.setScriptFieldValueFromScript(SystemVariableType.$FILE_NAME_USER.getName(),
		    fileNameUserValue);

		// Finally return with this package to UFS to deal with problems
		// and fill in fields with the results of this operation.
		returnToUFS(request, response, presAttributes, userState, form, false);

	}

	/*********
	 * returnToUFS using a redirect
	 *
	 * @param request
	 * @param response
	 * @param presAttributes
	 * @param formUserState
	 * @param form
	 * @param ignore    redirect to InternalReturn instead of ufsmain
	 *********/
	private void returnToUFS(final HttpServletRequest request,
	    final HttpServletResponse response, final PresentationAttributes presAttributes,

	    final FormUserState formUserState, final Form form, final boolean ignore)
	// Don't use the internal return mechanism for uploader returns
	// (The internal return mechanism is used by ufsmain when an internalreturn tup is found in
	// a form operation found during initial load processing.
	{

		try
		{
			String url;
			// Only process passes true, for a form that is not suspended; every return from
			// processRequest goes to ufsmain.
			if (ignore)
			{
				url = "InternalReturn";
			}
			else
			{
				url = "ufsmain";
			}
			// The form id, page sequence and form state id are added so that the target can find
			// the same form state again.
			url = url + "?formid=" + form.getId();
			url = url + "&pageSeq=" + Helper.getPageSequenceCookieValue(formUserState);
			url = url + "&formStateId=" + formUserState.getFormStateId();
			url = HttpUtil.encodeURL(url);
			response.sendRedirect(url);
		}
		catch (IOException ioe)
		{
			System.out.println("Unexpected IOException returning to UFS from upload page "
			    + ioe.getMessage());
			ioe.printStackTrace();
		}
	}

	/*********************
	 * 
	 * displayAbortPage()
	 *
	 * This method is called to terminate the current operation
	 * abnormally.
	 * 
	 * 
	 ********/
	@SuppressWarnings("deprecation")
	public void displayAbortPage(final HttpServletRequest request,
	                             final HttpServletResponse response, final Exception e)
	    throws ServletException, IOException
	{
		String errMsg = new Utility().replaceString(e.getMessage().trim(), "  ", " ");

		// Resetting a committed response throws IllegalStateException, so the buffer is cleared
		// only while that is still possible.
		if (!response.isCommitted())
		{
			response.reset(); // Clear the buffer
		}

		PrintWriter out = response.getWriter();

		response.setContentType("text/html");

		// Format an error return page.

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		out.println("<html lang='EN'>");
		out.println("<head>");
		out.println("<TITLE>Error notification page</TITLE>");
		out.println("</HEAD>");
		out.println("<BODY>");

		RequestDispatcher req = servletContext.getRequestDispatcher("/ufs_error_message.htm");

		out.println("<p>");

		if (req != null)
		{
			try
			{
				// The error page's content is written into this body, between the headings written
				// above and the detail written below.
				req.include(request, response);
				out.println("<p>");
				out.println("<br>");
				out.println("Error detail message: ");
				out.println("<font face=" + ERRORDISPLAYFONT + " size=" + ERRORDISPLAYSIZE + ">");
				out.println("<BR>");
				out.println("<BR>");

				StringBuffer asters = new StringBuffer();
				// The width is the message length plus 4, to match the "* " and " *" around it; a
				// 9-character message gives 13 asterisks above and below "* Disk full *".
				for (int i = errMsg.length() + 4; i > 0; i--)
				{
					asters.append("*");
				}
				out.println(asters);
				out.println("<BR>");
				out.println("* " + errMsg + " *");
				out.println("<BR>");
				out.println(asters);
				out.println("</font>");
			}
			catch (ServletException se)
			{
				out.println("Unable to load error message page /" + "ufs_error_message.htm");
			}
			catch (IOException ioe)
			{

				out.println("Unable to load error message page /" + "ufs_error_message.htm");
			}
		}
		else
		{
			out.println("Unable to load error message page /" + "ufs_error_message.htm");
		}

		out.println("</BODY>");
		out.println("</HTML>");
		out.close();
	}

	private PrintWriter getWriter(final IUFSServletContextProxy proxy,
	                              final HttpServletResponse response, final FormUserState userState)
	    throws IOException
	{
		PrintWriter out = null;
		String charEnc = proxy.getSytstemCharacterEncoding();
		if (charEnc == null)
		{
			Language language = userState.getRuntimeFormWrapper().getUsersLanguage()
			    .getDesignedLanguage();
			charEnc = language.getCharacterEncoding();
			if (StringUtil.isStringNullOrEmpty(charEnc))
			{
				// Setting the locale lets the container choose a charset for it, which the next
				// line reads back.
				response.setLocale(LanguageUtil.getLocale(language.getLanguageId()));
				charEnc = response.getCharacterEncoding();
			}
		}
		// set first some encoding and only then ask for the writer
		response.setContentType("text/html;charset=" + charEnc);
		out = response.getWriter();
		return out;
	}
}
