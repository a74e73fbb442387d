/*
 * Restores a saved form session, or asks the user for one. Without a save id, the plan ends by
 * setting a simulated popup URL for the save/restore page. With a save id, it puts the cached
 * runtime forms for that id back into the live cache and replaces the request's user state with
 * the saved one. It then rebuilds that user's locks and table observers, restarts the transaction,
 * and adds a restore-successful message to the current page. The restored state is also stored on
 * the action itself, so getState can return it after the plan has run.
 */
package com.evvalio.ufs.runtime.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.cache.EbaseCache;
import com.evvalio.ufs.designer.server.Lock;
import com.evvalio.ufs.designer.server.LockException;
import com.evvalio.ufs.designer.server.LockManager;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.repository.saveRestore.SaveRestoreUserRepository;
import com.evvalio.ufs.presentation.SimulatedPopupURLRequest;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeForm;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.UserState;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.utility.HttpUtil;

import java.util.ArrayList;

import org.apache.log4j.Level;

public class RestoreRequestAction extends ValidatingRequestAction {
	/**
	 * Set by RestoreExecutable through the request's action, not by the constructor; it is null
	 * until a restore runs and is left out of serialization.
	 */
	private transient UserState state;
	/**
	 * A null or empty value means the restore popup is shown instead of a restore.
	 */
	private String saveId;
	
	public RestoreRequestAction(String saveId){
		this.saveId = saveId;		
	}
	
	public String getLogMessage(Request request) {
		return "User has clicked restore form";
	}
	
	/**
	 * Inbound validation is off, so values on the current page are not checked before the restore.
	 */
	protected boolean doInboundValidation(FormUserState userState) {
		return false;
	}
	
	public Executable planExecution(Request request) throws FormException {
		SuspendableContainerExecutable plan = makeStandardPlan(request, false, false);
		plan.addChild(new RestoreExecutable(saveId));
		return plan;
	}
	
	private static class RestoreExecutable implements Executable {
		private String saveId;
		
		private RestoreExecutable(String saveId) {
			this.saveId = saveId;
		}
		public void execute(RunnableContext ctx) throws FormException {			
			if (StringUtil.isStringNullOrEmpty(saveId)){
				displayRestorePopup((RequestScriptContext)ctx);
			} else {
				restore((RequestScriptContext)ctx);
			}			
		}
		
		/**
		 * Runtime forms go into the live cache before the saved user state is installed; the
		 * remaining steps run only if the request then has a user form.
		 */
		private void restore(RequestScriptContext ctx) throws FormException{
			Request request = ctx.getRequest();
			IUFSServletContextProxy proxy = ctx.getFormEngine().getProxy();
			restoreRuntimeForms(saveId, proxy);
			restoreState(ctx, request, saveId, proxy);
			if (request.getUserForm() != null){
				// The current transaction is rolled back and a new one is started through the
				// proxy before the success message is added.
				TransactionManager.rollbackTransaction();
				TransactionManager.createNewTransaction(proxy);
				
	            RuntimeFormWrapper wrapper = request.getRuntimeFormWrapper();
	            ELogger.log(Level.INFO, "Restore successful for form " + wrapper.getId() + " with Save ID " + saveId, true);  
	            RuntimePage runtimePage = request.getUserForm().getCurrentRuntimePage();
	            RuntimeControl rootRuntimeControl = runtimePage.getRootRuntimeControl();
	            // The success text is created with type 'W' and attached to the page's root
	            // control rather than to a single field.
	            UserMessage message = wrapper.createBasicUserMessage(wrapper.getSystemText(SystemText.RESTORE_SUCCESSFUL), 'W');
	            rootRuntimeControl.addMessage(request.getUserForm(), message);	
			}			
		}
		
		@SuppressWarnings("unchecked")
		private void restoreRuntimeForms(String saveId, IUFSServletContextProxy proxy){
			// The mapping cache holds the list of runtime form keys stored under the save id; the
			// raw ArrayList cast is why the unchecked warning is suppressed.
			ArrayList<String> runtimeForms = (ArrayList)EbaseCache.getSaveRestoreUserHeadlessMappingCache().get(saveId, proxy);
			for (String runtimeForm : runtimeForms) {								
				RuntimeHeadless headless = EbaseCache.getSaveRestoreHeadlessCache().get(runtimeForm, proxy);
				// A saved form is added only if it is found and the live cache has nothing under
				// its key, so an existing live entry is never replaced.
				if (headless != null && EbaseCache.getRuntimeHeadlessCache().getQuiet(headless.getCacheKey()) == null) {
		            EbaseCache.getRuntimeHeadlessCache().putQuiet(headless.getCacheKey(), headless);
		        }
			}
		}
		
		private void restoreState(RequestScriptContext ctx, Request request, String saveId, 
			IUFSServletContextProxy proxy) throws FormException{
			SaveRestoreUserRepository.SaveRestoreUserDTO dto = EbaseCache.getSaveRestoreUserCache().get(saveId, proxy);		
			// The saved state is given the current form engine before it is installed on the
			// request.
			dto.getUserState().setFormEngine(ctx.getFormEngine());
			request.setUserState(dto.getUserState());
			FormUserState restoredState = request.getUserForm();
			// Every lock held under this user's unique string is released first, and the locks
			// listed in the saved state are then taken out again, so the held set matches what was
			// saved.
			proxy.getLockManager().releaseAllLocksForUser(LockManager.getUniqueUserString(restoredState));
			
			rebuildLocks(proxy, restoredState);
			recreateObservers(restoredState);
			// The saved lock list is cleared once its locks have been taken out again in the lock
			// manager.
			restoredState.setLocksHeld(null);
			((RestoreRequestAction)request.getRequestAction()).state = dto.getUserState();
		}
		
		/**
		 * Each table field of the restored headless form rebuilds its observers against that form.
		 */
		private void recreateObservers(FormUserState userState){
			RuntimeForm form = userState.getRuntimeHeadless();
			for (RuntimeTableField field : form.getRuntimeTableFields()) {
				field.createObservers(form);
			}
		}
		
		private void rebuildLocks(IUFSServletContextProxy proxy, FormUserState savedUserState) throws FormException{
			try{
				Lock[] savedLocks = savedUserState.getLocksHeld();
				// With no saved locks, nothing is taken out.
				if( savedLocks != null ) {
					String user = LockManager.getUniqueUserString( savedUserState);
					for(Lock lock : savedLocks){
						proxy.getLockManager().takeOutLock(lock.getElementType(), lock.getElementName(), user);
					}
				}
			} catch( LockException le ) {
				String message = "Restore processing failed: unable to restore locks";
		    	ELogger.log(Level.ERROR, message, true);
		    	throw new FormException( message );
			}
			
		}
		
		private void displayRestorePopup(RequestScriptContext ctx){
			Request request = ctx.getRequest();
			Form form = request.getUserForm().getForm();
		    // Builds a relative URL to the save/restore page with the form id, its restore text
		    // id, and Y or N for whether a password is required. For example, form F with a
		    // password gives
		    // SaveRestore?restoreForm=Y&formid=F&displayText=<id>&passwordRequired=Y before
		    // encoding.
		    String url = "SaveRestore" + "?restoreForm=Y" + 
		    	"&formid=" + form.getId() + 
		    	"&displayText=" + form.restoreInfoTextId + 
		    	"&passwordRequired=" + (form.isSaveRestorePassword() ? "Y" : "N");
		    url = HttpUtil.encodeURL(url);
		    request.setSimulatedPopupRequest(new SimulatedPopupURLRequest(url));			
		}
	}

	/**
	 * Returns the state installed by the last restore run through this action, or null if none has
	 * run.
	 */
	public UserState getState() {
		return state;
	}

}
