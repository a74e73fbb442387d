package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.WFProcessFunctionFrame;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFInteractiveActivityEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFProcessEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFSystemActivityEntityType;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.process.ValidationResult;
import com.evvalio.ufs.workflow.server.process.Versioned;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;
import com.evvalio.ufs.workflow.server.process.activity.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Client-side model for one workflow process. dwp is the full process as held on the server and is
 * what gets validated and released. processModel is the single version currently shown in the
 * editor.
 */
public class WorkflowModel implements AbstractUFSComponentModel
{
	private WFProcessFunctionFrame functionFrame;
	
	private String processId;
	
	/** the currently selected ProcessModel version of the process. */
	private WFProcessModel processModel;
	
	/** the DesignerWorkflowProcess as retrieved from the server. */
	private DesignerWorkflowProcess dwp;
	
	
	public WorkflowModel(WFProcessFunctionFrame functionFrame )
	{
		this.functionFrame = functionFrame;
	}

	
	
	/**
	 * This method loads the designerWorkflowProcess from the server. The latest version is used as the basis
	 * to display the process in this editor.
	 */
	public void initLoadFromServer( Entity entity ) throws ServerRequestException, EntityReadOnlyException
	{
		// The processId field is set here and in initWithCopy. It is later used to request specific
		// versions from the server.
		processId = entity.getIdentity();
		
		// retrieve the DWP from the server
		dwp = getDesignerWorkflowProcessFromServer( entity, false );
		// Get the latest version for display.
		processModel = (WFProcessModel) dwp.getLatest();
		
		completeForDevelopment();
	}
	
	public void initWithCopy( Entity entity, Entity copyReq, Object[] args ) throws ServerRequestException, EntityReadOnlyException
	{
		// The identity of the new process. copyReq names the process being copied.
		processId = entity.getIdentity();

		// load in the latest version of the process to be copied.
		dwp = getDesignerWorkflowProcessFromServer( copyReq, true );
		functionFrame.setReadOnly( false );
		
		// If a deleted process already has the new name, the copy takes over that deleted process
		// instead of creating a new entity.
		boolean isReinstated = doesDeletedElementExist( processId );
		if ( !isReinstated )
		{																	 
			// set a new name on the copied object, ready to save for the first time
			dwp.setName( processId );
			// Points the job context id at the latest version's job context name so the copy
			// doesn't keep the source's id.
			dwp.getLatestProcessVersion().getJobContext().setId( dwp.getLatestProcessVersion().getJobContextName() );
			dwp.startFromLatestVersion();
		}
		else
		{
			// replace the deleted latest version and attach as owner
			supercedeDeletedProcess( processId, (WFProcessModel)dwp.getLatest() );
			
			// get the fresh latest version from the server
			dwp = getDesignerWorkflowProcessFromServer( entity, false );
		}
		
		// Get the latest version for display (also assigns ownership)
		processModel = (WFProcessModel) dwp.getLatest();
		
		// process the field mappings
		updateFieldMappingsForRenamedForm( "%WF_"+processId, "%WF_"+copyReq.getIdentity() );
		// The copy is marked changed before being written to the server.
		setChanged( true );
							
		// create or update the process on the server.
		if ( isReinstated )
		{
			// A reinstated process already exists, so it is updated. A fresh copy is created and
			// then opened with editEntity to take the lock.
			ServerCall.updateEntity( entity, null, dwp );
		}
		else
		{
			ServerCall.createEntity( entity, null, dwp, false );
			
			// To lock the newly created entity, we have to call editEntity now we've done the create.
	    	ServerCall.editEntity( entity );
		}
		
		// Runs last, after the server write, on the model that will be edited.
		completeForDevelopment();
	}
	
	
	public StandaloneUFSComponent getRootComponent()
	{
		return processModel.getProcessVersion().getJobContext();
	}
	
	
	/**
	 * Prepares the process model for editing in the designer.
	 * This method is called by the init methods.
	 */
	protected void completeForDevelopment()
	{
		processModel.completeForDevelopment();
	}

   
   /**
    * Attempts to obtain a DesignerWorkflowProcess from the server or throws relevant exceptions. 
    * Note that we explicitly tell the process which language to use.
    */
   public DesignerWorkflowProcess getDesignerWorkflowProcessFromServer( Entity entity, boolean readonly ) throws ServerRequestException, EntityReadOnlyException 
   {
		DesignerWorkflowProcess dwp;
		
		// The read-only path marks the frame read-only. The editable path goes through the frame's
		// own retrieve. The operating language is set either way.
		if ( readonly )
		{
			dwp = (DesignerWorkflowProcess) ServerCall.retrieveEntity_readOnly( entity );
			functionFrame.setReadOnly( true );
		}
		else
		{
			dwp = (DesignerWorkflowProcess) functionFrame.callRetrieveEntity();
		}
		
		dwp.setOperatingLanguage(DesignerFunctionFrame.applet.getUserLanguageId());
   	return dwp;
   }
   
   
   protected WFProcessModel getProcessModelVersionFromServer( Integer version ) throws Exception
   {
	   // get process model (of specified version) synchronously from the server
		WFProcessCommand clientCommand = new WFProcessCommand( ServerCommander.Instance().getSessionId());
		clientCommand.addParameter( "COMMAND_GET_SPECIFIC_VERSION", processId );
		clientCommand.addParameter( "PARAM_SPECIFIC_VERSION", version );
		
		Object result = ServerCommander.Instance().callServer( clientCommand );			
	
		// A WFProcessModel is returned and makes the frame read-only. A wrapped server exception
		// is rethrown. Any other result gives null.
		if ( result instanceof WFProcessModel )
		{
			WFProcessModel processModel = (WFProcessModel)result;
			
			// a specific version can only be accessed in readonly mode
			functionFrame.setReadOnly( true );
			
			return processModel;
		}
		else
			if ( result instanceof ExceptionWrapper )
			{
				throw ((ExceptionWrapper) result).exception;
			}
			else return null;
   }
   
	
	
   /**
    * Checks whether there is a deleted version of this process on the server
    */
   private boolean doesDeletedElementExist( String newValue )
   {
   	return ServerCall.isWFProcessDeleted( newValue );
   }
   
   
   /**
    * Asks the server to reinstate the deleted process with the specified name.
    * @param newVersion the process version to add to the reinstated process.
    */
   private void supercedeDeletedProcess( String processName, WFProcessModel newVersion ) throws ServerRequestException
   {
		WFProcessCommand clientCommand = new WFProcessCommand( ServerCommander.Instance().getSessionId());
		clientCommand.addParameter( "COMMAND_REINSTATE_DELETED", processName );
		// The given version replaces the latest version of the deleted process.
		clientCommand.addParameter( "PARAM_REPLACE_LATEST", newVersion );
		
		Object result = ServerCommander.Instance().callServer( clientCommand );
		if ( result instanceof ExceptionWrapper )
		{
			ExceptionWrapper ew = (ExceptionWrapper) result;
			ELogger.log(Level.ERROR, ew.exceptionMessage, false);
			throw new ServerRequestException( ew.exceptionMessage );
		}
   }   
   

   
   /**
    * This method references all occurrences of the sourceFormName and replaces the name with the newFormName
    * @param newFormName = the new form name
    * @param sourceFormName = the prefix of the form name to be replaced
    */
   protected void updateFieldMappingsForRenamedForm( String newFormName, String sourceFormName )
   {
   	getRootComponent().updateFieldMappingsForRenamedForm( newFormName, sourceFormName );
   }
   
   
   /**
    * Validates all aspects of the process (but does not include validation of field values)
    * @param saveIfSuccess - passed through to server 'validate' method. Causes an immediate save of the process if validation successful.
    * @return the ValidationResult as returned by the server.
    */
   public ValidationResult validateProcess( boolean saveIfSuccess )
   {		
   	WFProcessCommand clientCommand = new WFProcessCommand( ServerCommander.Instance().getSessionId());
   	clientCommand.addParameter( "COMMAND_VALIDATE", dwp );
   	
   	// Added only when a save was requested. Without it the command just validates.
   	if ( saveIfSuccess )
			clientCommand.addParameter( "PARAM_AND_SAVE", "" ); 

		// Assumes the server always answers with a ValidationResult. Any other type throws
		// ClassCastException here.
		return (ValidationResult) ServerCommander.Instance().callServer( clientCommand );
   }
   
   
   /**
    * Releases the current process version in the designer so that it is used when executing the process. This action is also responsible
    * for deciding what supporting process elements also need re-releasing.
    * @return true if the release action was successful.
    */
   public boolean releaseProcess()
   {
		// Validates and saves first. A failed validation stops the release before anything else
		// happens, and the details are left in the results panel.
		ValidationResult validationResult = validateProcess( true ); // true = save immediately if validation successful
		if ( !validationResult.isSuccess() )
		{
			DesignerHelper.displayErrorMessage( null, "Validation failed. See validation results panel for detailed error messages." );
			return false;
		}
   	
      // get a list of all unreleased/changed elements referenced by this process version
	   // (i.e. a list of the elements changed that are to be saved when releasing the process).
	   WFProcessCommand clientCommand = new WFProcessCommand( ServerCommander.Instance().getSessionId());
		// Asks the server for the elements used by the current version that would need
		// re-releasing, including the process itself.
		clientCommand.addParameter( "COMMAND_GET_UNRELEASED_ASSOCIATES", processModel.getProcessVersion() );
		
		Object result = ServerCommander.Instance().callServer( clientCommand );			
		
		if ( result instanceof ExceptionWrapper )
		{
			ExceptionWrapper ew = (ExceptionWrapper) result;
			ELogger.log(Level.ERROR, ew.exceptionMessage, false);
			DesignerHelper.displayErrorMessage( null, ew.exceptionMessage );
			return false;
		}
		
		List releaseCandidates = (List) result;
		
		// A null or empty list means there is nothing to release.
		if ( (releaseCandidates == null) || (releaseCandidates.size() == 0) )
		{
			DesignerHelper.displayInfoMessage( null, "No changes found" );
	   	return false;
		}
		else	
		{
			// 1 release candidate - only the process itself - is only found when there are no changes in the DWP
			if ( (releaseCandidates != null) && (releaseCandidates.size() == 1) && !dwp.isReleasable() )
			{
				DesignerHelper.displayInfoMessage( null, "No changes found" );
			   return false;
			}
			
			// ok - process is releasable, so set off a dialog that warns about what else is to be released
			boolean doRelease = false;

			// there may turn out to be nothing else to release (which is ok)
			List activities = new ArrayList();
			List processes = new ArrayList();
			// With exactly one candidate both lists stay empty, and the plain confirmation below
			// is shown instead.
			if ( (releaseCandidates != null) && (releaseCandidates.size() > 1) )
			{
				// notify user of what else will be released along with this process
				for ( Iterator iterator = releaseCandidates.iterator(); iterator.hasNext(); )
				{
					Versioned versioned = (Versioned) iterator.next();
					
					if ( versioned instanceof Activity )
						activities.add( versioned.getName());
					else
						if ( versioned instanceof WorkflowProcess && !versioned.getName().equals( processModel.getName() ) )
							processes.add( versioned.getName());
				}
				
				// Build the 'scrollable' confirmation dialog message.
				StringBuffer message = new StringBuffer();
				// Activities only gives "activities", both kinds give "activities and processes",
				// and processes only gives "processes".
				String types = ((activities.size() > 0) ? "activities" : "") + 
								((activities.size() > 0) && (processes.size() > 0) ? " and " : "") +
								((processes.size() > 0) ? "processes" : "");
				message.append( "The following " + types + " are used by this process and will also be released:");
				if ( activities.size() > 0 )
				{
					message.append( "\n\nActivities:" );
					for ( Iterator iterator = activities.iterator(); iterator.hasNext(); )
			   	  {
			   	    message.append( "\n   " +(String)iterator.next());
			   	  }
				}
				if ( processes.size() > 0 )
				{
					message.append( "\n\nProcesses:");
					for ( Iterator iterator = processes.iterator(); iterator.hasNext(); )
					   	  {
					   	    message.append( "\n   " +(String)iterator.next());
					   	  }
				}
				message.append( "\n\n(Note that this may not be the full set of supporting " + types + ".");
				message.append( " Only those which need to be re-released are included here)" );
				message.append( "\n\nDo you wish to continue?" );
				
				doRelease = DesignerHelper.displayScrollableConfirmationMessage( message.toString() );
			}
			else
			{
				// simple message since there are no other elements.
				doRelease = DesignerHelper.displayConfirmationMessage( null, "Save this process and release it as a new version?" );
			}
			
			if ( doRelease )
			{
				// also need to close any activity/process windows that are still open for elements to be released,
				// as a release creates a new version of the elements so the open windows will not match the model on the server.
				for ( Iterator iterator = processes.iterator(); iterator.hasNext(); )
				{
					String processId = (String)iterator.next();
					
					// construct entitys
					Entity processEntity = WFProcessEntityType.makeEntity( processId );
					
					// close any open frames for these elements
					DesignerFunctionFrame.applet.getDesktop().closeFrame2_ifFound( processEntity, false );
				}
				
				for ( Iterator iterator = activities.iterator(); iterator.hasNext(); )
				{
					String name = (String)iterator.next();
					// construct entitys
					Entity interativeEntity = WFInteractiveActivityEntityType.makeEntity( name );
					// A name alone doesn't say which kind of activity it is, so frames for both
					// interactive and system activities are closed.
					Entity systemEntity = WFSystemActivityEntityType.makeEntity( name );
					
					// close any open frames for these elements
					DesignerFunctionFrame.applet.getDesktop().closeFrame2_ifFound( interativeEntity, false );
					DesignerFunctionFrame.applet.getDesktop().closeFrame2_ifFound( systemEntity, false );
				}
				
				// do the release on the server
				// set the dwp and releaseCandidates into the process command
				clientCommand = new WFProcessCommand( ServerCommander.Instance().getSessionId());
				// Both the dwp and the exact candidate list shown to the user are sent, so the
				// server releases what was confirmed.
				clientCommand.addParameter( "COMMAND_RELEASE", dwp );
				clientCommand.addParameter( "PARAM_RELEASE_CANDIDATES", releaseCandidates );
				result = ServerCommander.Instance().callServer( clientCommand );			
				
				if ( result instanceof ExceptionWrapper )
				{
					ExceptionWrapper ew = (ExceptionWrapper) result;
					ELogger.log(Level.ERROR, ew.exceptionMessage, false);
					DesignerHelper.displayErrorMessage( null, ew.exceptionMessage );
					return false;
				}
				else
				{
					// A null result leaves dwp and processModel unchanged, but the method still
					// returns true.
					if ( result != null )
					{
						// use the released DWP returned by the server and edit its latest version
						dwp = (DesignerWorkflowProcess) result;
						// The released dwp replaces the local one, and its editable version
						// becomes the displayed model. Action states are refreshed to match.
						processModel = (WFProcessModel) dwp.edit();
						functionFrame.getEditor().getActions().setActionStates();
					}
				}
			}
		}
		// Also reached when the user declines the confirmation, so true does not by itself mean a
		// release took place.
		return true;
   }


   public void setChanged( boolean changed )
   {
   	processModel.setChangedByDesigner( changed );
   }


   


	public String getProcessId()
	{
		return processId;
	}


	public DesignerWorkflowProcess getDwp()
	{
		return dwp;
	}
	
	public WFProcessModel getProcessModel()
   {
   	return processModel;
   }
	
	public WFProcessFunctionFrame getFunctionFrame()
   {
   	return functionFrame;
   }
	
	public void dispose()
	{
		if ( processModel != null )
			processModel.disposeFromDesigner();
	}

	/**
	 * @see com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel#isChanged()
	 */
	public boolean isChanged()
	{
		// Changed if either the frame or the displayed version reports a change.
		return functionFrame.isChanged() || processModel.isChangedByDesigner();
	}



	/**
	 * @see com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel#getComponent()
	 */
	public StandaloneUFSComponent getComponent()
	{
		return processModel.getProcessVersion().getJobContext();
	}



	/**
	 * Returns the DesignerNote associated with the process.
	 */
	public DesignerNote getDesignerNote()
	{
		return processModel.getDesignerNote();
	}
	
	
	/**
	 * The designer note is assigned to the process model.
	 */
	public void setDesignerNote( DesignerNote changedNote )
	{
		processModel.setDesignerNote( changedNote );
	}


	/**
	 * @see com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel#save()
	 */
	public void save()
	{
		functionFrame.save();
	}
	
	
	/**
	 * This switches the process model to the latest version in the dwp. 
	 */
	public void switchToLatestVersion() throws ServerRequestException, EntityReadOnlyException 
	{
		// The entity lock is removed before the latest version is fetched again in editable mode.
		functionFrame.removeEntityObjectLock();
		dwp = getDesignerWorkflowProcessFromServer( functionFrame.getEntityObject(), false );
		processModel = (WFProcessModel) dwp.getLatest();
	}


	/**
	 * This switches the process model to the specified version on the server.
	 */
	public void switchToVersion( int version ) throws Exception
	{
		// The server call marks the frame read-only. Setting the owner lets the activities used by
		// this old version still be browsed.
		processModel = getProcessModelVersionFromServer( new Integer( version ));// this is a static (readonly) version
		processModel.setOwner( dwp );  // but we can still assign ownership of activities etc so they can be browsed in the ui
	}



	public AbstractEditor getEditor()
	{
		return functionFrame.getEditor();
	}



	public EntityObject getEntityObject()
	{
		return dwp;
	}

}
