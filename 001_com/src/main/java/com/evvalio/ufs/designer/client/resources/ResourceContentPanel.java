package com.evvalio.ufs.designer.client.resources;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Base panel for resource content; subclasses supply the content panel
 * which is placed in the centre.
 *
 */
public abstract class ResourceContentPanel extends JPanel
{
	protected ResourceEditor editor;

	/**
	 * Class Constructor.
	 */
	public ResourceContentPanel(ResourceEditor editor)
	{
		// initialise, and so createContentPanel, runs inside this constructor. Only editor is set
		// by then, and subclass fields are still unset.
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	protected void initialise()
	{
		add(createContentPanel(), BorderLayout.CENTER);
	}

	protected abstract JPanel createContentPanel();
}
