/*
 * Broadcasts edits to an XML resource as event objects through java.util.Observable. Each notify
 * method builds a fresh event, sets the flag that names the kind of change, and marks isDirty true
 * except for editResourceField, which carries the field as the hint. Observers run synchronously
 * on the calling thread, in the order the Observable calls them.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import java.util.Observable;

public class XMLResourceObservable extends Observable
{
	/**
	 * Plain flag holder; unset flags stay false, and an event normally sets one kind flag plus
	 * isDirty.
	 */
	public class XMLResourceEvent
	{
		public boolean	isDirty,
						something_changed,
						major_changes,
						structure_changed,
						documents_changed,
						reload_resource,
						fields_changed,
						edit_resource_field;
		public Object	hint;
	}



	public void notifyChanged()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.something_changed = true;
		ev.isDirty = true;
		// setChanged must come first; without it notifyObservers does nothing.
		setChanged();
		notifyObservers(ev);
	}


	public void notifyMajorChanges()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.isDirty = true;
		ev.major_changes = true;
		setChanged();
		notifyObservers(ev);
	}


	public void notifyStructureChanged()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.isDirty = true;
		ev.structure_changed = true;
		setChanged();
		notifyObservers(ev);
	}


	public void notifyDocumentsChanged()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.isDirty = true;
		ev.documents_changed = true;
		setChanged();
		notifyObservers(ev);
	}


	public void notifyFieldsChanged()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.isDirty = true;
		ev.fields_changed = true;
		setChanged();
		notifyObservers(ev);
	}



	public void reloadResourceChanged()
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.isDirty = true;
		ev.reload_resource = true;
		setChanged();
		notifyObservers(ev);
	}


	/**
	 * Asks observers to open a field for editing without marking the resource modified.
	 */
	public void editResourceField(XMLResourceField field)
	{
		XMLResourceEvent ev = new XMLResourceEvent();
		ev.edit_resource_field = true;
		ev.hint = field;
		setChanged();
		notifyObservers(ev);
	}
}
