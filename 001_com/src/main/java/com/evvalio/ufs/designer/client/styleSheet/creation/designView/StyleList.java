/*
 * Shows the style rules of the design view's stylesheet as a one-column editable table, with a
 * toolbar to add, delete, rename and move rules. The panel observes the stylesheet editor: on
 * initialise, undo, redo or a tab change it refills the table from the latest stylesheet and
 * restores a selection. On an expression change it only relinks existing rows to the newly parsed
 * rule objects. Every selection change goes back to the editor as a SELECTED_RULE_CHANGED
 * notification, except while disableListListener is set during a refill, where callers send it
 * themselves.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation.designView;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.Overlay;
import com.evvalio.common.gui.OverlayPanel;
import com.evvalio.common.gui.tables.JTableUtil;
import com.evvalio.css.shallowCSSParser.MediaRule;
import com.evvalio.css.shallowCSSParser.Rule;
import com.evvalio.css.shallowCSSParser.RuleList;
import com.evvalio.css.shallowCSSParser.Selectors;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;
import com.evvalio.css.shallowCSSParser.StyleRule;
import com.evvalio.css.shallowCSSParser.Stylesheet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.styleSheet.creation.InternalStyleSheet;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetEditor;
import com.evvalio.ufs.designer.client.styleSheet.creation.StyleSheetNotifications;
import com.evvalio.ufs.designer.client.styleSheet.creation.edit.StyleSheetCompoundEdit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class StyleList extends JPanel implements Observer
{
	private JTable styleList;
	private final DesignView designView;
	/**
	 * True only inside setControlData, so selection events fired by the rebuild and reselection
	 * skip the listener; the finally block calls setControlState itself before clearing the flag.
	 */
	private boolean disableListListener=false;
	private Overlay parseErrorOverlay;
	private JLabel parseErrorLabel;
	/**
	 * Stylesheet instance last loaded into the table, null until the first load; compared by
	 * reference, so a freshly parsed stylesheet counts as changed even when its text is identical.
	 */
	private Stylesheet cachedStyleSheet;

	public StyleList(DesignView designView)
	{
		super(new BorderLayout());
		this.designView=designView;
		initialise();
	}

	/**
	 * The argument is cast straight to Change, so an observable passing any other type throws
	 * ClassCastException.
	 */
	public void update(java.util.Observable o,Object arg)
	{
		Change change=(Change)arg;
		switch(change.getChange())
		{
			//reset all content by getting latest stylesheet
			case Change.INITIALIZED:
			case Change.UNDO:
			case Change.REDO:
			case StyleSheetNotifications.INTERNAL_TAB_CHANGED:
				Object hint=change.getHint();
				// Notifications that arrive outside design mode are ignored, so the table can be
				// stale until the next reset notification.
				if (internalStyleSheet().isInDesignMode())
				{
					// With no preset selection the rebuild leaves nothing selected, and the
					// listener is enabled again, so the select calls below notify the editor
					// through the listener.
					setControlData();
					// A compound edit hint only chooses a selection on UNDO or REDO; with
					// INITIALIZED or a tab change it leaves the selection empty.
					if (hint instanceof StyleSheetCompoundEdit)
					{
						StyleSheetCompoundEdit edit=(StyleSheetCompoundEdit)hint;
						if (change.getChange()==Change.UNDO)
							select(edit.getUndoRuleIndexes());
						if(change.getChange()==Change.REDO)
							select(edit.getRedoRuleIndexes());
					}else
					{
						if (hint instanceof ArrayList)
						{
							selectRules((ArrayList<Rule>)hint);
						} else
						{
							//select the first item
							select(0,1);
						}
					}
					styleList.requestFocus();
				}
			break;
			// Keeps the rows and their selection rather than rebuilding; updateRules throws if the
			// new stylesheet no longer matches the rows.
			case StyleSheetNotifications.EXPRESSION_CHANGED:
				if (internalStyleSheet().isInDesignMode())
					if (hasStylesheetChanged())
						updateRules(false);
			break;
		}
	}


	private void notifySelectionChanged()
	{
		styleSheetEditor().notifyChanged(new Change(this,StyleSheetNotifications.SELECTED_RULE_CHANGED,getSelectedRules()));
	}

	private InternalStyleSheet internalStyleSheet()
	{
		return designView.getInternalStyleSheet();
	}

	private StyleSheetEditor styleSheetEditor()
	{
		return internalStyleSheet().getEditor();
	}

	private void initialise()
	{
		styleList=new StyleTable();
		styleList.getSelectionModel().addListSelectionListener
		(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					//take no action if we are disabling listening
					//events
					if (disableListListener)
						return;

					// Intermediate events during a mouse drag are skipped, so the editor is
					// notified once per finished gesture.
					if (!e.getValueIsAdjusting())
					{
						setControlState();
						notifySelectionChanged();
					}
				}
			}
		);

		JScrollPane scroll=new JScrollPane(styleList);
		scroll.getViewport().setBackground(styleList.getBackground());

		OverlayPanel overlayPanel=new OverlayPanel(scroll);

		parseErrorLabel=new JLabel();

		// The label floats over the top centre of the scroll pane, 20 pixels down; setControlData
		// hides it and clears its text whenever the table is rebuilt.
		parseErrorOverlay=new Overlay(parseErrorLabel,
																					scroll,
																					Overlay.Side.NORTH,
																					Overlay.VAlign.TOP,
																					Overlay.HAlign.CENTER,
																					0,20);

		overlayPanel.addOverlayComponent(scroll,parseErrorOverlay);

		JPanel toolbarPanel=createToolbarPanel();
		add(toolbarPanel,BorderLayout.NORTH);
		add(overlayPanel,BorderLayout.CENTER);

		// Registered last, because update uses styleList and the overlay, which must already
		// exist.
		styleSheetEditor().addObserver(this);
	}

	private JPanel createToolbarPanel()
	{
		JToolBar toolbar=new JToolBar();

		toolbar.setFloatable(false);
		toolbar.setLayout(new BoxLayout(toolbar,BoxLayout.X_AXIS));
		toolbar.setBorder(null);

		toolbar.add(newRuleAction);
		toolbar.add(deleteRuleAction);
		toolbar.add(renameRuleAction);
		toolbar.add(moveUpAction);
		toolbar.add(moveDownAction);


		JPanel toolbarPanel=new JPanel(new BorderLayout());
		toolbarPanel.add(toolbar,BorderLayout.EAST);

		return toolbarPanel;
	}

	/**
	 * Reached from the table model's setValueAt after the cell editor has accepted the text;
	 * unchanged or empty text is ignored. updateRules(true) then clears the cached text of the
	 * renamed row so it rereads the new selector.
	 */
	private void nodeRenamed(ListItem listItem,String newValue)
	{
		StyleRule rule=listItem.rule;
		Selectors selectors=rule.getSelectors();
		if (!StringUtil.areStringsEqual(selectors.getText(),newValue) && 
			!StringUtil.isStringNullOrEmpty(newValue))
		{
			designView.setRuleSelectorText(rule,newValue);
			updateRules(true);
			notifySelectionChanged();
		}
	}

	private boolean hasStylesheetChanged()
	{
		Stylesheet styleSheet=internalStyleSheet().getStylesheet(); 
		return styleSheet != cachedStyleSheet;
	}

	private void setControlData()
	{
		setControlData(-1,-1);
	}

	private ArrayList<StyleRule> getStyleRules()
	{
		return addStyleRules(cachedStyleSheet.getRuleList(),new ArrayList<StyleRule>());
	}

	private ArrayList<StyleRule> addStyleRules(RuleList ruleList,ArrayList<StyleRule> styleRules)
	{
		for (Rule rule : ruleList.getRules())
		{
			if (rule instanceof StyleRule)
				styleRules.add((StyleRule)rule);

			//recurse through media rules
			if (rule instanceof MediaRule)
				addStyleRules(((MediaRule)rule).getRuleList(),styleRules);
		}

		return styleRules;
	}

	/**
	 *	(Re)fill the list with rules.
	 */
	private void setControlData(int firstSelection,int selectCount)
	{
		StyleTableModel model=getTableModel();

		InternalStyleSheet internalStylesheet=internalStyleSheet();
		try
		{
			disableListListener=true;

			//if content has changed
			if (hasStylesheetChanged())
			{
				cachedStyleSheet=internalStylesheet.getStylesheet();
	
				model.removeAllRows();

				//clear any overlays
				parseErrorOverlay.setVisible(false);
				parseErrorLabel.setText(null);
	
				if (cachedStyleSheet!=null)
				{
					for (StyleRule rule : getStyleRules())
						model.add(rule);
				}
			}
		} finally
		{
			model.fireTableDataChanged();

			if (firstSelection!=-1)
				select(firstSelection,selectCount);

			setControlState();

			disableListListener=false;
		}
	}

	/**
	 * Walks the rows and the flattened rules in step, replacing each row's rule reference. Both
	 * lists must have the same order and size: fewer rules than rows throws, and extra rules are
	 * ignored. Storing cachedStyleSheet first keeps the next setControlData from rebuilding.
	 */
	private void updateRules(boolean allowRuleSelectorTxtChange)
	{
		cachedStyleSheet=internalStyleSheet().getStylesheet();
		if (cachedStyleSheet==null)
			return;

		Iterator<StyleRule> rules=getStyleRules().iterator();

		StyleTableModel model=getTableModel();
		int size=model.getRowCount();
		for (int i=0;i < size;i++)
		{
			if (!rules.hasNext())
				throw new RuntimeException("Update rules has failed.");

			ListItem item=(ListItem)model.getValueAt(i,0);

			//update link to the rule
			item.rule=rules.next();

			//Selector txt has changed
			if (!StringUtil.isStringNullOrEmpty(item.txt) && 
					!StringUtil.areStringsEqual(item.rule.getSelectors().getText(),item.txt))
			{
				if (!allowRuleSelectorTxtChange)
					throw new RuntimeException("Update rules has failed, rule text different.");

				//reset the change
				item.txt=null;
			}
		}
	}

	/*
	 * sets the correct state of controls based on items selected
	 * within the list
	 */
	private void setControlState()
	{
		//can only do updates if the stylesheet is editable
		boolean isReadOnly=styleSheetEditor().isReadOnly();
		boolean hasEditableStylesheet=!isReadOnly;
		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();

		int itemCount=getRuleCount();
		int selectionCount=styleList.getSelectedRowCount();

		boolean canDelete=hasEditableStylesheet && selectionCount > 0;

		boolean canRename=hasEditableStylesheet && selectionCount == 1;

		//are we contiguous
		boolean canMove=hasEditableStylesheet && selectionCount > 0 && isSelectionContiguous();
		boolean canMoveUp=canMove && model.getMinSelectionIndex() > 0;
		boolean canMoveDown=canMove && model.getMaxSelectionIndex() < itemCount - 1;

		newRuleAction.setEnabled(hasEditableStylesheet);
		deleteRuleAction.setEnabled(canDelete);
		renameRuleAction.setEnabled(canRename);
		moveUpAction.setEnabled(canMoveUp);
		moveDownAction.setEnabled(canMoveDown);
	}

	/**
	 * With nothing selected, null is passed as the reference rule and the index is the row count,
	 * which select clamps to the last row; otherwise the row at the old first selected index is
	 * selected after the refill.
	 */
	private void newRule()
	{
		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		int firstSelectedIndex=model.getMinSelectionIndex();
		if (firstSelectedIndex==-1)
			firstSelectedIndex=getRuleCount();

		designView.newRule(getFirstSelectedRule());
		setControlData(firstSelectedIndex,1);
		notifySelectionChanged();
	}

	/**
	 * Reselects the row at the old first selected index, clamped to the new last row; if no rows
	 * remain, select sends the empty selection.
	 */
	private void deleteSelectedRule()
	{
		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		int firstSelectedIndex=model.getMinSelectionIndex();

		designView.deleteRules(getSelectedRules());

		setControlData(firstSelectedIndex,1);
		notifySelectionChanged();
	}

	/**
	 * The edit is committed through the StyleTable editor's validation, then setValueAt, then
	 * nodeRenamed.
	 */
	private void renameSelectedRule()
	{
		styleList.editCellAt(styleList.getSelectedRow(),0);
		styleList.getEditorComponent().requestFocus();
	}

	/**
	 * Relies on the enabled state: a contiguous selection starting above row 0. Example: rows 3-4
	 * selected, so the rules go before row 2's rule and rows 2-3 are reselected.
	 */
	private void moveUpSelectedRule()
	{
		ArrayList<StyleRule> rulesToMove=getSelectedRules();

		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();

		final int beforeIndex=model.getMinSelectionIndex()-1;

		StyleRule insertBefore=getRuleAt(beforeIndex);

		designView.moveRules(rulesToMove,insertBefore);

		setControlData(beforeIndex,rulesToMove.size());
		notifySelectionChanged();
	}

	/**
	 * Two past the last selected row is the rule to insert before. Example with 5 rows: rows 1-2
	 * selected gives beforeIndex 4, and the block is reselected from 4-2=2 as rows 2-3. With rows
	 * 2-3 selected, index 5 has no rule, so null is passed, and the reselection from 3 is clamped
	 * by select.
	 */
	private void moveDownSelectedRule()
	{
		ArrayList<StyleRule> rulesToMove=getSelectedRules();

		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		final int beforeIndex=model.getMaxSelectionIndex()+2;
		StyleRule insertBefore=getRuleAt(beforeIndex);

		designView.moveRules(rulesToMove,insertBefore);

		setControlData(beforeIndex-rulesToMove.size(),rulesToMove.size());
		notifySelectionChanged();
	}

	private StyleTableModel getTableModel()
	{
		return (StyleTableModel)styleList.getModel();
	}

	public int getRuleCount()
	{
		return styleList.getRowCount();
	}

	public int findRule(Rule rule)
	{
		return getTableModel().findRule(rule);
	}

	/**
	 * Out-of-range indexes, including the -1 of an empty selection, give null instead of throwing.
	 */
	private StyleRule getRuleAt(int index)
	{
		if (index<getRuleCount() && index>=0)
			return getTableModel().getRuleAt(index);
		else
			return null;
	}

	/**
	 * Rules in row order, which is the flattened order of getStyleRules as of the last rebuild or
	 * updateRules.
	 */
	public ArrayList<StyleRule> getRules()
	{
		ArrayList<ListItem> items=getTableModel().listItems;
		ArrayList<StyleRule> rules=new ArrayList<StyleRule>(items.size());
		for (ListItem item : items)
			rules.add(item.rule);
		return rules;
	}

	/**
	 * Rules come out in ascending row order.
	 */
	public ArrayList<StyleRule> getSelectedRules()
	{
		int[] selected=styleList.getSelectedRows();
		if (selected==null)
			return new ArrayList<StyleRule>();

		ArrayList<StyleRule> rules=new ArrayList<StyleRule>(selected.length);
		for (int row : selected)
		{
			rules.add(getRuleAt(row));
		}
		return rules;
	}

	private Rule getFirstSelectedRule()
	{
		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		int firstSelectedIndex=model.getMinSelectionIndex();
		return getRuleAt(firstSelectedIndex);
	}

	/**
	 * Adds to the current selection without clearing it, and does not range-check the indexes;
	 * null is ignored.
	 */
	private void select(int[] ruleIndexes)
	{
		if (ruleIndexes==null)
			return;

		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		for (int ruleIndex : ruleIndexes)
			model.addSelectionInterval(ruleIndex,ruleIndex);
	}

	/**
	 * Make sure we dont attempt to make a selection greater 
	 *  than the number of items
	 */
	private void select(int first,int count)
	{
		DefaultListSelectionModel model=(DefaultListSelectionModel)styleList.getSelectionModel();
		final int lastItem=getRuleCount() - 1;

		//if no items, notify so listeners see the empty selection
		if (lastItem==-1)
		{
			notifySelectionChanged();
		}
		else
		{
			first=Math.min(lastItem,first);
			first=Math.max(0,first);

			//first + count-1 must be within range
			int last=Math.min(first + count-1,lastItem);
			model.setSelectionInterval(first,last);
		}
	}

	/**
	 * Rules are matched by identity; a rule no longer in the table is skipped. Each added
	 * interval, and clearing an earlier selection, fires the selection listener.
	 */
	private void selectRules(ArrayList<Rule> rules)
	{
		DefaultListSelectionModel selectionModel=(DefaultListSelectionModel)styleList.getSelectionModel();
		StyleTableModel model=getTableModel();

		selectionModel.clearSelection();

		if (rules==null || rules.isEmpty())
		{
			//force an indication of change because we
			//could have previously had selections
			notifySelectionChanged();
		} else
		{
			for (Rule rule : rules)
			{
				int row=model.findRule(rule);
				if (row!=-1)
				{
					selectionModel.addSelectionInterval(row,row);
				}
			}
		}
	}

	/**
	 * Sorts a copy of the rows and requires each index to be one more than the previous: [2,3,4]
	 * is contiguous, [2,4] is not. An empty selection counts as contiguous, so callers also check
	 * the count.
	 */
	private boolean isSelectionContiguous()
	{
		int[] indices=styleList.getSelectedRows();
		if (indices==null)
			return false;

		Arrays.sort(indices);
		int lastIndex=-1;
		for (int index : indices)
		{
			if (lastIndex!=-1)
			{
				if (index-1!=lastIndex)
					return false;
			}

			lastIndex=index;
		}

		return true;
	}

	/**
	 * The enabled state of this and the other toolbar actions is recomputed in setControlState
	 * after every selection change or refill.
	 */
	private final Action newRuleAction=
		new BaseAction()
		{
			protected String getItemText()
			{
				return "New rule";
			}

			protected String getImageFile()
			{
				return "images/Add24.gif";
			}

			protected String getTooltip()
			{
				return "New rule";
			}

			public void actionPerformed(ActionEvent e)
			{
				newRule();
			}
		};

	private final Action deleteRuleAction=
	new BaseAction()
	{
		// The Delete key triggers this action, but only while setControlState has enabled it.
		protected KeyStroke getAccelerator()
		{
			return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0);
		}

		protected String getImageFile()
		{
			return "images/remove.gif";
		}

		protected String getItemText()
		{
			return "Delete rule";
		}

		protected String getTooltip()
		{
			return "Delete rule";
		}

		public void actionPerformed(ActionEvent e)
		{
			deleteSelectedRule();
		}
	};

	private final Action renameRuleAction=
	new BaseAction()
	{
		protected String getItemText()
		{
			return "Change selector text";
		}

		protected String getImageFile()
		{
			return "images/textfieldicon.gif";
		}

		protected String getTooltip()
		{
			return "Change selector text";
		}

		public void actionPerformed(ActionEvent e)
		{
			renameSelectedRule();
		}
	};

	private final Action moveUpAction=
	new BaseAction()
	{
		protected String getImageFile()
		{
			return "images/moveUpIcon.gif";
		}

		protected String getItemText()
		{
			return "Move Up";
		}

		protected String getTooltip()
		{
			return "Move Up";
		}

		public void actionPerformed(ActionEvent e)
		{
			moveUpSelectedRule();
		}
	};

	private final Action moveDownAction=
	new BaseAction()
	{
		protected String getImageFile()
		{
			return "images/moveDownIcon.gif";
		}

		protected String getItemText()
		{
			return "Move Down";
		}

		protected String getTooltip()
		{
			return "Move Down";
		}

		public void actionPerformed(ActionEvent e)
		{
			moveDownSelectedRule();
		}
	};

	/**
	 * Row object holding a rule and its selector text, cached lazily the first time the row is
	 * rendered through toString; updateRules compares that cache with the rule's current text to
	 * detect changes.
	 */
	private static class ListItem
	{
		StyleRule rule;
		String txt=null;

		private ListItem(StyleRule rule)
		{
			this.rule=rule;
		}

		private String getText()
		{
			if (txt==null)
				txt=rule.getSelectors().getText();

			return txt;
		}

		public String toString()
		{
			return getText();
		}
	}

	/**
	 * The editor validates selector text when editing stops, showing an error and staying in edit
	 * mode if the text is invalid. The renderer pads cells 2 pixels at the top and left. The table
	 * has no header and no grid.
	 */
	private class StyleTable extends JTable
	{
		StyleTable()
		{
			super(new StyleTableModel());

			final JTextField textComp=new JTextField();
			setDefaultEditor(Object.class,
				new DefaultCellEditor(textComp)
				{
					public boolean stopCellEditing()
					{
						String text=textComp.getText();
						if (ShallowCSSParser.testSelectorText(text))
						{
							return super.stopCellEditing();
						} else
						{
							DesignerHelper.displayErrorMessage(null,"Please enter valid text for a css selector");
							return false;
						}
					}}
			);

			setDefaultRenderer(Object.class,
												 new DefaultTableCellRenderer()
												 {
														 public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
														 {
															 super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
															 setBorder(BorderFactory.createCompoundBorder(getBorder(),BorderFactory.createEmptyBorder(2,2,0,0)));
															 return this;
														 }
												 }
			);

			setTableHeader(null);
			setShowGrid(false);

			// Ends the edit when the table loses focus, so edits are not left open.
			putClientProperty("terminateEditOnFocusLost",Boolean.TRUE);
		}

		/**
		 * Row height is recomputed on every look-and-feel change, sized to the tallest cell
		 * rendering the sample text.
		 */
		public void updateUI()
		{
			super.updateUI();
			JTableUtil.setFixedHeightToTallestCell(this,1d,new Object[]{"QQ"});
		}
	}

	/**
	 * One column; getValueAt ignores the column and returns the ListItem, so cells render its
	 * cached selector text.
	 */
	private class StyleTableModel extends AbstractTableModel
	{
		ArrayList<ListItem> listItems=new ArrayList<ListItem>();

		public int getRowCount()
		{
			return listItems.size();
		}

		public int getColumnCount()
		{
			return 1;
		}

		public Object getValueAt(int rowIndex,int columnIndex)
		{
			return listItems.get(rowIndex);
		}

		/**
		 * Stores nothing itself; the rename goes through nodeRenamed, which changes the stylesheet
		 * and relinks the rows.
		 */
		public void setValueAt(Object aValue,int rowIndex,int columnIndex) 
		{
			ListItem item=(ListItem)getValueAt(rowIndex,0);
			nodeRenamed(item,aValue.toString());
		}

		public boolean isCellEditable(int rowIndex,int columnIndex)
		{
			return true;
		}

		public void removeAllRows()
		{
			listItems.clear();
		}

		public void add(StyleRule rule)
		{
			listItems.add(new ListItem(rule));
		}

		public StyleRule getRuleAt(int rowIndex)
		{
			return listItems.get(rowIndex).rule;
		}

		/**
		 * Linear search by reference identity, returning -1 when the rule has no row.
		 */
		public int findRule(Rule rule)
		{
			for (int i=0;i < listItems.size();i++)
			{
				ListItem listItem=listItems.get(i);

				if (listItem.rule==rule)
					return i;
			}

			return -1;
		}
	}
}
