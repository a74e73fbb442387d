package com.evvalio.common.gui.selection;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel that shows a list of options to choose from and an equivalent list in
 * which the selected options for a particular purpose appear.  This allows
 * multiple selection of non-contiguous items.  The non-selected items are
 * populated into the 'selectLabel', the selected items into the 'selected'
 * label.  The 'select' button moves item(s) highlighted in the selectLabel list
 * into the selected item list. The 'remove' button moves item(s) highlighted in
 * the selected list into then selectLabel list.
 */
public class SelectionChooserPanel
{
	/** Button text used to pass items to the selected list. */
	private static final String RIGHT_CHOOSER_LABEL = ">>";
	/** Button text used to pass items to the selectLabel list. */
	private static final String LEFT_CHOOSER_LABEL = "<<";

	/** The list of items that may be chosen. */
	private JList selectionsList;
	/** The list of items currently chosen. */
	private JList selectedList;

	/** The model that holds the selectLabel list.. */
	private OrderedListModel selectionsModel;
	/** The model that holds the selected list.. */
	private OrderedListModel selectedModel;

	private String selectedLabelBorderText;
	private String selectionsBorderText;
	private String descriptionText;
	private Collection<String> selections;
	private Collection<String> selected;
	private boolean selectionsSortable;
	private boolean selectedSortable;

	/**
	 * Listeners are called in the order added; adding the same one twice calls it twice.
	 */
	private ArrayList<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	public void setDescriptionText(String description)
	{
		this.descriptionText = description;
	}

	public void setSelectedBorderText(String selectedLabelBorderText)
	{
		this.selectedLabelBorderText = selectedLabelBorderText;
	}

	public void setSelectionsLabelBorderText(String selectionsBorderText)
	{
		this.selectionsBorderText = selectionsBorderText;
	}

	/**
	 * Must be set before initialiseContent, which copies these items into the list model then;
	 * later changes to this collection are not shown. A null collection makes that copy throw.
	 */
	public void setSelections(Collection<String> selections, boolean sortable)
	{
		this.selections = selections;
		this.selectionsSortable = sortable;
	}

	/**
	 * Same rules as setSelections, for the right-hand list of chosen items.
	 */
	public void setSelected(Collection<String> selected, boolean sortable)
	{
		this.selected = selected;
		this.selectedSortable = sortable;
	}

	public void addSelectionListener(SelectionListener selectionListener)
	{
		selectionListeners.add(selectionListener);
	}

	/**
	 * Only valid after initialiseContent has built the models. Returns the model's own list, not a
	 * copy, so changes made through it reach neither the JList nor its listeners.
	 */
	public Collection<String> getSelectedItems()
	{
		return this.selectedModel.getAllItems();
	}

	/**
	 * Builds new models from the current collections each time it is called, so the setters only
	 * take effect on the next call.
	 */
	public JPanel initialiseContent()
	{
		JLabel description = new JLabel(descriptionText);
		this.selectionsModel = new OrderedListModel(selections, selectionsSortable);
		this.selectedModel = new OrderedListModel(selected, selectedSortable);

		this.selectionsList = new JList(selectionsModel);
		// A fixed prototype gives both lists the same width whatever their contents; 12 visible
		// rows fixes their preferred height.
		selectionsList.setPrototypeCellValue("MMMMMMMMMMMMMMMMM");
		selectionsList.setVisibleRowCount(12);
		// forward mouse presses and releases to the selection listeners.
		selectionsList.addMouseListener(mouseEvent);

		this.selectedList = new JList(selectedModel);
		selectedList.setPrototypeCellValue("MMMMMMMMMMMMMMMMM");
		selectedList.setVisibleRowCount(12);
		// forward mouse presses and releases to the selection listeners.
		selectedList.addMouseListener(mouseEvent);

		JPanel selectionsPanel = createSelectPanel(selectionsList, selectionsBorderText);
		JPanel selectedPanel = createSelectPanel(selectedList, selectedLabelBorderText);

		ButtonPanel buttons = new ButtonPanel(ButtonPanel.VERT, ButtonPanel.CENTER);
		buttons.addButton(new JButton(addSelection));
		buttons.addButton(new JButton(removeSelection));

		// add everything to the master panel layout
		FormLayout layout = new FormLayout("pref:grow, 5dlu, pref, 5dlu, pref:grow",
										   "pref, 5dlu, pref:grow");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(description, cc.xyw(1, 1, 5));
		pb.add(selectionsPanel, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.FILL));
		pb.add(buttons, cc.xy(3, 3));
		pb.add(selectedPanel, cc.xy(5, 3, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}

	/**
	 * Create a select panel i.e. a panel containing a titled border and a list of valus to select from.
	 * The panel will uses a BorderLayout with the list in the Center position.
	 *
	 * @param selection JList that should be contained in the panel.
	 * @param titleText Text to appear in the title border.
	 * @return a panel as described in the method documentation.
	 */
	private JPanel createSelectPanel(JList selection, String titleText)
	{
		JPanel selectPanel = new JPanel(new BorderLayout());
		if (!StringUtil.isStringNullOrEmpty(titleText))
		{
			selectPanel.setBorder(BorderFactory.createTitledBorder(titleText));
		}
		selectPanel.add(new JScrollPane(selection), BorderLayout.CENTER);
		return selectPanel;
	}

	private Action removeSelection = new BaseAction()
	{
		protected String getItemText()
		{
			return LEFT_CHOOSER_LABEL;
		}

		protected String getTooltip()
		{
			return "Remove item(s)";
		}

		public void actionPerformed(ActionEvent e)
		{
			Object[] selections = selectedList.getSelectedValues();
			if (!ArrayUtil.isNullOrEmpty(selections))
			{
				ArrayList<String> elements = new ArrayList<String>();
				for (Object selected : selections)
				{
					elements.add((String) selected);
				}
				selectedModel.removeElements(elements);
				selectedList.clearSelection();
				selectionsModel.addElements(elements);
			}
		}
	};

	private Action addSelection = new BaseAction()
	{
		protected String getItemText()
		{
			return RIGHT_CHOOSER_LABEL;
		}

		protected String getTooltip()
		{
			return "Add item(s)";
		}

		public void actionPerformed(ActionEvent e)
		{
			Object[] selections = selectionsList.getSelectedValues();
			if (!ArrayUtil.isNullOrEmpty(selections))
			{
				ArrayList<String> elements = new ArrayList<String>();
				for (Object selected : selections)
				{
					elements.add((String) selected);
				}
				selectedModel.addElements(elements);
				selectionsModel.removeElements(elements);
				selectionsList.clearSelection();
			}
		}
	};

	/**
	 * Only presses and releases are forwarded; clicks, drags and moves are not. Listeners get the
	 * raw mouse event, not the items that were moved.
	 */
	private MouseAdapter mouseEvent = new MouseAdapter()
	{
		public void mousePressed(MouseEvent e)
		{
			fireListeners(e);
		}

		public void mouseReleased(MouseEvent e)
		{
			fireListeners(e);
		}

		private void fireListeners(MouseEvent e)
		{
			for (SelectionListener listener : selectionListeners)
			{
				listener.selectionListener(e);
			}
		}
	};

	/**
	 * A list model that can optionally keep its items sorted.
	 */
	private class OrderedListModel extends AbstractListModel
	{
		ArrayList<String> model = new ArrayList<String>();
		private boolean sortable;

		/**
		 * Sorting happens here and again after every add or remove, so a sortable model stays in
		 * natural String order. An unsorted one keeps insertion order, with moved items appended
		 * at the end.
		 */
		protected OrderedListModel(Collection<String> items, boolean sortable)
		{
			this.sortable = sortable;
			model.addAll(items);
			this.sort();
		}

		public Object getElementAt(int index)
		{
			return model.get(index);
		}

		public int getSize()
		{
			return model.size();
		}

		public void sort()
		{
			if (sortable)
			{
				Collections.sort(model);
			}
		}

		public void setSortable(boolean sortable)
		{
			this.sortable = sortable;
			sort();
			fireContentsChanged(this, 0, getSize());
		}

		/**
		 * Empty input is ignored and fires no change event.
		 */
		public void addElements(Collection<String> elements)
		{
			if (elements.size() > 0)
			{
				model.addAll(elements);
				sort();
				fireContentsChanged(this, 0, getSize());
			}
		}

		/**
		 * removeAll drops every equal entry, so if the list holds "a" twice, removing "a" once
		 * clears both.
		 */
		public void removeElements(Collection<String> elements)
		{
			if (elements.size() > 0)
			{
				model.removeAll(elements);
				sort();
				fireContentsChanged(this, 0, getSize());
			}
		}

		protected Collection<String> getAllItems()
		{
			return model;
		}
	}
}
