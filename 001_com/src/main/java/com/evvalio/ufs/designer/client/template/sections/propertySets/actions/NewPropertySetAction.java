/*
 * Creates a property set with one shared name for each control selected in the template tree. The
 * user is first asked for a name in a SimplePropertySetNameDialog, which validates it against the
 * selected control ids and the current presentation template. A cancelled dialog yields null, and
 * then no edit is made. Otherwise each control gets a CreateNewControlPropertySetEdit, and several
 * edits are wrapped in one EbaseCompoundEdit so the editor applies them as a single edit.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.SimplePropertySetNameDialog;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.CreateNewControlPropertySetEdit;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

public class NewPropertySetAction 
extends BaseAction{

	private PresentationTemplateTreeView view;

	public NewPropertySetAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	protected KeyStroke getAccelerator() {
		return NewPropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/Add24.gif";
	}

	protected String getItemText() {
		return "Create New Property Set";
	}

	protected String getTooltip() {
		return "Create New Property Set";
	}

	public void actionPerformed(ActionEvent e) {
		List<ControlConfig> controls = view.getTree().getSelectedControlConfigs();
		String newName = askForName(controls);
		createNewPropertySets(controls, newName);
	}

	private void createNewPropertySets(List<ControlConfig> controls, String newName) {
		// A null control list is treated as zero controls, so nothing is created.
		int controlCount = controls != null ? controls.size() : 0;
		
		// Two or more controls put all edits into one compound edit, and exactly one control gets
		// a plain edit. No controls, or a null name after Cancel, means nothing happens.
		if(controlCount > 1 && newName != null){
			EbaseCompoundEdit compoundEdit = new EbaseCompoundEdit();
			compoundEdit.setDescription("Property Sets added to Presentation Template " + view.getEditor().getPresentationTemplate().getTemplateId());
			
			if(controls != null){
				addNewControlEdits(newName, controls, compoundEdit);			
			}
			
			view.getEditor().performEdit(compoundEdit);
		}else if (controls != null && controls.size() == 1 && newName != null){
			Edit edit = new CreateNewControlPropertySetEdit(
					view.getEditor(),controls.get(0),newName, null);
			view.getEditor().performEdit(edit);
		}	
	}

	/**
	 * Adds one CreateNewControlPropertySetEdit per control, in list order, each using the same new
	 * name.
	 */
	private void addNewControlEdits(String newName,	List<ControlConfig> controls, EbaseCompoundEdit compoundEdit) {
		for (ControlConfig config : controls) {
			Edit edit = new CreateNewControlPropertySetEdit(
					view.getEditor(),config,newName, null);
			compoundEdit.addEdit(edit);
		}
	}

	private String askForName(List<ControlConfig> controls) {
		// This default is returned only when no controls are selected, and in that case the caller
		// makes no edit.
		String newName = "New Property Set";
		
		if (controls != null && controls.size() >= 1){								
			SimplePropertySetNameDialog nameDialog = new SimplePropertySetNameDialog("", "Name Property Set", "Name Property Set");
			nameDialog.addPropertyNameValidation(extractControlTypes(controls), view.getEditor().getPresentationTemplate(), null);
			nameDialog.initialise(true);
			
			if ((StringUtil.areStringsEqual(nameDialog.showModal(), "OK"))){					
				// On OK a null entity name becomes an empty string, which still passes the
				// caller's null check and creates sets. Any other dialog result returns null.
				newName = nameDialog.getEntityName() != null ? nameDialog.getEntityName() : "";						
			}else{
				newName = null;
			}
		}
		return newName;
	}
	
	/**
	 * Collects each control's id, in list order, for the dialog's name validation; the list is
	 * sized to the control count up front.
	 */
	private ArrayList<String> extractControlTypes(List<ControlConfig> controls){
		ArrayList<String> controlTypes = new ArrayList<String>(controls.size());
		for (ControlConfig config : controls) {
			controlTypes.add(config.getId());
		}
		return controlTypes;
	}
}
