package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.beans.FormBean;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.UserMessage;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.TextReference;

import welteren.HttpRegister;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;

/**
 * <CODE><B>FormInterface</B></CODE>
 */

public class UFSFormInterface
    implements Serializable {
    
    
	/**
	 * Every FormInterface is associated with a specific script context
	 */

	private transient ScriptContext scriptContext;

    /**
     * Reference to current User of the EBase Forms System
     */

    private transient HeadlessUserState internalHeadlessUserState;
    
    
    
    /**
     * Message used when the running script is not owned by a control event, so there is no control
     * to attach a message to.
     */
    private static final String ERROR_MESSAGE1 = "Cannot add a message at this point - this is only possible for functions associated with control events";
    /**
     * The control is resolved before the user state is checked, so a script outside a control
     * event always gets a FormException, even in headless mode. Only type 'E' stops further script
     * processing; 'W' adds the message and lets processing continue.
     */
    private void addMessageToControl(char messageType, int messageNo, Vector messageParameters) throws FormException {
        RuntimeControl runtimeControl = getCurrentRuntimeControl(); //throws exception if we cannot find 
        
        Vector parameters = messageParameters;
        if (parameters == null) {
            parameters = new Vector();
        }
        
        HeadlessUserState headlessUserState = getHeadlessUserState();
        // A headless (non-form) user state has no page controls to show a message, so this returns
        // without error and without stopping scripts.
        if (!(headlessUserState instanceof FormUserState)) return; // can't add messages in non form mode of operation
        FormUserState formUserState = (FormUserState)headlessUserState;
        
        UserMessage message = RuntimeControl.makeMessage(formUserState, messageNo, messageType, messageParameters);

        runtimeControl.addMessage_script(formUserState, message, null);
        
        // Only an error message ends execution; any other type falls through with processing still
        // running.
        switch (messageType) {
        case 'E':
            scriptContext.terminateExecution(null, null, true);   // will tell the flow control to stop further scripts and therefore, further processing
            break;        
        }
        
        
    }
    
    
    /**
     * 
     * @return RuntimeControl that this script function belongs to
     * @throws FormException if the script is not associated with a control event
     */
    private RuntimeControl getCurrentRuntimeControl() throws FormException {
        // Requires scriptContext to be an EventScriptContext. A null owner fails the instanceof
        // test and reaches the FormException below.
        EventScriptOwner owner = ((EventScriptContext)scriptContext).getEventScriptOwner();
        if (owner instanceof ControlEventScriptOwner) return ((ControlEventScriptOwner)owner).getRuntimeControl((EventScriptContext)scriptContext);
        throw new FormException(ERROR_MESSAGE1);
    }

    
    
    
    /**
	 * 
	 * @return the current user state
	 */
    public HeadlessUserState getHeadlessUserState() {
    	return internalHeadlessUserState;
    } 
  
    /**
     * If processing a form, then it is possible to request the current page
     * @return the current page for a form, otherwise null
     */
    public String getCurrentPage() {
    	
      // A ClassCastException from the user state is reported as "no current page" (null) and not
      // passed to the caller.
      try {
        HeadlessUserState headlessUserState = getHeadlessUserState();
        if (headlessUserState == null) return null;
        if (headlessUserState instanceof FormUserState) {
            FormUserState formUserState = (FormUserState) headlessUserState;
            
            // A form with no current page yields null rather than a failure.
            if (formUserState.getCurrentPage()== null)
            	return null;
            return formUserState.getCurrentPage().getPageName();
            
        } else {
          return null;
        }
      } catch (ClassCastException e) {
         return null;
      }
    
      
    }
    
    /**
     * Returns the value of a field on this form, otherwise null.
     * @param fieldName name of the field to use
     * @return String representation of that field's value
     */
    public String getFieldValue (String fieldName) {
        // Returns null when there is no user state, when the field cannot be found, or when
        // producing the presentation value throws FormException.
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        if (headlessWrapper == null) return null;
        ScriptFieldValue sf = headlessWrapper.findScriptField(scriptContext,fieldName);
        if (sf == null) return null;
        try {
            return sf.getScriptFieldPresentationValue(true);
        } catch (FormException fe) {
        	return null;
        }
    }
    
    /**
     * Returns the form name.
     * @return Form name
     */
    public String getFormName() {
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        if (headlessWrapper == null) return null;
        // The form's id is what is returned as its name.
        return headlessWrapper.getRuntimeHeadless().getForm().getId();
    }
    
 
    /**
     * Returns the page names of a form.
     * @return names of the non-final pages in page sequence, followed by all remaining
     * pages of the form if allPages is true; null if not processing a form
     */
    public Object[] getPages(boolean allPages) {
   
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        // Only form processing has pages; a headless wrapper yields null rather than an empty
        // array.
        if (headlessWrapper== null || !(headlessWrapper instanceof RuntimeFormWrapper)) return null;
        
        ArrayList pageNames=new ArrayList();
    
        RuntimeFormWrapper formWrapper = (RuntimeFormWrapper)headlessWrapper;
        Form form = formWrapper.getDesignedForm();
        
        // Page names are built in two passes. First the runtime page chain is followed from the
        // first page, skipping final pages. Then, if allPages is set, every designed page whose
        // name is not yet listed is appended in enumeration order. Example: chain A→B→F (F final)
        // on a form with pages A, B, C, F gives [A, B], or [A, B, C, F] with allPages.
        int firstPage = form.getFirstPageId();
        
        RuntimePageWrapper rpw;
        
        // The walk ends when getNextPage returns null.
        for (rpw = formWrapper.getPage(Integer.valueOf(firstPage));rpw != null;rpw = rpw.getNextPage()) {
          if (!rpw.getRuntimePage().isFinalPage()) {
            pageNames.add(rpw.getDesignedPage().getPageName());
          }
        }
        
        if (allPages) {
            Enumeration e = form.getPages().elements();
           
            while (e.hasMoreElements()) {
                Page formPage =  (Page)e.nextElement();
              // The name check stops sequence pages from being listed twice.
              if (!pageNames.contains(formPage.getPageName())) 
                pageNames.add(formPage.getPageName());  
            }
            
        }
        
        // The elements are page-name Strings, returned as Object[].
        return pageNames.toArray();
    
    }
    
    /************************************************************
     * <B>getText</B>
     * <P>
     * Given a textId, retrieve the text from the Local texts, falling back
     * to the System texts, or NULL if the text cannot be retrieved.
     *
     * @param    textId  The textId for which the associated   *
     * text may be retrieved from the associated Texts.*
     *************************************************************/
    
    public String getText (int textId) {
    	 // Looks in the "Local" namespace first and only falls back to "System" when the local
    	 // text is null or empty. Example: textId 12 looks up "12" in Local, then "12" in System.
    	 // A FormException from either lookup yields null.
    	 RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
    	 if (headlessWrapper== null)
    	 	return null;
    	 
    	 try {
    	 	TextReference textRef = new TextReference(String.valueOf(textId),"Local");
    	 
	    	 String t = headlessWrapper.getText(textRef);    
	    	 if (StringUtil.isStringNullOrEmpty(t)) {
	    	 	 textRef = new TextReference(String.valueOf(textId),"System");
	    	 	 t = headlessWrapper.getText(textRef);    
                
	    	 }
	    	 return t;
    	 } catch (FormException fe) {
            return null;
    	 }
    }
    
     /************************************************************
     * <B>getText</B>
     * <P>
     * Given a textReference (textId and namespace), retrieve the text from the Texts.
     *   or NULL if the text cannot be retrieved.
     *
     * @param    textId  The textId to return
     * @param namespace  the namespace to use
     *                              
     *
     *************************************************************/
    
    
    public String getText (String textId, String namespace) {
    	 // No fallback here; the namespace is used exactly as given.
    	 RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
    	 if (headlessWrapper== null)
    	 	return null;
    	 
    	 
    	 try {
    	 	
    	 	return headlessWrapper.getText(new TextReference(textId,namespace));
    	 
    	 } catch (FormException fe) {
            return null;
    	 }
    	 
    }
    
   
    
    /**
 * Adds an error message to the current control via script and
 * stops further script processing.
 * @param messageNo
 * @param messageParameters
 */
    
    public void setErrorMessage(int messageNo, Vector messageParameters) throws FormException {
        // An 'E' message also terminates further script execution for this event.
        addMessageToControl('E', messageNo, messageParameters);
    }


/**
 * Adds an error message with the given text to the current control via
 * script and stops further script processing.
 * @param messageText
 */
    
   
    public void setErrorMessage(String messageText) throws FormException {
       // Unlike the numbered variant, form mode is checked before the control is resolved. A
       // headless script therefore returns silently, while a form script outside a control event
       // gets a FormException before any message is added.
       RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
       
       if (headlessWrapper== null || !(headlessWrapper instanceof RuntimeFormWrapper))
           return;
       
       RuntimeFormWrapper formWrapper = (RuntimeFormWrapper)headlessWrapper;
       
       FormUserState formUserState = formWrapper.getUserState();
       
       RuntimeControl runtimeControl = getCurrentRuntimeControl();
       UserMessage message = formWrapper.createBasicUserMessage(messageText , 'E');
       

       runtimeControl.addMessage_script(formUserState, message, null);
      
       scriptContext.terminateExecution(null, null, true);   // will tell the flow control to stop further scripts and therefore, further processing
     
    
    
    
    }
    

    /**
     * Replaces the display list of a form field. The name is mapped through getRelativeFieldName
     * before lookup. Does nothing outside form mode or when the form has no user state.
     */
    public void setFieldList (String fieldName, Vector values) throws FormException  {
        
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        
        if (headlessWrapper == null || !(headlessWrapper instanceof RuntimeFormWrapper))
            return;
        
        RuntimeFormWrapper formWrapper = (RuntimeFormWrapper)headlessWrapper;
        
        FormUserState formUserState = formWrapper.getUserState();
        
        if (formUserState != null) {
            
            // An unknown field is an error rather than a silent no-op.
            RuntimeFormFieldWrapper fieldWrapper = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(getRelativeFieldName(fieldName));
            if (fieldWrapper == null)
                throw new FormException("Invalid field name ("+getRelativeFieldName(fieldName)+") as destination for List");
            
            
            // The custom-list flag is set even when values is empty, so an empty Vector still
            // yields a custom, empty list.
            fieldWrapper.setCustomListExists(true);
            
            // The values are copied into a new ArrayList, so later changes to the caller's Vector
            // do not alter the list. A null values argument fails here.
            fieldWrapper.setListDisplayValues(  new ArrayList(values));
            
            
        }
    }
    
    
 
/**
 * Sets the value of the named field.
 * @param fieldName
 * @param value
 */
    
    public void setFieldValue(String fieldName, Object value) throws FormException {
        // Does nothing when there is no user state. An unknown field throws, with the relative
        // name in the message.
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        if (headlessWrapper== null)
            return;
        
        RuntimeFieldWrapper fieldWrapper = headlessWrapper.getFieldWrapper(fieldName);
        if (fieldWrapper == null) throw new FormException("Invalid field name: "+getRelativeFieldName(fieldName));            
        
        fieldWrapper.setObjectValue(value);
    
    
    }
    
    /**
     * The warning is attached to the current control and scripts keep running.
     */
    public void setWarningMessage(int messageNo, Vector messageParameters) throws FormException {
        addMessageToControl('W', messageNo, messageParameters);
    }
    
 
    /**
     * ScratchPadObjects may be used to store application-related information for the user session.
     * @param name           The name of the variable to set.
     * @param obj            The value of the variable to set.
     */   
     
    public void addScratchPadObject (String name, Object obj) {
     	// Precondition: a user state with a runtime wrapper must be set. Scratchpad objects are
     	// held by the form engine proxy, not by this interface.
     	RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
     	headlessWrapper.getUserState().getFormEngine().getProxy().addScratchPadObject(name, obj);
    
    } 
    
    
    /**
     * Package-private so UFSFormInterfaceAccess can reach the runtime wrapper. Returns null when
     * no user state is set.
     */
    RuntimeHeadlessWrapper getRuntimeHeadlessWrapper() {
        HeadlessUserState headlessUserState = getHeadlessUserState();
        if (headlessUserState == null) return null;
        return headlessUserState.getRuntimeWrapper();
        
    }
    
    /**
     * ScratchPadObjects may be used to store application-related information for the user session.
     * @param name                   The name of the variable to get.
     * @return                       The value previously set using addScratchPadObject.
     */    
     
    public Object getScratchPadObject (String name) {
        
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
    	
         return headlessWrapper.getUserState().getFormEngine().getProxy().getScratchPadObject(name);
    
    }

    /**
     * Removes a previously set scratchpad object
     * @param name
     */
    public void removeScratchPadObject(String name) {
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        headlessWrapper.getUserState().getFormEngine().getProxy().removeScratchPadObject(name);
    
    }
    

    // registers the EventScriptContext the interface operates in
    public void setScriptContext(EventScriptContext scriptContext) {
        // scriptContext is transient, so after deserialization it is null until set again here.
        this.scriptContext = scriptContext;
    }
    
    /**
     * A name is mapped only for global scripts running inside a component; both conditions must
     * hold. Otherwise, including when no EventScriptContext is set, the name is returned
     * unchanged.
     */
    public String getRelativeFieldName(String fieldName) {
        
        
        if (!(scriptContext instanceof EventScriptContext)) return fieldName;
        
        EventScriptContext esc = (EventScriptContext)scriptContext;
        if (!esc.isComponent() || !esc.isGlobalScript()) return fieldName;
        Form form = esc.getForm();
        return form.getRuntimeFieldNameForFPL(fieldName, esc.getComponentPrefix()); 
      
    }
    
    /**
     * Same mapping rule as getRelativeFieldName, applied to page names.
     */
    public String getRelativePageName(String pageName) {
  
        if (!(scriptContext instanceof EventScriptContext)) return pageName;
        
        EventScriptContext esc = (EventScriptContext)scriptContext;
        if (!esc.isComponent() || !esc.isGlobalScript()) return pageName;
        Form form = esc.getForm();
        return form.getRuntimePageNameForFPL(pageName, esc.getComponentPrefix()); 
              
        
    }
    
    /**
     * Same mapping rule as getRelativeFieldName, applied to text ids.
     */
    public String getRelativeTextId(String textId) {
  
        if (!(scriptContext instanceof EventScriptContext)) return textId;
        
        EventScriptContext esc = (EventScriptContext)scriptContext;
        if (!esc.isComponent() || !esc.isGlobalScript()) return textId;
        Form form = esc.getForm();
        return form.getRuntimeTextIdForFPL(textId, esc.getComponentPrefix()); 
     
    
    }
    
    
/**
 * Not implemented; always returns null.
 * @param tableFieldName
 * @return null
 * @throws FormException
 */
    public TableDataInterface getTableData (String tableFieldName) throws FormException {
        return null;
    
    }
    
/**
 * Not implemented; does nothing.
 * @param tableFieldName
 * @param tableData
 * @throws FormException
 */
    
    
    public void setTableData(String tableFieldName, TableDataInterface tableData) throws FormException {
    }
    
    /**
     * Inserts a row into the named table field.
     * @param tableFieldName the table field to insert into
     * @param empty whether the new row is empty
     * @throws FormException if the table field cannot be found
     */

    public void insertRow(String tableFieldName, boolean empty) throws FormException {
        
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        // Precondition: a user state with a runtime wrapper must be set. An unknown table name
        // throws FormException.
        RuntimeTableFieldWrapper wrapper = headlessWrapper.getTableFieldWrapper(tableFieldName);
        if (wrapper == null) throw new FormException("Cannot find runtime table field: "+getRelativeFieldName(tableFieldName));
        
        wrapper.insertRow(empty, TableStorageManager.ADD_ROWS_EVENT_FPL_COMMAND);
        
    }
     
    public void deleteAllRows(String tableFieldName)  throws FormException {
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        RuntimeTableFieldWrapper wrapper = headlessWrapper.getTableFieldWrapper(tableFieldName);
        // Also thrown when the named field exists but is not a table field.
        if (wrapper == null) throw new FormException("Field is not a table: "+getRelativeFieldName(tableFieldName));
        wrapper.deleteAllRows(true);
        
    
    }
    
    

    /**
     * These presentation settings come from EbaseSession, not from the user state held by this
     * interface.
     */
    public boolean isJavascriptEnabled()     {return EbaseSession.getPresentationAttributes().isJavascriptEnabled();}

    public int getZoomAmount()               {return EbaseSession.getPresentationAttributes().getPresentationPreferences().getZoomAmount();}
    

    public boolean isDisplayInColour()       {return EbaseSession.getPresentationAttributes().getPresentationPreferences().isDisplayInColour();}
    

    public boolean isUseStylesheets()        {return EbaseSession.getPresentationAttributes().getPresentationPreferences().isUseStylesheets();}
    
    
    
    
    
    /**
     * Returns the input unchanged.
     */
    public String calculateFontSize(String s) {
    	return s;
    }



    public HttpSession getSessionContext() {
        // The HTTP session comes from HttpRegister and is independent of the user state held here.
        return HttpRegister.getHttpSession();
    }
    
    
    
    
    /**
    * <B>getFormSessionContext</B>
    * <P>
    * Return the current FormSession object.
    *
    * @return     <CODE>FormSession</CODE> if form session exists, otherwise null.
    */
    
    public FormSession getFormSessionContext() {
    	return EbaseFormSession.getFormSession();
    }

    /**
    * <B>logFormError</B>
    * <P>
    * Write a message to the server log as an error.
    *
    * @param   errorMsg           The error message to write to the server log.
    *
    */
    
    public void logFormError(String errorMsg) {
    	ELogger.log(Level.ERROR, errorMsg, true);
    }

    /**
    * <B>logFormInfo</B>
    * <P>
    * Write a message to the server log as an informational message.
    *
    * @param   infoMsg           The information message to write to the server log.
    *
    *
    */
    
    public void logFormInfo(String infoMsg) {
    	ELogger.log(Level.INFO, infoMsg, true);
    }

    /**
    * <B>isBatchMode</B>
    * <P>
    * Returns true if the current form is being executed in batch mode.
    * @return if in batch mode
    *
    */
    
    public boolean isBatchMode() {
    	RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
    	// Precondition: a user state with a runtime wrapper must be set.
    	return FormUserState.isBatchMode(headlessWrapper.getUserState());
    }

	/**
	* <B>rollbackTransaction</B>
	* <P>
	* Rolls back and restarts the current transaction.
	*
	* @throws     FormTransactionException
	*
	*/
         
    
    public void rollbackTransaction () throws FormTransactionException {
    	RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
		// The transaction is restarted, so work done by later scripts runs in a new transaction.
		TransactionManager.rollbackAndRestartTransaction(headlessWrapper.getUserState().getFormEngine().getProxy());
	}

    /**
	* <B>commitTransaction</B>
	* <P>
	* Commits and restarts the current transaction.
    *
    * @throws     FormTransactionException
	*
	*/
         
         
    
    public void commitTransaction () throws FormTransactionException {
    	RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
		TransactionManager.commitAndRestartTransaction(headlessWrapper.getUserState().getFormEngine().getProxy());
		
	}

    /**
    * <B>getMessageText</B>
    * <P>
    * Obtain a message associated with a messageId/project in the current users' language.
    * @return  message, 
    * @param  project project to use in message lookup
    * @param  messageId message id to use in message lookup
    * 
    * @param parms                attached parameters to message.
    *
    *************************************************************/
    
    
    public String getMessageText(String project,int messageId, Vector parms) throws FormException {
    	RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        String[] fallbackLanguages = headlessWrapper.getUsersLanguage().getFallbackLanguages();
        // The message is resolved against the user's language fallback list, in the order that
        // list gives.
        UserMessage um = headlessWrapper.createUserMessage(messageId,project, fallbackLanguages, 'X', parms);
		return um.getMessage();
	}
   
    
    public FormBean getForm() {
        // A new FormBean is built on every call from the current script context and user state.
        return new FormBean(scriptContext,getHeadlessUserState());
    
    }
    
    public FormInterfaceLogger getLogger() {
        RuntimeHeadlessWrapper headlessWrapper = getRuntimeHeadlessWrapper();
        Form form = headlessWrapper.getRuntimeHeadless().getForm();
        // A new logger is created on every call for the current form.
        return new FormInterfaceLogger(form);
    }
   
    
    /**
     * Creates a form interface for the current form user state of the form session.
     *
     * @return a form interface for the current form user state, otherwise null
     */
    public static UFSFormInterface getFormInterface() {
        // Returns null when there is no form session or no current form user state. The returned
        // instance has no script context, so methods that use it need setScriptContext first.
        EbaseFormSession ebaseFormSession = EbaseFormSession.getFormSession();
        if (ebaseFormSession == null) return null;
        
        FormUserState formState = ebaseFormSession.getCurrentFormUserState();
        if (formState == null) return null;
        return new UFSFormInterface(formState);
    }
    
    
    

  	/**
     * Constructor sets the current user state.
     * 
     */
    
    public UFSFormInterface(HeadlessUserState hadlessUserState) {
        // Only the user state is set here; scriptContext stays null until setScriptContext is
        // called.
        internalHeadlessUserState = hadlessUserState;
    }
    
    
    
    /**
     * Sets the current user state.
     */
    public void setHeadlessUserState(HeadlessUserState hadlessUserState) {
        // The user state is transient as well and must be set again after deserialization.
        this.internalHeadlessUserState = hadlessUserState;
    }
    

    public ScriptContext getScriptContext() {
        return this.scriptContext;
    }

    

}
