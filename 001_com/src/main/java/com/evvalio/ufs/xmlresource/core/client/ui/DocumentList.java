/*
 * List of documents, backed by a DefaultListModel, that supports adding, removing and reordering
 * entries. Every element is treated as a Document, so only documents should be added to the model.
 * The canDelete, canMoveUp and canMoveDown checks read the selected index, and the move methods
 * shift the selected document by one row and reselect it.
 */
package com.evvalio.ufs.xmlresource.core.client.ui;

import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.bindings.shared.Document;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;

public class DocumentList extends JList
{

	public DocumentList(ListSelectionListener listener)
	{
		super();
		setModel(new DefaultListModel());
		// The listener passed in receives selection changes for the whole life of the list.
		addListSelectionListener(listener);

	}


	/**
	 * Returns document names in list order.
	 */
	public String[] getListAsStringArray()
	{
		DefaultListModel model = (DefaultListModel)getModel();
		String[] docs = new String[model.getSize()];
		for(int i=0; i<model.getSize(); i++)
			docs[i] = ((Document)model.getElementAt(i)).getName();
		return docs;
	}

	public Document getSelectedDocument()
	{
		return (Document)getSelectedValue();
	}


	public void addDocument(Document document)
	{
		DefaultListModel model = (DefaultListModel)getModel();
		model.addElement(document);
	}

	public void removeDocument(Document document)
	{
		DefaultListModel model = (DefaultListModel)getModel();
		model.removeElement(document);
	}

	public void removeDocument(int index)
	{
		DefaultListModel model = (DefaultListModel)getModel();
		model.removeElementAt(index);
	}


	public boolean canDelete()
	{
		return getSelectedDocument() != null;
	}

	/**
	 * True when the selection is above the last row; for a list of 3, indices 0 and 1 qualify.
	 */
	public boolean canMoveDown()
	{
		DefaultListModel model = (DefaultListModel)getModel();
		return getSelectedIndex() < model.getSize() - 1;
	}

	public boolean canMoveUp()
	{
		return getSelectedIndex() > 0;
	}


	public void addDocuments(Document[] documents)
	{
		DefaultListModel model = (DefaultListModel)getModel();
		for(int i=0; i<documents.length; i++)
		{
			model.addElement(documents[i]);
		}
	}

	/**
	 * Returns the selected documents in index order, as an empty array when nothing is selected.
	 */
	public Document[] getSelectedDocuments()
	{
		Object[] values = getSelectedValues();
		Document[] docs = new Document[values.length];
		for(int i=0; i<values.length; i++)
			docs[i] = (Document)values[i];
		return docs;
	}




	/**
	 * Removes the selected document and reinserts it one row higher, then reselects it. For [A, B,
	 * C] with C selected: row 2, C removed, inserted at 1, giving [A, C, B] with row 1 selected.
	 */
	public void moveDocumentUp()
	{
		int row = getSelectedIndex();
		DefaultListModel model = (DefaultListModel)getModel();
		if(!isValidRow(row, model))
			return;
		Document document = (Document)model.getElementAt(row);
		// removeElement removes the first entry equal to the document, which is the selected one
		// as long as the list holds no equal duplicates earlier.
		model.removeElement(document);
		model.insertElementAt(document, row-1);
		JListUtil.selectListIndex(this, row-1, true, true);
	}

	public void moveDocumentDown()
	{
		int row = getSelectedIndex();
		DefaultListModel model = (DefaultListModel)getModel();
		if(!isValidRow(row, model))
			return;
		Document document = (Document)model.getElementAt(row);
		model.removeElement(document);
		model.insertElementAt(document, row+1);
		JListUtil.selectListIndex(this, row+1, true, true);
	}


	/**
	 * True for any index inside the model, from 0 to size minus 1.
	 */
	private boolean isValidRow(int row, DefaultListModel model)
	{
		return (row >= 0) && (row < model.size());
	}


	/**
	 * The listener is attached to the current model, so it would not follow a model set later.
	 */
	public void addDocumentListener(ListDataListener listener)
	{
		DefaultListModel model = (DefaultListModel)getModel();
		model.addListDataListener(listener);
	}



}
