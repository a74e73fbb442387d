/*
 * Operations a resource view needs from its fields panel: stopping edits, keyboard actions, its
 * component and data refresh.
 */
package com.evvalio.ufs.designer.client.resources;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface ResourceFieldsTablePanelIntf {
	public abstract void stopEdits();

	public abstract void registerKeyboardActions(JComponent comp);

	public abstract JPanel getContent();

	public abstract void fireDataChanged();

}
