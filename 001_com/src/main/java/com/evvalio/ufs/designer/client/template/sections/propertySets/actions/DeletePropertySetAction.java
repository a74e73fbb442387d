/*
 * Removes the selected property sets from the presentation template without touching the
 * clipboard. The selection first goes through PropertySetHelper.filterPropertySetUsagesForDelete
 * with the template id, and only the returned sets get a DeletePropertySetEdit. Those edits are
 * handed to the editor's performEdit, bundled in one EbaseCompoundEdit whose description names the
 * template when there is more than one.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.PropertySetHelper;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.DeletePropertySetEdit;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class DeletePropertySetAction 
extends BaseAction{

	private PresentationTemplateTreeView view;

	public DeletePropertySetAction(PresentationTemplateTreeView _view) {
		this.view = _view;
	}

	protected KeyStroke getAccelerator() {
		return DeletePropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		// The accelerator needs Ctrl, so plain Delete does not fire this action through it.
		return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/remove.gif";
	}

	protected String getItemText() {
		return "Delete";
	}

	protected String getTooltip() {
		return "Delete";
	}

	public void actionPerformed(ActionEvent e) {
		List<PropertySet> selectedPropertySets = view.getTree().getSelectedPropertySets();
		List<PropertySet> deletePropertySets = null;
		
		deletePropertySets = PropertySetHelper.filterPropertySetUsagesForDelete(selectedPropertySets, view.getEditor().getPresentationTemplate().getTemplateId(), "deleted");
		
		// For example, three returned sets give one compound edit with three child edits, one set
		// gives a single DeletePropertySetEdit, and an empty list performs nothing.
		if(deletePropertySets.size() > 1){
			EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit();
			compoundEdit.setDescription("Property Sets deleted from Presentation Template " + view.getEditor().getPresentationTemplate().getTemplateId());
			
			if(deletePropertySets != null){				
				for (PropertySet propertySet : deletePropertySets) {
					compoundEdit.addEdit(new DeletePropertySetEdit(view.getEditor(), propertySet, null));
				}
			}
			view.getEditor().performEdit(compoundEdit);
		}else if (deletePropertySets.size() == 1){
			view.getEditor().performEdit(new DeletePropertySetEdit(view.getEditor(), deletePropertySets.get(0), null));
		}
	}
}
