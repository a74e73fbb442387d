package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.WFProcessFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;
import com.evvalio.ufs.designer.client.pageDesign.ITablesViewPanel;
import com.evvalio.ufs.designer.client.workflow.action.v4.WorkflowActions;
import com.evvalio.ufs.designer.client.workflow.framework.view.AttributesViewPanel;
import com.evvalio.ufs.designer.client.workflow.framework.view.TablesViewPanel;
import com.evvalio.ufs.designer.client.workflow.framework.view.ValidationResultsViewPanel;
import com.evvalio.ufs.designer.client.workflow.framework.view.WorkflowView;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.workflow.server.process.ValidationResult;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Controller class for a workflow process.
 */
public class WorkflowEditor extends AbstractEditor implements DrawingCanvasInterface
{
	private WFProcessFunctionFrame functionFrame;
	private WorkflowView workflowView;
	private WorkflowDockingManager dockingManager;
	private AttributesViewPanel attributesView;
	private JMenu editSubmenu;
	private TablesViewPanel tablesView;
	private WorkflowPropertiesView propertiesView;
	private ValidationResultsViewPanel validationResultsView;

	public WorkflowEditor(WFProcessFunctionFrame functionFrame)
	{
		super(functionFrame);
	}
	
	/**
	 * Sets up the editor for the given function frame. The frame must be a WFProcessFunctionFrame,
	 * or the cast throws ClassCastException.
	 */
	public void initialise( DesignerFunctionFrame frame )
	{
		WFProcessFunctionFrame functionFrame = (WFProcessFunctionFrame) frame;
		this.functionFrame = functionFrame;
		model = functionFrame.getWorkflowModel();
		editSubmenu = new JMenu("Edit...");
		
		// Restoring the minimised frame reloads its contents, so the views show the current state.
		functionFrame.addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameDeiconified(InternalFrameEvent e)
			{
				functionFrame.reloadFrameContents();
			}
		});
		
		// The views must exist before setupObservers runs. Otherwise null would be registered in
		// place of each view.
		initialisePanelViews();
		setupObservers();
	}
	
	public DefaultEditorActions initActions()
	{
		return new WorkflowActions(this);
	}
	
	public WorkflowModel getWorkflowModel()
	{
		return (WorkflowModel) model;
	}
	
	public WorkflowDockingManager getDockingManager()
	{
		return dockingManager;
	}

	/**
	 * Add menu items specific to the workflow designer to the existing Function menu,
	 * mainly for validation and release.
	 */
	protected void addAdditionalMenuItems()
	{
		JMenu functionMenu = frame.getFunctionMenu();
		// Safe to cast because initActions always creates WorkflowActions for this editor.
		WorkflowActions workflowActions = ((WorkflowActions)actions);
		
		// edit...
		functionMenu.add( editSubmenu );
		functionMenu.addSeparator();
		
		// properties
		addMenuItem( functionMenu, workflowActions.processPropertiesAction);
		addMenuItem( functionMenu, workflowActions.setBusinessViewAction);
		functionMenu.addSeparator();

		addMenuItem( functionMenu, workflowActions.validateProcessAction);
		addMenuItem( functionMenu, workflowActions.testProcessAction);
		addMenuItem( functionMenu, workflowActions.releaseProcessAction);
		functionMenu.addSeparator();
		
		// textmaintenance, parameters, map fields and docnotes
		addMenuItem( functionMenu, workflowActions.languageTextsAction );
		// mask fields action not required for processes
		addMenuItem( functionMenu, workflowActions.parametersAction );
		addMenuItem( functionMenu, workflowActions.mappingsAction );
		addMenuItem( functionMenu, workflowActions.documentationAction );
	}
	
	/**
	 * The Edit... submenu on the Function menu.
	 */
	public JMenu getEditSubmenu() {
		return editSubmenu;
	}

	/**
	 * The validation results view is not registered here. It changes only through validateProcess
	 * or setValidationResultsView.
	 */
	private void setupObservers()
	{
		// register the panel views as observers of this editor
		addObserver(workflowView);
		addObserver(attributesView);
		addObserver(tablesView);
		addObserver(propertiesView);
	}
	
	/**
	 * This method initialises the views used by this editor.
	 */
	private void initialisePanelViews()
	{
		// Needs functionFrame to be set, which initialise does before calling this method.
		workflowView = new WorkflowView(this, functionFrame.getTransferFocusManager());
		attributesView = new AttributesViewPanel(this);
		tablesView = new TablesViewPanel(this);
		propertiesView = new WorkflowPropertiesView(this);
		validationResultsView = new ValidationResultsViewPanel();
	}
	
	public void setModified( boolean modified )
	{
		// Writes the changed flag through to the model and then refreshes the undo/redo action
		// states.
		getWorkflowModel().setChanged( modified );
		setUndoManagerActionStates();
	}
	
	public boolean isChanged()
	{
		return getWorkflowModel().isChanged();
	}

		
	/**
	 * This method places the docking window into a panel that is returned.
	 */
	public JPanel makeContentPanel()
	{
		// Create the workflow toolbar
		WorkflowToolBar toolbar = new WorkflowToolBar( this );
		
		// Declare and create the DockingManager panel. 
		JPanel docking = new JPanel();
		// dockingManager stays null until this runs. validateProcess and dispose both dereference
		// it, so the content panel must be built before either is used.
		dockingManager = new WorkflowDockingManager( docking, this );
		// add the frames to the docking manager
		dockingManager.resetContent();
		
		// create the containing panel
		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() );
		panel.add( toolbar, BorderLayout.NORTH );
		panel.add( docking, BorderLayout.CENTER );
		
		// The save, test, validate and release shortcuts are added for the whole panel, so they
		// work whichever docked view has focus.
		registerKeyboardActions( panel );
		WorkflowActions wfActions = (WorkflowActions) actions;
		
		// the primary actions are registered for the whole panel area too
		registerKeyboardAction( panel, wfActions.saveAction );
		registerKeyboardAction( panel, wfActions.testProcessAction );
		registerKeyboardAction( panel, wfActions.validateProcessAction );
		registerKeyboardAction( panel, wfActions.releaseProcessAction );
		
		return panel;
	}
	
	public void addAddtionalActions( DefaultEditorActions actions )
	{
	}
	
	public void stopEdits() 
	{
	}
	

	public WorkflowPropertiesView getPropertiesView()
	{
		return propertiesView;
	}


	public WorkflowView getWorkflowView()
	{
		return workflowView;
	}


	public AttributesViewPanel getAttributesView()
	{
		return attributesView;
	}

	public AttributesViewPanel getFieldsView() {
		return attributesView;
	}

	public ITablesViewPanel getTablesView()
	{
		return tablesView;
	}
	
	public ValidationResultsViewPanel getValidationResultsView()
	{
		return validationResultsView;
	}
	
	public void setValidationResultsView(ValidationResultsViewPanel validationResultsView)
	{
		this.validationResultsView = validationResultsView;
	}
	
	
	/**
	 * Validates the process and shows the results in the validation results view.
	 * @param saveIfSuccess - passed through to server 'validate' method. Causes an immediate save of the process if validation successful.
	 */
	public ValidationResult validateProcess( boolean saveIfSuccess )
	{
		// Validation goes to the server, optionally saving on success. The results panel is then
		// filled and brought into view.
		ValidationResult result = getWorkflowModel().validateProcess( saveIfSuccess );
		validationResultsView.showValidationResults( result );
		dockingManager.showValidationView();

		return result;
	}
	
  
   /**
    * Releases the process version that is on the server (by releasing all the unreleased process elements that it uses).
    */
   public boolean releaseProcess()
   {
   	return getWorkflowModel().releaseProcess();
   }
   
	/**
	 * This method sets the message panel text.
	 */
	public void setStatusMessge( String message )
	{
		workflowView.setStatusMessge( message );
	}
	
	public boolean save()
	{
		// Always reports success. Action states are refreshed so enablement reflects the saved
		// model.
		getWorkflowModel().save();
		actions.setActionStates();
		return true;
	}
	
	/**
	 * Term used to describe a field of this function.
	 */
	public String getFieldTerminology() {
		return "process attribute";
	}
	
	
	public UndoManager getDrawingUndoManager(){
		// The undo manager belongs to the workflow canvas, not to this editor.
		return workflowView.getCanvas().getUndoManager();
	}

	public AbstractEditor getEditor()
	{
		return this;
	}

	public String getFunctionNameSingular() {
		return "workflow process";
	}

	public void setValues() {
	}
	
	public boolean validate() {
		
		return true;
		}




	public void dispose() {
		// Model resources are released first, then the view and the docking layout. dispose relies
		// on makeContentPanel having run.
		getWorkflowModel().dispose();
		workflowView.dispose();
		dockingManager.dispose();
	}




	public void showTextMaintenanceDialog( ArrayList languages )
	{
		    // The dialog receives the editor's read-only state, so a read-only process cannot have
		    // its texts edited.
		    new WFProcessTextsDialog(this, languages, getWorkflowModel().getProcessModel(), isReadOnly()).
		    setVisible(true);  
	}




	public WFCanvas getCanvas()
	{
		return workflowView.getCanvas();
	}
	
	/**
	 * This method refreshes the enabled state of all actions.
	 */
	public void setReadOnlyForAllActions()
	{
		actions.setActionStates();
	}
	
	
	public WFProcessFunctionFrame getFunctionFrame()
	{
		return functionFrame;
	}


	protected EntityObject getEntityObject()
   {
   	return getWorkflowModel().getEntityObject();
   }


}
