/*
 * Marks one selected property set as the default by handing a MarkAsDefaultPropertySetEdit, built
 * from the editor and that set, to the template editor's performEdit. The action is bound to
 * Ctrl+D.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.MarkAsDefaultPropertySetEdit;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class MarkAsDefaultPropertySetAction
extends BaseAction{

	private PresentationTemplateTreeView view;
	
	public MarkAsDefaultPropertySetAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	protected KeyStroke getAccelerator() {
		return MarkAsDefaultPropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/propertyset_default.png";
	}

	protected String getItemText() {
		return "Mark As Default";
	}

	protected String getTooltip() {
		return "Mark As Default";
	}

	public void actionPerformed(ActionEvent e) {
		List<PropertySet> selectedPropertySets = 
			this.view.getTree().getSelectedPropertySets();
		// Acts only when exactly one set is selected; with zero or several selected sets the
		// action does nothing and shows no message.
		if (selectedPropertySets.size() == 1){
			this.view.getEditor().performEdit(new MarkAsDefaultPropertySetEdit(this.view.getEditor(), 
							selectedPropertySets.get(0),
							null));
		}
	}
}
