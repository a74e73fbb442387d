package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * 
 *
 *	To be extended by any client designer screen that will be used to represent
 * the resource definition.
 * 
 */
public abstract class ResourceEditor extends CommonResourceEditor
{
	/**
	 * Null until initialise runs; getSource, getEntityObject and getSourceFields return it or use
	 * it directly.
	 */
	protected Source source;
	protected ResourceView resourceView;

	// Textual field lengths
	public static final int LENGTH_SELECT_COLUMN = 2000;
	/**
	 * Maximum lengths of textual resource fields.
	 */
	public static final int LENGTH_SELECT_TABLES = 2000;
	public static final int LENGTH_WHERE_CLAUSE = 2000;
	public static final int	LENGTH_SELECT_OTHER = 2000;
	public static final int LENGTH_DATABASE_ID = 50;
	public static final int LENGTH_NATIVE_SQL = 4000;

	/**
	 * Class Constructor.
	 */
	public ResourceEditor(DesignerFunctionFrame frame)
	{
		super(frame);
	}

	/**
	 * Build the resource screen
	 * @return the resource view
	 */
	protected abstract ResourceView buildResourceView();

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#initialise(com.evvalio.common.gui.dockingFramework.AbstractFunctionFrame)
	 */
	public void initialise(DesignerFunctionFrame functionFrame)
	{
		// The frame must implement DesignerResource or the cast throws a ClassCastException.
		source = ((DesignerResource)functionFrame).getSource();
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getEntityObject()
	 */
	protected EntityObject getEntityObject()
	{
		return source;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getFieldTerminology()
	 */
	public String getFieldTerminology()
	{
		return null;
	}

	/**
	 * Initialise the editor actions
	 */
	public DefaultEditorActions initActions()
	{
	    // Returns DefaultEditorActions, so makeContentPanel's cast to read saveAction always works
	    // for this method.
	    return new DefaultEditorActions(this);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#makeContentPanel()
	 */
	public JPanel makeContentPanel()
	{
	    DesignerToolBar toolbar = makeToolbar();
	    // Only assigned here, so stopEdits has to allow for a null view before the panel is built.
	    resourceView = buildResourceView();
	    JPanel panel = new JPanel();
	    panel.setLayout(new BorderLayout());
	    panel.add(toolbar, BorderLayout.NORTH);
	    panel.add(resourceView, BorderLayout.CENTER);

		// Shortcuts are registered after the view is added, on the outer panel, so they act
		// anywhere in the editor.
		registerKeyboardActions(panel);
		registerKeyboardAction(panel, actions.saveAction);
		resourceView.registerKeyboardActions(panel);

	    return panel;
	}

    protected DesignerToolBar makeToolbar()
    {
        return new DesignerToolBar(this, false);
    }

    public void stopEdits()
	{
		// Does nothing when called before makeContentPanel has built the view.
		if (resourceView != null)
			resourceView.stopEdits();
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.resources.CommonResourceEditor#getSource()
	 */
	public Source getSource()
	{
		return source;
	}

	/**
	 * Retrieve the fields of the resource.
	 * @return the source fields
	 */
	public Vector<SourceField> getSourceFields()
	{
		return source.getSourceFields();
	}

	/**
	 * Retrieve the FunctionFrame.
	 */
	public DesignerFunctionFrame getFunctionFrame()
	{
		return frame;
	}
}
