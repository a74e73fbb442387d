package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.kernel.UploadRequest;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.File;

/**
 * Suspends the script so the user can upload a file. It is not allowed from integration forms.
 */
public class UploadCommand extends Command {
	/**
	 * UploadCommand constructor.
	 * 
	 * @param commandIn The text of the command from source
	 * @param actionScriptId ID of the parent action script
	 */
	public UploadCommand(String commandIn, String actionScriptId) {
		super(commandIn, actionScriptId);
	}

	/**
	 * Suspends execution so that the user can upload a file
	 * 
	 * @param ctx The runnable context
	 * @return An exit plan of OK
	 * @exception FormException thrown if issued from an integration form or
	 *                the upload directory is missing or invalid
	 */
	@Override
	public String execute(RunnableContext ctx) throws FormException {
		// When execution resumes after the upload, the command must not suspend again. It
		// therefore returns at once without repeating any checks.
		if (ctx.isResuming())
			return "OK";

		performWorkflowCheck();

		Form form = getForm();
		HeadlessUserState userState = ((ScriptContext) ctx).getUserState();

		if (form.isIntegrationForm()) {
			String msg = "Command cannot be issued from an integration form: "
					+ getCommandText();
			logError(msg);
			throw new FormException(msg);
		}

		logInfo("executing UPLOAD");

		String directory = ((ScriptContext) ctx).getFormEngine().getProxy()
				.getUfsProps().getFileDirectoryName();
		// The directory setting and the directory itself are both checked before suspending, so
		// the user is never sent to upload a file that cannot be stored.
		if (directory == null || directory.length() == 0) {
			String msg = "Script " + actionScriptId + ": upload failed as fileDirectoryName not specified in UFSSetup.properties";
			logError(msg);
			throw new FormException(msg);
		}

		File f = new File(directory);
		// isDirectory is false both for a missing path and for a path that is a plain file.
		if (!f.isDirectory()) {
			String msg = "Script " + actionScriptId + ": upload directory " + directory + " is not valid";
					logError(msg);
			throw new FormException(msg);
		}

		TransferControlRequest request = new UploadRequest(userState, form);
		ctx.suspendExecution(null, request.getSuspendExitPlan());

		return "OK";
	}
}
