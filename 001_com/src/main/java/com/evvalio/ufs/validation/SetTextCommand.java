/*
 * Overrides a form text for the current run, using either a literal value or the text of another
 * local text id in the user's language. The target id goes to the "System" namespace when it is a
 * whole number from 1 to 999, and to "Local" otherwise. A source id always refers to a local text
 * and takes precedence over the literal value.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.TextReference;

public class SetTextCommand extends Command {
	String sourceTextId;
	String targetTextId;
	String fieldValue;

	public SetTextCommand(String commandIn,
                          String targetTextIdIn,
                          String sourceTextIdIn,
                          String fieldValueIn,
                          String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		sourceTextId = sourceTextIdIn;
		targetTextId = targetTextIdIn;
		fieldValue = fieldValueIn;
	}

	public String execute(RunnableContext ctx) throws FormException {
		performWorkflowCheck();
		logInfo("executing " + getCommandText());

		String namespace = isLegacyReferenceToSystemText(targetTextId) ? "System" : "Local";
		TextReference targetTextRef = new TextReference(targetTextId, namespace);

		String newValue = fieldValue;
		// When a source id is given, fieldValue is ignored.
		if (!StringUtil.isStringNullOrEmpty(sourceTextId)) {
			// then it's a form text id
			RuntimeHeadlessWrapper runtimeHeadless = ScriptContext.getRuntimeWrapper(ctx);
			TextReference sourceTextRef = new TextReference(sourceTextId, "Local");

			String language = runtimeHeadless.getUsersLanguage().getLanguageId();
			// Only the user's language is passed, and field substitutions are not applied to the
			// copied text.
			newValue = runtimeHeadless.getText_noFieldSubstitutions(sourceTextRef, new String[] { language });
		}

		ScriptContext.getRuntimeWrapper(ctx).setOverrideText(targetTextRef, newValue);

		return "OK";
	}

	/**
	 * Decides the namespace from the id's form. For example, "42" gives true, while "0", "1000",
	 * "-5" and "ABC" give false. A null id also gives false, because Integer.valueOf(null) throws
	 * NumberFormatException.
	 */
	private boolean isLegacyReferenceToSystemText(String textId) {

        Integer in;
        try {
            in = Integer.valueOf(textId);
        } catch (NumberFormatException e) {
            return false;
        }
        int n = in;
		return n > 0 && n < 1000;
	}
}
