/*
 * Sends an email through a named runtime source, taking file and text attachments from the command
 * text. A section after " ATTACHMENTS " is tokenized into file paths, given either as quoted
 * literals or as field names whose presentation values are paths; every path must exist. A section
 * after "VALUE_ATTACHMENTS" is split on spaces into optional filename:field pairs whose field
 * values become text attachments. Each section ends where the other keyword begins or at the end
 * of the text, and the source's sendMail result is returned as the command status.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EmailTextAttachment;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Sends an email via the named source
 */
public class SendMailSourceCommand extends AbstractSourceCommand {
	/**
	 * The surrounding spaces keep this from matching inside VALUE_ATTACHMENTS, where ATTACHMENTS
	 * follows an underscore rather than a space.
	 */
	private static final String ATTACHMENTS = " ATTACHMENTS ";

	/**
	 * Matched case-insensitively; it also marks where the file-attachment section stops.
	 */
	private static final String VALUE_ATTACHMENTS = "VALUE_ATTACHMENTS";

	public SendMailSourceCommand(String commandIn, String sourceNameIn,
			String componentPrefixIn, String actionScriptIdIn) {
		super(commandIn, sourceNameIn, componentPrefixIn, actionScriptIdIn);
	}

	public String execute(RunnableContext ctx) throws FormException {

		ScriptContext scriptContext = (ScriptContext) ctx;
		HeadlessUserState userState = scriptContext.getUserState();

		ArrayList<String> attachments = null;

		// Get the form object for this wrapper
		Form form = getForm();

		logInfo(getCommandText());

		/*
		 * Determine if there are any attachments
		 */
		int att = StringUtil.indexOfIgnoreCase(getCommandText(), ATTACHMENTS);

		// When the keyword is absent, attachments stays null and is passed to sendMail as null.
		if (att != -1) // -1 indicates there are no attachments
		{
			int attEnd = StringUtil.indexOfIgnoreCase(getCommandText(),
					VALUE_ATTACHMENTS, att);
			// Example: in "SENDMAIL S ATTACHMENTS 'a.txt' VALUE_ATTACHMENTS r.txt:NOTE" the file
			// section is the text between the two keywords; with no VALUE_ATTACHMENTS after it,
			// the section runs to the end.
			if (attEnd == -1)
				attEnd = getCommandText().length();

			attachments = new ArrayList<String>();

			Reader r = new BufferedReader(new StringReader(getCommandText()
					.substring(att + ATTACHMENTS.length(), attEnd)));

			StreamTokenizer st = new StreamTokenizer(r);

			int i;
			// Makes each of these symbols a word character, so paths and field names containing
			// them stay single word tokens.
			for (i = 0; i < "\u00a3$@#?_.-".length(); i++) {
				st.wordChars("\u00a3$@#?_.-".charAt(i), "\u00a3$@#?_.-"
						.charAt(i));
			}

			try {

				while (st.nextToken() != StreamTokenizer.TT_EOF) {
					switch (st.ttype) {

					// Bare numbers are parsed as TT_NUMBER and skipped without being added.
					case StreamTokenizer.TT_NUMBER:
						break;

					case StreamTokenizer.TT_WORD:
						/*
						 * Assume the word is a field name - check it is a
						 * valid field
						 */
						String fldName = st.sval.toUpperCase();
						// Unquoted words are upper-cased and must name a form field. The field's
						// presentation value is the file path, a null value adds nothing, and an
						// unknown name aborts with a FormException.
						if (new Utility().isFormField(fldName, form,
								(ScriptContext) ctx)) {
							String fldValue = new Utility()
									.getFieldPresentationValue(fldName, form,
											(ScriptContext) ctx);
							if (fldValue != null) {
								attachments.add(fldValue);
							}
						} else {
							String msg = "Script " + actionScriptId + " - "
									+ "Invalid Field " + fldName + " in command>"
									+ getCommandText();
							logError(msg);
							throw new FormException(msg);
						}

						break;

					// StreamTokenizer treats the single quote as a quote character by default, so
					// the quoted text arrives in sval and is taken as a literal path.
					case 39: // i.e. '
						attachments.add(st.sval);
						break;
					case StreamTokenizer.TT_EOL:
						break;
					default:
						if (String.valueOf((char) st.ttype).equals("'")) {
							attachments.add(st.sval);
						}
						break;
					}
				}
			} catch (IOException e) {
				String msg = "Script " + actionScriptId
						+ ": Error parsing stream " + getCommandText();
				logError(msg);
				throw new FormException(msg);
			}
		}

		// check that all files in the attachments list exist
		if (attachments != null && attachments.size() > 0) {
			// Every path, whether literal or from a field, is checked on the local file system
			// before anything is sent; the first missing one aborts the command.
			for (String fileName : attachments) {
				File f = new File(fileName);
				if (!f.exists()) {
					String msg = "Sendmail error: file attachment "
							+ fileName + " does not exist";
					logError(msg);
					throw new FormException(msg);
				}
			}
		}
		// Value attachments are gathered only after all file attachments have passed the existence
		// check.
		ArrayList<EmailTextAttachment> valueAttachments = doValueAttachments(ctx);
				
		RuntimeSource rs = getRuntimeSource(userState, sourceName);

		return rs.sendMail(userState, attachments, valueAttachments);
	}

	/**
	 * Builds text attachments from the VALUE_ATTACHMENTS section. It returns an empty list, not
	 * null, when the keyword is absent, and throws on the first token that is not a form field.
	 */
	private ArrayList<EmailTextAttachment> doValueAttachments(
			RunnableContext ctx) throws FormException {
		ArrayList<EmailTextAttachment> at = new ArrayList<EmailTextAttachment>();

		int value_att = StringUtil.indexOfIgnoreCase(getCommandText(),
				VALUE_ATTACHMENTS);
		if (value_att != -1) {
			// Get the form object for this wrapper
			Form form = getForm();

			/*
			 * Determine where the value attachments end
			 */
			int valueAttEnd = StringUtil.indexOfIgnoreCase(getCommandText(),
					ATTACHMENTS, value_att);
			
			// The end is searched only from the VALUE_ATTACHMENTS position onward, so an "
			// ATTACHMENTS " section placed earlier does not cut this one short.
			if (valueAttEnd == -1)
				valueAttEnd = getCommandText().length();
			

			String allValueAtt = getCommandText().substring(
					value_att + VALUE_ATTACHMENTS.length(), valueAttEnd);
			StringTokenizer st = new StringTokenizer(allValueAtt, " ");
			
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// The split is at the first colon. Example: "report.txt:NOTES" gives filename
				// "report.txt" and field NOTES; a plain "NOTES" leaves filename null.
				int colon = token.indexOf(":");
				String filename = null;
				String fldName = null;
				if (colon != -1) {
					filename = token.substring(0, colon);
					fldName = token.substring(colon + 1);
				} else {
					fldName = token;
				}
				
				fldName = fldName.toUpperCase();
										
				if (new Utility().isFormField(fldName, form,
						(ScriptContext) ctx)) {
					String fldValue = new Utility()
							.getFieldPresentationValue(fldName, form,
									(ScriptContext) ctx);
					
					// The field's presentation value becomes the attachment body and is added
					// without a null check, unlike file attachments.
					at.add(new EmailTextAttachment(filename,fldValue));
					
				}
				else {
					String msg = "Script " + actionScriptId + " - "
					+ "Invalid Field " + fldName + " in command>"
					+ getCommandText();
					logError(msg);
					throw new FormException(msg);
				}				
								
			}
			
		}

				
		return at;
	}

}
