/*
 * Switches the form's presentation template to the id given at construction, unless the form is an
 * integration form, in which case it returns "NOT_EXECUTED". The special value "$NULL" becomes an
 * empty id, which is then applied like any other id. The template is left unchanged only when the
 * current id is non-empty and equals the requested one.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.events.RunnableContext;

import org.apache.log4j.Logger;

public class SetTemplateCommand extends Command {
	private static final Logger log = Logger.getLogger(SetTemplateCommand.class);

	String templateId = "";

	private static final String NULL = "$NULL";

	public SetTemplateCommand(String commandIn, String templateId, String actionScriptIdIn) {
		super(commandIn, actionScriptIdIn);
		// Maps the script literal "$NULL" to an empty template id. Any other value is kept as
		// given.
		this.templateId = (StringUtil.areStringsEqual(NULL, templateId) ? "" : templateId);
	}

	@Override
	public String execute(RunnableContext ctx) throws FormException {
		Form form = getForm();
		performWorkflowCheck();

		if (form.isIntegrationForm()) {
			logInfo("Command is not applicable to an integration form and has been ignored: " + getCommandText());
			return "NOT_EXECUTED";
		}

		logInfo("executing SET TEMPLATE " + this.templateId);

		FormUserState formState = ((RequestScriptContext) this.scriptContext).getFormUserState();
		String currentTemplateId = formState.getHeadlessCacheKey().getTemplateId();

		// When the current id is empty, the template is set every time, even if the requested id
		// is also empty.
		if ((!StringUtil.isStringNullOrEmpty(currentTemplateId)) && (StringUtil.areStringsEqual(this.templateId, currentTemplateId))) {
			if (log.isDebugEnabled())
				log.debug("Not changing template - same one requested");
		} else {
			formState.setPresentationTemplateId(this.templateId);
		}

		return "OK";
	}
}
