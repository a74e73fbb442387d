package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Attached to the controls of an adapter panel (text fields, combos, check boxes, lists): any edit
 * marks the XML resource as changed, except while disabled (the panel loading its values).
 */
public class SourceChangedDocumentListener implements DocumentListener, ItemListener, ListDataListener
{
	private XMLResourceObservable observable;
	private boolean disabled;

	public SourceChangedDocumentListener(XMLResourceObservable observable)
	{
		this.observable = observable;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	private void changed()
	{
		if (!disabled)
			observable.notifyChanged();
	}

	public void insertUpdate(DocumentEvent e) { changed(); }

	public void removeUpdate(DocumentEvent e) { changed(); }

	public void changedUpdate(DocumentEvent e) { changed(); }

	public void itemStateChanged(ItemEvent e) { changed(); }

	public void intervalAdded(ListDataEvent e) { changed(); }

	public void intervalRemoved(ListDataEvent e) { changed(); }

	public void contentsChanged(ListDataEvent e) { changed(); }
}
