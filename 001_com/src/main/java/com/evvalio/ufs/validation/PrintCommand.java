/*
 * Implements the PRINT command against a named resource. It ignores integration forms and requires
 * the resource to be a print source of type "P". It reads the optional SAVE and NODISPLAY flags
 * and, when saving, checks that the configured PDF directory exists. Both flags are stored on the
 * runtime print source for this user state before print is called, and print's result is returned
 * as the command result.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimePrintSource;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.File;

public class PrintCommand extends AbstractSourceCommand {
	
	/** The Constant SAVE identifies the command token to save to file */
	private static final String SAVE = "SAVE";
	
	/** The Constant NODISPLAY identifies the command token to not display on the browser */
	private static final String NODISPLAY = "NODISPLAY";
	
	public PrintCommand(String commandIn, String sourceNameIn, String componentPrefixIn, String actionScriptIdIn) 
	{
		super(commandIn, sourceNameIn, componentPrefixIn, actionScriptIdIn);
	}	

	@Override
	public String execute(RunnableContext ctx) throws FormException 
	{

		ScriptContext scriptContext = (ScriptContext) ctx;
		
		if (getForm().isIntegrationForm()) {
			logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
			return "NOT_EXECUTED";
		}
		
		logInfo("executing "+getCommandText());

		boolean save = false;
		boolean nodisplay = false;
		
		HeadlessUserState userState = scriptContext.getUserState();
		
		RuntimeSource runtimeSource = getRuntimeSource(userState, sourceName);
		
		Source s = runtimeSource.getSource();
		
		// Only sources of type "P" are printable; any other type fails here before any option is
		// read or stored.
		if (!(s.getSourceType().equals("P"))) {
			String msg  = "Script "+actionScriptId+": Print has been issued against resource " +
				sourceName + " but this is not a printing resource";
			logError(msg);
			throw new FormException(msg);
		}

		// The text after the PRINT keyword is split on spaces, so the options are matched by
		// position rather than searched for.
		String[] words = StringArrayUtil.split(getCommandText().trim().substring("PRINT".length()), " ");
		
		// The options are positional after the resource name (words[0]): SAVE only as words[1],
		// NODISPLAY only directly after it. NODISPLAY without SAVE is ignored.
		if ((words.length > 1) && (SAVE.equalsIgnoreCase(words[1]))){
			save = true;
			if ((words.length > 2) && (NODISPLAY.equalsIgnoreCase(words[2]))) 
				nodisplay = true;
		}
		
		getForm();
		
		// Saving needs a configured pdfDirectoryName naming an existing directory. An empty
		// setting or a path that is not a directory throws before anything is printed.
		if (save) {
			String directory = userState.getFormEngine().getRWProperties().getPdfDirectoryName();			
			if (directory == null || directory.length() == 0) {
				String msg  = "Script "+actionScriptId+": print failed as pdfDirectoryName " + "not specified in UFSSetup.properties";
				logError(msg);
				throw new FormException(msg);
			}
			File f = new File(directory);
			if (!f.isDirectory())
			{
				String msg  = "Script "+actionScriptId+": PDF directory "+directory+" is not valid";
				logError(msg);
				throw new FormException(msg);
			}
		}
		
		RuntimePrintSource runtimePrintSource = ((RuntimePrintSource)runtimeSource);
		// Both flags are set on every call, so values left by an earlier PRINT on the same source
		// and user state are overwritten before print runs.
		runtimePrintSource.setSaveRequired(userState, save);
		runtimePrintSource.setNoDisplay(userState, nodisplay);
		return runtimePrintSource.print(userState);
	}
	
}
