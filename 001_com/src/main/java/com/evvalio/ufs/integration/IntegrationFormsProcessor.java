/*
 * Runs headless integration forms and prepares the integration resources their business view uses.
 * runForm builds a script context and executes the form's 'I' event. On a FormException it falls
 * back to the form's 'E' event, rolling back the transaction first. Preparing resources follows a
 * fixed order, as IntegrationService.makeWebService uses it: resolve a service id to an entity,
 * create an IntegrationUserState for it, then find every integration custom source in the business
 * view and initialise one BindingResource per source.
 */
package com.evvalio.ufs.integration;

import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.mapping.IntegrationSourceHelper;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.IntegrationScriptContext;
import com.evvalio.ufs.runtime.IntegrationUserState;
import com.evvalio.ufs.runtime.eventScriptOwners.IntegrationEventScriptOwner;
import com.evvalio.ufs.runtime.events.EventNode;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.CustomResourceUserState;
import com.evvalio.ufs.runtime.resources.ResourceRequestInterfaceImpl;
import com.evvalio.ufs.runtime.resources.ResourceRequestRegister;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;

import org.apache.log4j.Level;

/**
 * Class that handles running of an integration form.
 * 
 */
public class IntegrationFormsProcessor {

	public final static String WEB_CALL = "Web";

	/** run an integration form */
	public static void runForm(IntegrationUserState userState, String source) throws FormException {
		Form form = userState.getRuntimeHeadless().getForm();
		// The END line below is skipped whenever an exception leaves the method, so a missing END
		// line marks a failed run.
		ELogger.log(Level.INFO, "** START EXECUTION OF INTEGRATION FORM " + form.getId() + " **", true);
		IntegrationScriptContext scriptContext = new IntegrationScriptContext(userState);
		scriptContext.setForm(form);
		try {
			// Only FormException triggers the error event; other runtime exceptions pass out
			// unhandled. An exception thrown by the error event itself is not caught and leaves
			// runForm.
			runIntegrationEvent(form, scriptContext, source);
		} catch (FormException fe) {
			// Call the error event (will throw form exception if no error
			// event)
			runErrorEvent(form, scriptContext, fe);
		}
		ELogger.log(Level.INFO, "** END EXECUTION OF INTEGRATION FORM " + form.getId() + " **", true);
	}

	/**
	 * Each RuntimeCustomSource in the business view needs an instance of the
	 * integration resource loaded. This method returns an initialised
	 * BindingResource for the RuntimeCustomSource that is passed in.
	 */

	public static BindingResource initialiseIntegrationResource(
	    RuntimeCustomSource runtimeCustomSource, HeadlessUserState userState) throws FormException {
		// This cast is unchecked here. The array overload validates every source first, but a
		// direct caller passing a source whose implementation is not a BindingResource gets a
		// ClassCastException.
		BindingResource ibr = (BindingResource) runtimeCustomSource.getCustomResourceImpl(userState);
		CustomResourceUserState customSourceState = (CustomResourceUserState) userState.getResourceUserState(
		    runtimeCustomSource, true);
		try {
			// The request registration is in force only while ibr.initialise runs. It is removed
			// in the finally block even when initialise throws, so it does not carry over into
			// later work.
			ResourceRequestRegister.setResourceRequest(customSourceState, userState);
			ResourceRequestInterfaceImpl resourceRequestInterface = new ResourceRequestInterfaceImpl(runtimeCustomSource);
			ibr.initialise(resourceRequestInterface);
			return ibr;
		} finally {
			ResourceRequestRegister.remove();
		}
	}

	/**
	 * create an instance of the integration resource for every custom source in
	 * the business view
	 */
	public static BindingResource[] initialiseIntegrationResource(HeadlessUserState userState) throws FormException {
		RuntimeCustomSource[] runtimeCustomSources = getRuntimeCustomSources(userState);
		// Result order matches the filtered source order. All sources were validated by
		// getRuntimeCustomSources before any one is initialised.
		BindingResource[] resources = new BindingResource[runtimeCustomSources.length];
		for (int i = 0; i < runtimeCustomSources.length; i++) {
			resources[i] = initialiseIntegrationResource(runtimeCustomSources[i], userState);
		}
		return resources;
	}

	private static RuntimeCustomSource[] getRuntimeCustomSources(HeadlessUserState userState) throws FormException {
		RuntimeBusinessView runtimeBusinessView = userState.getRuntimeHeadless().getRuntimeBusinessView();
		// Each of the three checks throws FormException: no business view, no integration source,
		// or a source whose implementation is not a BindingResource. Callers therefore never
		// receive an empty array.
		if (runtimeBusinessView == null) {
			throw new FormException("Business View is not configured for " + userState.getRootComponent().getId());
		}
		RuntimeCustomSource[] runtimeCustomSources = IntegrationSourceHelper.filterIntegrationSource(runtimeBusinessView);
		if (runtimeCustomSources.length == 0) {
			throw new FormException("No Integration Source found in business view - "
			    + runtimeBusinessView.getBusinessView().getBusinessViewId());
		}
		for (RuntimeCustomSource runtimeCustomSource : runtimeCustomSources) {
			Object obj = runtimeCustomSource.getCustomResourceImpl(userState);
			if (!(obj instanceof BindingResource)) {
				throw new FormException("Custom Source is not compatible with Integration resource");
			}
		}
		return runtimeCustomSources;
	}

	public static IntegrationUserState createUserState(Entity entity) throws FormException {
		// The state is created with a null first argument and then registered as the form user of
		// its own runtime headless before being returned.
		IntegrationUserState is = new IntegrationUserState(null, entity);
		is.getRuntimeHeadless().newFormUser(is);
		return is;
	}

	/**
	 * Get the entity associated with the service with id <code>serviceId</code>
	 */
	public static Entity getServiceEntity(String serviceId) {
		// Ids configured as system services get a system service entity; every other id is treated
		// as an integration service.
		if (Form.isConfiguredSystemService(serviceId)) {
			return StandaloneUFSComponent.makeSystemServiceEntity(serviceId);
		} else {
			return StandaloneUFSComponent.makeIntegrationServiceEntity(serviceId);
		}
	}

	private static void runIntegrationEvent(Form form, EventScriptContext scriptContext, String source)
	    throws FormException {

		IntegrationEventScriptOwner owner = new IntegrationEventScriptOwner();
		// 'I' selects the integration event. A form without one yields null, and the run then does
		// nothing and raises no error.
		EventNode eventNode = EventNode.makeNodeFromEvent(scriptContext.getRuntimeHeadless(), owner,
		    form.getEventSupporter(), 'I', null);
		// we may not have an integration event...
		if (eventNode != null) {
			// Set before execute so the event script can read where the call came from through
			// $INTEGRATION_CALL_SOURCE.
			scriptContext.getRuntimeWrapper().setScriptFieldValueFromScript(
			    SystemVariableType.$INTEGRATION_CALL_SOURCE, source);
			scriptContext.execute(eventNode);
		}
	}

	private static void runErrorEvent(Form form, EventScriptContext scriptContext, FormException fe) throws FormException {
		IntegrationEventScriptOwner owner = new IntegrationEventScriptOwner();
		// 'E' selects the error event, built the same way as the integration event.
		EventNode eventNode = EventNode.makeNodeFromEvent(scriptContext.getRuntimeHeadless(), owner,
		    form.getEventSupporter(), 'E', null);
		// When an error event exists, the failed work is rolled back and a fresh transaction
		// started, so the error script does not run inside the failed one. The exception message
		// is passed as $ABORT_MESSAGE, and the original exception is not rethrown.
		if (eventNode != null) { // we have an error event to run!
			// Rollback transaction and start a new one.
			TransactionManager.rollbackAndRestartTransaction(scriptContext.getFormEngine().getProxy());
			ELogger.log(Level.INFO, "Transaction rolled back", true);
			ELogger.log(Level.ERROR, "Running on error event for integration form " + form.getId(), true);
			scriptContext.getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$ABORT_MESSAGE,
			    fe.getMessage());
			scriptContext.execute(eventNode);
		} else {
			throw fe; // no error event, so rethrow the original exception
		}
	}
}
