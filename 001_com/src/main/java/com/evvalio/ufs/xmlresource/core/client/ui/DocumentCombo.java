/*
 * Combo box listing a resource's documents, optionally with a placeholder entry meaning no
 * document. The placeholder is compared by equality to tell it apart from real documents, so
 * getters return null for it and passing null selects it.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DocumentCombo extends JComboBox
{
	private Object noDocItem;


	public DocumentCombo()
	{
		super();

		// Default placeholder is null, so a null selection counts as the no-document entry.
		noDocItem = null;
	}



	/**
	 * The placeholder is copied in at load time, so setNoDocItem must be called first to take
	 * effect; it goes at index 0 ahead of the documents.
	 */
	public void load(XMLResourceProp source, boolean addNoDoc)
	{
		Document[] docNames = source.getAllDocuments();
		Vector items = CollectionUtil.makeVectorFromArray(docNames);
		if(addNoDoc)
			items.add(0, noDocItem);
		setModel(new DefaultComboBoxModel(items));
	}


	public void setNoDocItem(Object noDocItem)
	{
		this.noDocItem = noDocItem;
	}


	public Document getSelectedDocument()
	{
		if(isSelectedItemNoDoc())
			return null;
		else
			return (Document)getSelectedItem();
	}


	public String getSelectedDocID()
	{
		Document doc = getSelectedDocument();
		return doc == null ? null : doc.getName();
	}

	public boolean isSelectedItemNoDoc()
	{
		return ObjectUtil.areObjectsEqual(getSelectedItem(), noDocItem);
	}


	public void setSelectedDocument(Document document)
	{
		Object toSelect = document;
		if(document == null)
			toSelect = noDocItem;
		setSelectedItem(toSelect);
	}



	/**
	 * Selects by document name; a name with no match leaves the selection unchanged, and if
	 * several documents share the name, the last one stays selected.
	 */
	public void setSelectedDocID(String docID)
	{
		int count = getItemCount();
		for(int i=0; i<count; i++)
		{
			Object item = getItemAt(i);
			if (item != null && item instanceof Document && StringUtil.areStringsEqual(docID, ((Document)item).getName()))
			{
				setSelectedItem((Document)item);
			}
		}
	}





}
