/*
 * Cuts property sets: the inherited copy first puts the selected sets on the clipboard, and then
 * the sets are removed from the presentation template through the editor's edit mechanism. The
 * copy has to run first so the sets are captured before they are removed. Only the sets returned
 * by PropertySetHelper.filterPropertySetUsagesForDelete are removed. When there are several, they
 * go to performEdit together as one EbaseCompoundEdit.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.PropertySetHelper;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.CutPropertySetEdit;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class CutPropertySetAction 
extends CopyPropertySetAction{

	public CutPropertySetAction(PresentationTemplateTreeView _view) {
		super(_view);
	}

	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		deletePropertySets();
	}

	private void deletePropertySets() {
		List<PropertySet> selectedPropertySets = 
			getView().getTree().getSelectedPropertySets();
		
		// The selection, the current template id and the word "cut" are passed in, and the
		// returned list alone decides which sets get a CutPropertySetEdit.
		List<PropertySet> deletePropertySets = PropertySetHelper.filterPropertySetUsagesForDelete(
				selectedPropertySets, 
				getView().getEditor().getPresentationTemplate().getTemplateId(), 
				"cut");
		
		// Two or more sets give one compound edit holding a CutPropertySetEdit for each set, and
		// exactly one set gives a plain CutPropertySetEdit. An empty list performs nothing,
		// although the clipboard has already been filled by then.
		if(deletePropertySets.size() > 1){			
			EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit();
			compoundEdit.setDescription("Property Sets cut from Presentation Template " + getView().getEditor().getPresentationTemplate().getTemplateId());
			for (PropertySet propertySet : deletePropertySets) {
				compoundEdit.addEdit(new CutPropertySetEdit(getView().getEditor(), propertySet, null));
			}
			
			getView().getEditor().performEdit(compoundEdit);
		}else if (deletePropertySets.size() == 1){
			getView().getEditor().performEdit(new CutPropertySetEdit(getView().getEditor(), deletePropertySets.get(0), null));
		}
	}

	protected KeyStroke getAccelerator() {
		return CutPropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/cuticon.gif";
	}

	protected String getItemText() {
		return "Cut";
	}

	protected String getTooltip() {
		return "Cut";
	}
}
