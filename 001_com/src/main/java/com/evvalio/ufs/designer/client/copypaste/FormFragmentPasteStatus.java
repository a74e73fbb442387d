package com.evvalio.ufs.designer.client.copypaste;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.DeleteLinkedComponentEdit;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.pageDesign.actions.DeleteControlEdit;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Keeps track of a Fragment Paste Action.
 */
public class FormFragmentPasteStatus
{
	/**
	 * The maps below are keyed by ids from the copied source, and their values are the ids given
	 * to the pasted copies.
	 */
	private FormFragment fragment;
	
	// map from oldId to new
	private HashMap<String, String> oldToNewTextIds = new HashMap<String, String>();
	private HashMap<String, String> oldToNewEventIds = new HashMap<String, String>();
	private HashMap<Integer, Integer> oldToNewFieldIds = new HashMap<Integer, Integer>();
	private HashMap<String, String> oldToNewCtrlUids = new HashMap<String, String>();
	private HashMap<Integer, ComponentHolder> oldToNewComponentHolders = new HashMap<Integer, ComponentHolder>();
	private HashMap<Integer, Integer> oldToNewPageIds = new HashMap<Integer, Integer>();

	// just ids of objects added
	private Collection<String> newUIdsAdded = new HashSet<String>();
	
	// newly pasted objects - raw objects, no wrapping
	private ArrayList<Object> objectsAdded = new ArrayList<Object>(); 
	
	// key - table field field-id, value - new prefix used
	private HashMap<String, String> changedTablePrefixes = new HashMap<String, String>();
	
	
	public FormFragmentPasteStatus(FormFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * These map setters replace the map instance rather than copying into it, so the caller's map
	 * and this status share later changes.
	 */
	public void setOldToNewTextIds(HashMap<String, String> oldToNewTextIds)
	{
		this.oldToNewTextIds = oldToNewTextIds;
	}
	
	public void setOldToNewEventIds(HashMap<String, String> oldToNewEventIds)
	{
		this.oldToNewEventIds = oldToNewEventIds;
	}
	
	public void setOldToNewFieldIds(HashMap<Integer, Integer> oldToNewFieldIds)
	{
		this.oldToNewFieldIds = oldToNewFieldIds;
	}


	/**
	 * Unlike the map setters, this one adds to the existing set, so repeated calls accumulate and
	 * duplicate ids collapse into one.
	 */
	public void setNewUIdsAdded(Collection<String> newUIdsAdded)
	{
		this.newUIdsAdded.addAll(newUIdsAdded);
	}
	
	/**
	 * Objects are kept in paste order and duplicates are not filtered out; the getNew...Added
	 * methods select from this list by type.
	 */
	public void addPastedObject(Object obj)
	{
		this.objectsAdded.add(obj);
	}
	
	/**
	 * @return map from old id to new id
	 */
	public HashMap<String, String> getOldToNewTextIds()
	{
		return oldToNewTextIds;
	}
	
	/**
	 * @return map from old id to new id
	 */
	public HashMap<String, String> getOldToNewEventIds()
	{
		return oldToNewEventIds;
	}

	/**
	 * @return map from old id to new id
	 */
	public HashMap<Integer, Integer> getOldToNewFieldIds()
	{
		return oldToNewFieldIds;
	}

	public Collection<String> getNewUIdsAdded()
	{
		return newUIdsAdded;
	}

	/**
	 * A new list is built on each call, in paste order, so callers may change it without affecting
	 * this status; it is empty when nothing of this type was pasted.
	 */
	public Collection<FormField> getNewFieldsAdded()
	{
		Collection<FormField> fields = new ArrayList<FormField>();
		for (Iterator itor = objectsAdded.iterator(); itor.hasNext();)
		{
			Object obj = itor.next();
			if (obj instanceof FormField)
			{
				fields.add((FormField)obj);
				continue;
			}
		}
		return fields;
	}

	public Collection<Control> getNewControlsAdded()
	{
		Collection<Control> controls = new ArrayList<Control>();
		for (Iterator itor = objectsAdded.iterator(); itor.hasNext();)
		{
			Object obj = itor.next();
			if (obj instanceof Control)
			{
				controls.add((Control)obj);
				continue;
			}
		}
		return controls;
	}

	public ArrayList<Page> getNewPagesAdded()
	{
		ArrayList<Page> pages = new ArrayList<Page>();
		for (Iterator itor = objectsAdded.iterator(); itor.hasNext();)
		{
			Object obj = itor.next();
			if (obj instanceof Page)
			{
				pages.add((Page)obj);
				continue;
			}
		}
		return pages;
	}

	/**
	 * Supply the new prefix used to paste in a table column
	 * @param fieldname the name of the field
	 * @param newPrefix the prefix used for the field
	 */
	public void addChangedTablePrefix(String fieldname, String newPrefix)
	{
		changedTablePrefixes.put(fieldname, newPrefix);
	}
	
	/**
	 * @return key - table field field-id, value - new prefix used
	 */
	public HashMap<String, String> getChangedTablePrefixes()
	{
		return changedTablePrefixes;
	}
	
	/**
	 * @param col the column to query
	 * @param component the component being deployed in
	 * @return true if a pasted table field already contains the table column
	 */
	public boolean tableFieldHasBeenPasted(TableColumnField col, StandaloneUFSComponent component)
	{
		// Only fields pasted in this operation are searched, matched on the column's field id;
		// returns false when no table field was pasted.
		for(Iterator itor = getNewFieldsAdded().iterator(); itor.hasNext(); )
		{
			FormField field = (FormField) itor.next();
			if(field.isTableField())
			{
				// The cast relies on isTableField() being true only for TableField instances.
				TableField tf = (TableField) field;
				if(tf.containsColumn(col.getFieldId()))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * @return ArrayList of new objects pasted. 
	 */
	public Collection<Object> getObjectsAdded()
	{
		// Returns the live list rather than a copy, so changes here also change what the
		// getNew...Added methods report.
		return objectsAdded;
	}

	/**
	 * @return key - old uid, value - new uid 
	 */
	public HashMap<String, String> getOldToNewCtrlUids()
	{
		return oldToNewCtrlUids;
	}

	/**
	 * @param oldToNewCtrlUids key - old uid, value - new uid 
	 */
	public void setOldToNewCtrlUids(HashMap<String, String> oldToNewCtrlUids)
	{
		this.oldToNewCtrlUids = oldToNewCtrlUids;
	}
	
	public FormFragment getFragment()
	{
		return fragment;
	}
	
	/**
	 * Add a holder for the component being deployed 
	 * @param sourceHolderId the id of the original component holder
	 * @param newHolder the new component holder (target) 
	 */
	public void addComponentHolder(int sourceHolderId, ComponentHolder newHolder)
	{
		oldToNewComponentHolders.put(sourceHolderId, newHolder);
	}
	
	/**
	 * @return the new holder for the source holder specified
	 */
	public ComponentHolder getComponentHolder(int sourceHolderId)
	{
		// Returns null when no holder was registered for sourceHolderId.
		return oldToNewComponentHolders.get(sourceHolderId);
	}
	
	/**
	 * @return the map of all the new component holders
	 */
	public HashMap<Integer, ComponentHolder> getOldToNewComponentHolders()
	{
		return oldToNewComponentHolders;
	}
	
	/**
	 * @param comp test if this UFSComponent is part of a component
	 * paste action
	 * @return if it is part 
	 */
	public boolean isPartOfDeployedComponent(UFSComponent comp)
	{
		// True only when addComponentHolder has recorded the id of the holder containing comp.
		return oldToNewComponentHolders.containsKey(Integer.valueOf(comp.getContainingComponentHolderId()));
	}

	/**
	 * Create a new Edit that will delete all the new linked components
	 * @param componentModel currentComponent model
	 * @return new edit
	 */
	public Edit createComponentsDeleteEdit(ComponentModel componentModel, Object srcView)
	{
		// Adds one delete edit per new holder, in HashMap value order, which is unspecified; the
		// compound edit is empty when no components were deployed.
		EbaseCompoundEdit edit = new EbaseCompoundEdit();
		for(ComponentHolder holder : getOldToNewComponentHolders().values())
		{
			// The accepter is resolved against the current component, using the container id
			// stored on the holder.
			ComponentAccepter componentAccepter = holder.getComponentAccepter(
					holder.getContainerComponentId(), componentModel.getComponent());
			DeleteLinkedComponentEdit componentEdit = new DeleteLinkedComponentEdit(
					componentModel.getComponentEditor(), holder, componentAccepter, srcView);
			edit.addEdit(componentEdit);
		}
		return edit;
	}
	
	/**
	 * create a new Edit that will delete only controls added into the *current* component
	 * @param componentModel the current component model
	 * @return edit to delete all non-linked controls added
	 */
	public Edit createNonLinkedControlsDeleteEdit(ComponentModel componentModel, Object srcView)
	{
		EbaseCompoundEdit edit = new EbaseCompoundEdit();
		ArrayList<Control> nonLinkedControls = new ArrayList<Control>();
		// Controls of linked components are left out here; createComponentsDeleteEdit removes
		// those.
		for(Control control : getNewControlsAdded())
		{
			if(!control.isLinkedComponent())
				nonLinkedControls.add(control);
		}

		// The clean-up edits go into the compound edit ahead of the edit that deletes the controls
		// themselves.
		ControlHelper.addEditsToCleanUpControls(componentModel, srcView, nonLinkedControls, edit, false);

		// now the controls themselves
		Control deleteControls[] = nonLinkedControls.toArray(new Control[0]);
		DeleteControlEdit controlsDeleteEdit = 
			new DeleteControlEdit(componentModel, deleteControls, srcView, false, true);
		if(controlsDeleteEdit != null)
			edit.addEdit(controlsDeleteEdit);
		
		return edit;
	}
	
	/**
	 * Create a new Edit that will delete only FormFields added into the *current* component
	 * @param componentModel the current component model
	 * @param pasteApplication the source view
	 * @param includeControlEdits whether control edits are included
	 * @return edit to delete all non-linked fields added
	 */
	public Edit createNonLinkedFieldsDeleteEdit(ComponentModel componentModel, 
			Object pasteApplication, boolean includeControlEdits)
	{
		ArrayList<FormField> nonLinkedFields = new ArrayList<FormField>();
		// As with controls, fields of linked components are excluded; they go with their
		// component.
		for(FormField f : getNewFieldsAdded())
		{
			if(!f.isLinkedComponent())
				nonLinkedFields.add(f);
		}
		FormField deleteFields[] = nonLinkedFields.toArray(new FormField[0]);
		return FieldUtility.createDeleteEdit(componentModel.getEditor(), deleteFields, null, 
				componentModel.getComponent(), pasteApplication, false, includeControlEdits);
	}

	/**
	 * There is no setter for page ids, so callers fill the returned map directly.
	 */
	public HashMap<Integer, Integer> getOldToNewPageIds()
	{
		return oldToNewPageIds;
	}
}
