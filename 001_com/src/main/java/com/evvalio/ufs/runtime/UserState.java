package com.evvalio.ufs.runtime;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormStack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * User state model. It contains all the specific data information for the user session.
 * <p/>
 * User state is created when new user session begins, it sits through the whole execution of the
 * forms until user session ends.
 * <p/>
 * Also, there is a form stack - a list of running forms (first open form being at the bottom).
 */
public class UserState implements Serializable {
	/**
	 * Starts at 0 and is pre-incremented, so the first id handed out is 1.
	 */
	private int highformStateId = 0;

	private static final Logger log = Logger.getLogger(UserState.class);

	/**
	 * Not serialized. After deserialization getFormEngine fetches it again from the container.
	 */
	private transient FormEngine formEngine;

	private String latestCharEnc;

	private BrowserInfo browserInfo;

	private FormStack formStack;

	private boolean waitingForExternalReturn = false;

	private boolean javascriptEnabled = false;

	private String preferredLanguage;

	private Map<String,Object> objectMap = new HashMap<String,Object>(); 

	public UserState() {
		super();
		this.browserInfo = new BrowserInfo();
		this.formStack = new FormStack();
	}

	public Request newRequest() throws FormException {
		return new Request(this);
	}

	public String getLatestCharEnc() {
		return latestCharEnc;
	}

	public void setLatestCharEnc(String latestCharEnc) {
		this.latestCharEnc = latestCharEnc;
	}

	public boolean isJavascriptEnabled() {
		return javascriptEnabled;
	}

	public void setJavascriptEnabled(boolean javascriptEnabled) {
		this.javascriptEnabled = javascriptEnabled;
	}

	public BrowserInfo getBrowserInfo() {
		return browserInfo;
	}

	public void setFormEngine(FormEngine formEngine) {
		this.formEngine = formEngine;
	}

	public FormEngine getFormEngine() {
		if (formEngine == null)
			formEngine = FormEngineContainer.getFormEngine();
		return formEngine;
	}

	/**
	 * Returns the latest in the stack.
	 * 
	 * @return FormUserState
	 */
	public FormUserState getUserForm() {
		return formStack.peekForm();
	}

	/**
	 * Creates a new form user state for the given form entity and places it
	 * on top of the form stack.
	 * 
	 * @param componentEntity
	 * @param push
	 *            if false, the stack is purged first
	 * @return the new form user state
	 * @throws FormException
	 */
	public FormUserState setUserForm(Entity componentEntity, boolean push)
			throws FormException {
		// The new state is registered with its headless runtime before it is pushed. If that
		// throws, the stack is left unchanged.
		FormUserState formUserState = new FormUserState(this,
				componentEntity, getFormEngine());
		formUserState.getRuntimeHeadless().newFormUser(formUserState);

		setUserForm(formUserState, push);
		return formUserState;
	}

	/**
	 * Adds formuser to the top of the form stack, purging the stack first
	 * when not pushing.
	 * 
	 * @param formUserState
	 */
	private void setUserForm(FormUserState formUserState, boolean push) {
		// When not pushing, the stack is cleared first, so the new form is the only one on it.
		if (!push) {
			formStack.purgeStack();
		}
		formStack.pushForm(formUserState);
	}

	public FormUserState popTopUserForm() {
		// Returns the form now on top after the pop, not the one removed.
		formStack.popForm();
		return getUserForm();
	}

	/**
	 * Retrieves all the user forms.
	 * 
	 * @return formStack
	 */
	public FormStack getAllUserForms() {
		return formStack;
	}

	/**
	 * 
	 * @return formStack.size()
	 */
	public int getFormStackSize() {
		return formStack.size();
	}

	/**
	 * 
	 * @param index
	 * @return formStack.get(index)
	 * @description peek at the form at position index in the form stack. 
	 */
	public FormUserState getFormFromStack(int index) {
		return formStack.get(index);
	}

	/**
	 * 
	 * @param formId
	 * @param formStateId
	 * @return true if the stack contains form with the same Sequence.
	 */
	public boolean stackContainsFormWithHashCode(String formId, int formStateId) {
		return findFormInStack(formId, formStateId) != null;
	}
/**
 * 
 * @param formId
 * @param hashCodeId
 * @return result of private method findFormUserState
 */
	public FormUserState findFormInStack(String formId, int hashCodeId) {
		return findFormUserState(formId, hashCodeId);
	}

	/**
	 * A form only matches when both its identity and its state id agree. This tells apart two
	 * copies of the same form on the stack. The first match in stack iteration order wins; the
	 * other branches only log.
	 */
	private FormUserState findFormUserState(String formId, int formStateId) {
		for (FormUserState userState : formStack) {
			if (log.isDebugEnabled()) {
				log.debug("Finding form user state with form id " + formId
						+ " form state sequence " + formStateId);
			}
			int i = userState.getFormStateId();
			if (userState.getComponentEntity().getIdentity().equals(formId)
					&& i == formStateId) {
				if (log.isDebugEnabled()) {
					log.debug("Found user state with form id " + formId
							+ " form state sequence " + formStateId);
				}
				return userState;
			} else if (userState.getComponentEntity().getIdentity().equals(
					formId)) {
				if (log.isDebugEnabled()) {
					log
							.debug("Found user state with form id " + formId
									+ " BUT different form state sequence "
									+ formStateId
									+ " found form state sequence - " + i);
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("User State NOT found");
				}
			}
		}
		return null;
	}

	public void shuffleFormToTopOfStack(FormUserState requestedForm) {
		formStack.shuffleFormToTopOfStack(requestedForm);
	}

	/**
	 * Sets flag indicating if user state is waiting for external returns.
	 * 
	 * @param waiting
	 */
	public void setWaitingForExternalReturn(boolean waiting) {
		this.waitingForExternalReturn = waiting;
	}

	/**
	 * Gets flag indicating if user state is waiting for external returns.
	 * 
	 * @return waitingForExternalReturn
	 */
	public boolean isWaitingForExternalReturn() {
		return this.waitingForExternalReturn;
	}

	public Map<String,Object> getObjectMap() {
		return objectMap;
	}

	public void setObjectMap(Map<String,Object> objectMap) {
		this.objectMap = objectMap;
	}

	public Object getObjectFromMap(String key) {
		return this.objectMap.get(key);
	}

	public Object removeObjectFromMap(String key) {
		return this.objectMap.remove(key);
	}

	public void putObjectInMap(String key, Object object) {
		this.objectMap.put(key, object);
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}
	
	/**
	 * Synchronized so two callers never get the same id. Past Integer.MAX_VALUE the counter wraps
	 * to negative values.
	 */
	public synchronized int getNewFormStateUniqueId() {
		return ++highformStateId;
	}
}
