package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	 * ActionListener for combo boxes etc, to update the modified state of the editor.
	 */
	public class ResourceActionListener implements ActionListener
	{
		/**
		 * Any action event marks this editor modified, even when the value ends up as before, e.g.
		 * a checkbox ticked twice.
		 */
		private AbstractEditor editor;

		/**
		 * Class Constructor.
		 */
		public ResourceActionListener(AbstractEditor editor)
		{
			this.editor = editor;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			// call the setModified method
			editor.setModified(true);
		}
	}
