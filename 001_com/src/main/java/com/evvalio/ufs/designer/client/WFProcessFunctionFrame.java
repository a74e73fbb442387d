/*
 * Edits a workflow process inside a designer frame that owns a WorkflowModel and, once loaded, a
 * WorkflowEditor shown as its content. Both load paths, from the server or from a copy, first fill
 * the model from the entity, then build the menu, and create the editor only if the model produced
 * a root component. The frame and the model share the changed flag, because setChanged passes it
 * to both. Saving checks the fields, clears the model's designer-changed flag, marks the process
 * as changed since release, and publishes the change only on success. Status, undo and canvas
 * calls all go to the editor.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowModel;
import com.evvalio.ufs.designer.client.workflow.framework.input.AbstractNodeConfigDialog;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class WFProcessFunctionFrame extends FieldsOnlyFunctionFrame implements ActionListener, CanvasUser, DrawingCanvasInterface
{
	public final static String HELP_PAGE = "doc/Working_with_WfMS.htm";

	private WorkflowEditor workflowEditor;
	/**
	 * Created as the frame is built, right after super(entity), so the model exists before either
	 * init method runs.
	 */
	private WorkflowModel workflowModel = new WorkflowModel(this);

	public WFProcessFunctionFrame(Entity entity)
	{
		super(entity);
	}

	
	public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
	{
		// The model must be loaded first, because setupPanelDisplay checks its root component to
		// decide whether to build the editor.
		workflowModel.initLoadFromServer(entity);
		setupFunctionMenu("Workflow Process",'P');
		
		setupPanelDisplay();
	}
	
	
	public void initWithCopy(Entity copyReq,Object[] args) throws ServerRequestException, EntityReadOnlyException
	{
		workflowModel.initWithCopy(entity, copyReq, args);
		setupFunctionMenu("Workflow Process",'P');
		// A copy has not been saved yet, so it is marked changed; setChanged passes the flag on to
		// the model too.
		setChanged(true);
		setupPanelDisplay();
	}
	
	
	protected void setupPanelDisplay()
	{
		// With no root component no content pane is set and workflowEditor stays null; close and
		// reloadFrameContents check for that null case.
		if(workflowModel.getRootComponent()!=null)
		{
			setContentPane(setupV40Content());				
		}
	}

	/**
	 * Passes the flag on so the frame and the model never disagree about unsaved changes.
	 */
	public void setChanged(boolean changed)
	{
		super.setChanged(changed);
		workflowModel.setChanged(changed);
	}
	
	void setupFunctionMenu(String menuText, char mnemonic)
	{
		functionMenu = new JMenu(menuText);
		functionMenu.setMnemonic(mnemonic);
	}

	protected String getComponentWord()
	{
		return "Workflow Process";
	}

	public StandaloneUFSComponent getRootComponent()
	{
		return workflowModel.getRootComponent();
	}

	public String getHelpPage()
	{
		return HELP_PAGE;
	}

	String getFunctionType()
	{
		return "WF_PROCESS";
	}

	Object getFunctionObject()
	{
		return workflowModel.getDwp();
	}
	
	public int close(boolean promptSave)
	{
		// Edits made in the designer are tracked on the process model, so they are copied into the
		// frame's flag before super.close handles promptSave.
		if(workflowModel.getProcessModel().isChangedByDesigner())
			setChanged(true);
		
		int status = super.close(promptSave);
		
		// a non-zero status means the frame was not closed
		if(status!=0)
			return status;
		
		// The editor is disposed only after the superclass reports a completed close (status 0).
		if(workflowEditor!=null)
			workflowEditor.dispose();

		return 0;
	}
	
	public boolean save()
	{
		if( validateFunction())
		{
			// Cleared before super.save runs, and not restored if that save fails.
			workflowModel.getProcessModel().setChangedByDesigner(false);
			workflowModel.getDwp().setChangedSinceRelease(true);
			boolean result = super.save();
			if(result)
				applet.publishChange(workflowModel.getProcessModel(),this);
			// The process state display is refreshed whether or not the save succeeded.
			workflowEditor.getWorkflowView().displayProcessStateInfo();
			
			return result;
		}
		else
			return false;
		
	}
		
	    protected boolean validateFunction()
	    {
	        return checkFields();
	    }
		
		
		/**
		 * Only the "Close" and "Save" commands are handled; Close asks about saving, and any other
		 * command is ignored.
		 */
		public void actionPerformed(ActionEvent e)
		{
	 		String action = e.getActionCommand();
	
			if(action.equals("Close"))
				close(true);
			else if(action.equals("Save"))
				save();
		}  
		    
		 public void setStatusMessge(String message)
		 {
			 workflowEditor.setStatusMessge(message);
		 }
	
		 void reDisplaySuspendedDialog()
		 {
			// Node configuration dialogs are told they are no longer suspended before the
			// superclass shows the dialog again.
			if(getSuspendedDialog() instanceof AbstractNodeConfigDialog)
			{
				AbstractNodeConfigDialog dialog = (AbstractNodeConfigDialog)getSuspendedDialog();
				dialog.notifyUnsuspend();
			}
			 super.reDisplaySuspendedDialog();
		 }
		 
			protected JComponent setupV40Content()
			{
				// The editor is stored in the field first, so later calls that delegate to it can
				// reach it; COMPONENT_LOADED is sent before its content panel is built.
				workflowEditor = new WorkflowEditor(this);
				workflowEditor.notifyChanged(new Change(this,Change.COMPONENT_LOADED));
				return workflowEditor.makeContentPanel();
			}

			public UFSObject callRetrieveEntity() throws ServerRequestException, EntityReadOnlyException 
			{
				return retrieveEntity();
			}

			public UndoManager getDrawingUndoManager() 
			{
				return workflowEditor.getDrawingUndoManager();
			}

			public AbstractEditor getEditor() 
			{
				return workflowEditor;
			}
			
			public DrawingCanvas getCanvas() 
			{
				return workflowEditor.getCanvas();
			}
			
			
			public void reloadFrameContents()
			{
				if(workflowEditor!=null)
					workflowEditor.notifyChanged(new Change(this,Change.FRAME_ACTIVATED));
			}
	
			public WorkflowModel getWorkflowModel()
			{
				return workflowModel;
			}
}
