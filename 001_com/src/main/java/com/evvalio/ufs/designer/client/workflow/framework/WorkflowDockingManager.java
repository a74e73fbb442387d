package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.common.gui.docking.DockingUtil;
import com.evvalio.common.gui.dockingFramework.AbstractDockingManager;
import com.evvalio.ufs.designer.client.DesignerState;
import com.jidesoft.docking.DockableFrame;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * This class is responsible for the layout of this function's view panels.
 */
public class WorkflowDockingManager extends AbstractDockingManager
{
	WorkflowEditor editor = null;

	// frame names
	public static final String WORKFLOW_VIEW = "Workflow";
	public static final String PROPERTIES_VIEW = "Properties";
	public static final String ATTRIBUTES_VIEW = "Attributes";
	public static final String TABLES_VIEW = "Tables";
	public static final String VALIDATION_RESULTS_VIEW = "Validation Results";
	
	protected final static int DEFAULT_LEFT_COLUMN_WIDTH = 200;
	protected final static int DEFAULT_RIGHT_COLUMN_WIDTH = 200;
	
	public WorkflowDockingManager(Container container, WorkflowEditor editor)
	{
		super(container);
		this.editor = editor;		

		// The layout file name is the server's system name plus "_workflow", so each system keeps
		// its own saved workflow layout.
		setLayoutFileName(DesignerState.inst().getServerProperties().getSystemName().concat("_workflow"));
		setFloatingTitle("Ebase Xi Designer");
		// Runs only after editor, the layout file name and the floating title are set;
		// addAllFrames reads editor, so it must not be reached earlier.
		initialise();
	}

	
	

	

	/**
	 * This method sets up the initial view layout: three vertical columns, the
	 * middle one being the workflow view.
	 */
	public void addAllFrames()
	{
		// central view that occupies the space between the left and right columns
		addCentralView( editor.getWorkflowView() );
		
		// left column - attributes and tables
		DockableFrame frame;
		// Attributes and Tables get the same placement arguments and differ only in icon and
		// content, which keeps them stacked together in the left column.
		frame = DockingUtil.createFrame( ATTRIBUTES_VIEW, 4, 4, 1, true, "images/fieldsView.gif", editor.getAttributesView(), false, DEFAULT_LEFT_COLUMN_WIDTH, 300 );
		addFrame( frame );	
		
		frame = DockingUtil.createFrame( TABLES_VIEW, 4, 4, 1, true, "images/tableicon2.gif", (JComponent) editor.getTablesView(), false, 200, 300 );
		addFrame( frame );
		
		// right column	
		frame = DockingUtil.createFrame( PROPERTIES_VIEW, 4, 4, 2, true, "images/Edit24.gif", editor.getPropertiesView(), false,  DEFAULT_RIGHT_COLUMN_WIDTH, 500 );
		addFrame( frame );
		
		// validation results panel
		frame = DockingUtil.createFrame( VALIDATION_RESULTS_VIEW, 0, 2, 3, true, "images/validateicon.gif", editor.getValidationResultsView(), true );
		addFrame( frame );
	}
	
	public void showValidationView()
	{
		// The frame is found by its name, so this constant must match the name the frame was
		// created with in addAllFrames.
		showFrame( VALIDATION_RESULTS_VIEW );
	}
}
