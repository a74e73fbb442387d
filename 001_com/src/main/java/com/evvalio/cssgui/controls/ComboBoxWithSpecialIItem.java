package com.evvalio.cssgui.controls;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.gui.colourCombo.ColourComboColour;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

public class ComboBoxWithSpecialIItem extends JComboBox
{
	//----------
	public enum ChangeType { SELECTION, FOCUS, DOC_CHANGE };

	private ListCellRenderer baseRenderer;

	private String[] displayTexts = null;

	//----------
	public ComboBoxWithSpecialIItem(Object[] items, boolean isEditable, boolean addEmptyItem)
	{
		super(items);
		// The inner Renderer is installed through super because the overridden setRenderer below
		// only stores a delegate, so a caller's renderer is wrapped and never replaces
		// special-item drawing.
		super.setRenderer(new Renderer());
		setEditable(isEditable);

		if (addEmptyItem)
			insertItemAt("", 0);
	}

	public void setRenderer(ListCellRenderer aRenderer) { baseRenderer = aRenderer; }

	public void selectStyle(Object item)
	{
		selectItem(item, true, false, true);
	}
	
	public void setDisplayItem(int index, String txt)
	{
		if (displayTexts == null)
			displayTexts = new String[getItemCount()];
		displayTexts[index] = txt;
	}

	public Object getDisplayItem(int index, Object value)
	{
		// Index -1 is the closed box's own cell and maps to the selected index. The array is sized
		// to the item count at the first setDisplayItem, so items added later show their plain
		// value.
		if (displayTexts == null || index < -1 || index >= displayTexts.length)
			return value;

		if (index == -1)
			index = getSelectedIndex();

		if (index < 0 || index >= displayTexts.length || displayTexts[index] == null)
			return value;

		return displayTexts[index];
	}

	public void selectItem(Object item, boolean addWhenNotFound, boolean selectFirstWhenNotFound,
		boolean deleteSpecialItemIfPossible)
	{
		if (isEditable())
			setSelectedItem(item);
		else
		{
			int index = findItem(item);
			if (index == -1 && addWhenNotFound)
			{
				index = setSpecialItem(item);
				// A special item that was just added is the new selection, so it must not be
				// removed at the end.
				deleteSpecialItemIfPossible = false;
			}

			if (index == -1 && selectFirstWhenNotFound)
				index = 0;

			if (index != -1)
				setSelectedIndex(index);
		}

		// This also runs in editable mode and after a normal match, so any leftover special item
		// is dropped.
		if (deleteSpecialItemIfPossible)
			removeSpecialItem();
	}

	public int findItem(Object item)
	{
		int count = getItemCount();
		for (int i = 0; i < count; i++)
		{
			Object obj = getItemAt(i);
			// ColourComboColour items match a String by text, ignoring case. All other items need
			// ObjectUtil equality.
			if (obj instanceof ColourComboColour && item instanceof String &&
				obj.toString().equalsIgnoreCase((String)item))
				return i;

			if (ObjectUtil.areObjectsEqual(item, obj))
				return i;
		}

		return -1;
	}

	/**
	 * At most one SpecialItem exists. It is appended at the end on first use, and later calls
	 * reuse it and change its text.
	 */
	public int setSpecialItem(Object item)
	{
	    String value = item.toString();

		// This special item contains the attribute value.
		int index = findSpecialItem();
		if (index == -1)
		{
			addItem(new SpecialItem(value));
			index = getItemCount() - 1;
		}
		else
		{
			((SpecialItem)getItemAt(index)).value = value;
			repaint();
		}

		return index;
	}

	private int findSpecialItem()
	{
		int count = getItemCount();
		for (int i = 0; i < count; i++)
		{
			if (getItemAt(i) instanceof SpecialItem)
				return i;
		}

		return -1;
	}

	private void removeSpecialItem()
	{
		int s = findSpecialItem();
		if (s != -1)
			removeItemAt(s);
	}

	//----------
	private class SpecialItem
	{
		String value;

		public SpecialItem(String value) { this.value = value; }
		public String toString() { return value; }
	};

	//----------
	private class Renderer extends BasicComboBoxRenderer
	{
		public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{
			// Special items skip the delegate and the display texts and are drawn by the basic
			// renderer with their toString.
			if (value instanceof SpecialItem)
				return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			if (baseRenderer == null)
				return this;

			value = getDisplayItem(index, value);
			return baseRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	protected void changed(ChangeType type) {}

	public void addCommonListeners()
	{
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				changed(ChangeType.SELECTION);
			}
		});

		// Editor listeners are attached only when already editable. The verifier always returns
		// true, so it reports leaving the field without ever holding focus.
		if (isEditable())
		{
			JTextComponent textComp = (JTextComponent)getEditor().getEditorComponent();
			textComp.setInputVerifier(new InputVerifier() {
				public boolean verify(JComponent input)
				{
					changed(ChangeType.FOCUS);
					return true;
				}
			});

			textComp.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) { changed(ChangeType.DOC_CHANGE); }
				public void removeUpdate(DocumentEvent e) { changed(ChangeType.DOC_CHANGE); }
				// Attribute changes are not text changes.
				public void changedUpdate(DocumentEvent e) {}
			});
		}
	}
}
