/*
 * Renames the selected property set after asking the user for a new name, and offers to fix the
 * forms that use it. The action is enabled only when exactly one set is selected. After the name
 * dialog it loads the set's usages from the server. If the usages map has one entry,
 * FixPropertySetFormsDialog is shown, and only an OK there performs the RenamePropertySetEdit and
 * then saves the editor. Otherwise the edit is performed without saving. Declining the fix dialog
 * raises a FormException, which is caught and ends the action with no change.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.PropertySetHelper;
import com.evvalio.ufs.designer.client.template.sections.propertySets.SimplePropertySetNameDialog;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.RenamePropertySetEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.fixForms.FixPropertySetFormsDialog;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.designer.server.PropertySetReference;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RenamePropertySetAction 
extends BaseAction{

	private PresentationTemplateTreeView view;

	public RenamePropertySetAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	protected String getImageFile() {
		return "images/textfieldicon.gif";
	}

	protected String getItemText() {
		return "Rename";
	}

	protected String getTooltip() {
		return "Rename";
	}
    /**
     * Requires base enablement, a view, and a selection list holding exactly one set.
     */
    public boolean isEnabled(){
        return super.isEnabled() && this.view != null && this.view.getTree().getSelectedPropertySets() != null && this.view.getTree().getSelectedPropertySets().size() == 1 ;
    }
	

	public void actionPerformed(ActionEvent e) {
		List<PropertySet> selectedPropertySets = 
			this.view.getTree().getSelectedPropertySets();
		
		if(selectedPropertySets != null){
			// The first selected set's current id is kept so an unchanged name can be detected.
			String initName = selectedPropertySets.get(0).getPropertySetId();
			String newName = askForName(selectedPropertySets);
			
			// An empty name, a cancelled dialog (null) or the same name as before ends the action
			// before anything is loaded from the server.
			if(StringUtil.isStringNullOrEmpty(newName) || StringUtil.areStringsEqual(initName, newName)){
				return;
			}
			
			String presentationTemplateId = this.view.getEditor().getPresentationTemplate().getTemplateId();			
			
			// Usages are loaded before any edit is performed, so the forms that refer to the set
			// can be offered for fixing first.
			HashMap<PropertySet, HashSet<PropertySetReference>> usages = 
				PropertySetHelper.loadUsagesFromServer(selectedPropertySets, presentationTemplateId, false);
			
			/*Do rename*/
			Edit edit = null;
			// Several selected sets would each get a RenamePropertySetEdit to the same name inside
			// one compound edit; a single set gets one plain edit.
			if(selectedPropertySets.size() > 1 && newName != null){
				edit = new EbaseCompoundEdit();
				((EbaseCompoundEdit)edit).setDescription("Property Sets renamed in Presentation Template " + presentationTemplateId);
				
				for (PropertySet propertySet : selectedPropertySets) {
					Edit edit2 = new RenamePropertySetEdit(this.view.getEditor(), propertySet, newName, null);
					((EbaseCompoundEdit)edit).addEdit(edit2);
				}
			}else if (selectedPropertySets.size() == 1 && newName != null){
				edit = new RenamePropertySetEdit(this.view.getEditor(), selectedPropertySets.get(0), newName, null);				
			}
			
			if(newName != null){
				try{
					// With a one-entry usages map the user must approve the form fixes. OK
					// performs the edit and then saves, while any other answer throws
					// FormException, which skips both the edit and the save.
					if(usages != null && usages.size() == 1){
						boolean checkUsageOk = checkUsagesAndFixForms(usages, presentationTemplateId, newName);
						if(checkUsageOk && edit != null){
							this.view.getEditor().performEdit(edit);
							this.view.getEditor().save();
						}
					}else if (edit != null){
						this.view.getEditor().performEdit(edit);
					}
				}catch (FormException fe){
					//do nothing
				}
			}
		}
	}

	/**
	 * Returns true only when the fix dialog answers OK. Every other answer, including cancel,
	 * throws FormException, so the method never returns false.
	 */
	private boolean checkUsagesAndFixForms(
			HashMap<PropertySet, HashSet<PropertySetReference>> usages, 
			String presentationTemplateId,
			String newId) throws FormException{

		String message = (new FixPropertySetFormsDialog(usages, presentationTemplateId, newId, this.view.getEditor())).showModal();
		
		if(StringUtil.areStringsEqual(message, "OK")){
			return true;
		}
		
		throw new FormException("Nothing to do");
	}

	private String askForName(List<PropertySet> propertySets) {
		// This default is returned only for an empty list; otherwise the caller gets the dialog's
		// result.
		String newName = "Property Set";
		if(propertySets.size() >= 1){											
			String initName = propertySets.get(0).getPropertySetId();			
			SimplePropertySetNameDialog nameDialog = new SimplePropertySetNameDialog(initName, "Name Property Set", "Name Property Set");			
			// Validation receives the sets' types and the current id, whereas the new-set action
			// passes null in that position.
			nameDialog.addPropertyNameValidation(extractControlTypes(propertySets), this.view.getEditor().getPresentationTemplate(), initName);
			nameDialog.initialise(true);			
			if ((StringUtil.areStringsEqual(nameDialog.showModal(), "OK"))){					
				// OK with no entity name yields an empty string, which the caller treats as no
				// rename. Any other dialog result gives null.
				newName = nameDialog.getEntityName() != null ? nameDialog.getEntityName() : "";						
			}else{
				newName = null;
			}
		}
		return newName;
	}
	
	/**
	 * Collects each property set's getType value in list order for the dialog's name validation.
	 */
	private ArrayList<String> extractControlTypes(List<PropertySet> controls){
		ArrayList<String> controlTypes = new ArrayList<String>(controls.size());
		for (PropertySet set : controls) {
			controlTypes.add(set.getType());
		}
		return controlTypes;
	}
}
