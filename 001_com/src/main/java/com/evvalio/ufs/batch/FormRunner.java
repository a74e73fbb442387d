package com.evvalio.ufs.batch;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;

import java.util.ArrayList;
import java.util.List;

/**
 * Scheduled task to run a form.
 */
public class FormRunner extends ExecutableTask {

    /**
     * Name under which the scheduler supplies the form id.
     */
    private static final String PARAMETER_FORM_ID = "FORM_ID";
    private static final String PARAMETER_FORM_ID_DESCRIPTION = "Form to run";
    
    /**
     * Execute the task. Throws an exception if the task
     * fails to complete succesfully.
     */
    @Override
    public int execute() throws ScheduledTaskAbortException { 
        // A missing FORM_ID aborts the task before any user state is created.
        String formId = (String)getParameterValue(PARAMETER_FORM_ID);
        // check that the form to execute is specified
        if (formId == null) {
            log("FORM_ID parameter not specified");
            throw new ScheduledTaskAbortException();
        }
        UserState userState = initialise(formId);
        run(userState);
        log("Execution of form " + formId + " successful");
        // Success returns 0; every failure is reported by throwing ScheduledTaskAbortException
        // instead.
        return 0;
    }
    
    /**
     * Describe the form id parameter accepted by this task
     */
    @Override
	public List getParameters() {
		// The task takes exactly one parameter, the form id.
		ArrayList list = new ArrayList(1);
        ScheduledTaskParameter parm = new ScheduledTaskParameter(PARAMETER_FORM_ID, "Character", PARAMETER_FORM_ID_DESCRIPTION, true);
		list.add(parm);
		return list;
	}
	
	/**
	 * Initialise the form's UserState
	 * @throws ScheduledTaskAbortException
	 */
    private UserState initialise(String formId) throws ScheduledTaskAbortException {
        try {
            UserState userState = new UserState();
            userState.setFormEngine(proxy.getFormEngine());
            Entity entity = Form.getEntity(formId, 0);
            FormUserState formstate = userState.setUserForm(entity, false);
            // Batch mode is set on the form state before any request is created from it.
            formstate.setBatchMode(true);
            return userState;
        } catch (FormException fe) {
            // A FormException raised while loading the form is logged and turned into an abort.
            log("Execution of form failed - " + fe.getMessage());
            throw new ScheduledTaskAbortException();
        }
    }
	
	/**
     * Get the ID of the default language.
     * @throws ScheduledTaskAbortException
	 */
	private String getDefaultLanguage() throws ScheduledTaskAbortException {
		return proxy.getFormEngine().getLanguages().getDefaultLanguage();
	}
	
	/**
	 * Run the form by executing the planned events
	 * @param userState
	 * @throws ScheduledTaskAbortException
	 */
	private void run(UserState userState) throws ScheduledTaskAbortException {
	    try {
            Request request = userState.newRequest();
            Executable executable = planExecution(request);
            request.execute(executable);
        } catch (FormException fe) {
            // Any FormException raised during execution is logged and turned into an abort, so the
            // caller never sees the FormException itself.
            log("Error during form execution - " + fe.getMessage());
	        throw new ScheduledTaskAbortException();
        }
	}

    /**
     * Plan the form execution - 
     *  a B event followed by an A event
     * @param request
     * @return the planned execution
     */
	private Executable planExecution(Request request) throws FormException {
        SuspendableContainerExecutable plan = new SuspendableContainerExecutable();
        RuntimeForm runtimeForm = request.getUserForm().getRuntimeHeadless();
        // The B event node is added before the A node, so the plan holds them in that order.
        EventNode eventNode = runtimeForm.makeEventNode('B');
        plan.addChild(eventNode);
        eventNode = runtimeForm.makeEventNode('A');
        plan.addChild(eventNode);
        return plan;
	}

}
