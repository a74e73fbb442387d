package com.evvalio.ufs.designer.client.staticlist;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.StaticListFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Editor for static lists. Consists of a toolbar and a table of the list's
 * display values.
 * 
 */
public class StaticListEditor extends AbstractEditor {

	private StaticList list;

	private StaticListView content;

	/**
	 * Construct a static list editor.
	 * 
	 * @param frame
	 *            static list function frame
	 */
	public StaticListEditor(StaticListFunctionFrame frame) {
		super(frame);
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#initialise(com.evvalio.ufs.designer.client.DesignerFunctionFrame)
	 */
	@Override
	public void initialise(DesignerFunctionFrame functionFrame) {
		// The frame must be a StaticListFunctionFrame; any other type throws ClassCastException.
		list = ((StaticListFunctionFrame) functionFrame).getList();
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#initActions()
	 */
	@Override
	public DefaultEditorActions initActions() {
		return new DefaultEditorActions(this);
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getEntityObject()
	 */
	@Override
	protected EntityObject getEntityObject() {
		return list;
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getFieldTerminology()
	 */
	@Override
	public String getFieldTerminology() {
		return null;
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#getFunctionNameSingular()
	 */
	@Override
	public String getFunctionNameSingular() {
		return "static list";
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#makeContentPanel()
	 */
	@Override
	public JPanel makeContentPanel() {
		DesignerToolBar toolbar = new DesignerToolBar(this, false);
		// content is only set here, so stopEdits and validateStaticList need the panel to have
		// been built first.
		content = new StaticListView(this);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(toolbar, BorderLayout.NORTH);
		panel.add(content, BorderLayout.CENTER);

		registerKeyboardActions(panel);
		// Save is registered on top of the shared editor keystrokes. The view then adds its add
		// and delete keys to the same panel.
		registerKeyboardAction(panel, actions.saveAction);
		content.registerKeyboardActions(panel);

		return panel;
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#stopEdits()
	 */
	@Override
	public void stopEdits() {
		content.stopEdits();
	}

	/**
	 * Get the static list function frame.
	 * 
	 * @return the static list function frame
	 */
	public StaticListFunctionFrame getFunctionFrame() {
		return (StaticListFunctionFrame) frame;
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#setValues()
	 */
	@Override
	public void setValues() {
		;
	}

	/*
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#validate()
	 */
	@Override
	public boolean validate() {
		return validateStaticList();
	}

	/**
	 * Return the static list associated with this editor.
	 * 
	 * @return the static list
	 */
	public StaticList getStaticList() {
		return list;
	}

	/**
	 * Validate the display values of the static list. The first invalid row is
	 * selected and a message is shown.
	 * 
	 * @return false if validation failed, otherwise true
	 */
	public boolean validateStaticList() {
		// Rows are checked in table order, and checking stops at the first failing row, so at most
		// one message is shown per attempt. Within a row the checks run in this order: language,
		// display text, return value, sequence, then the two lengths.
		for (int i = 0; i < list.getAllDisplayValues().size(); i++) {
			SelectValue sv = list.getAllDisplayValues().get(i);
			if (sv.getLanguage() == null || sv.getLanguage().length() == 0) {
				content.selectRow(i);
				DesignerHelper.displaySubstitutableErrorMessage(null,
						"Must supply a value for $", StaticListValuesModel.columnHeaders[0]);
				return false;
			} else if (sv.getDisplayValue() == null || sv.getDisplayValue().length() == 0) {
				content.selectRow(i);
				DesignerHelper.displaySubstitutableErrorMessage(null,
						"Must supply a value for $", StaticListValuesModel.columnHeaders[2]);
				return false;
			} else if (sv.getReturnedValue() == null || sv.getReturnedValue().length() == 0) {
				content.selectRow(i);
				DesignerHelper.displaySubstitutableErrorMessage(null,
						"Must supply a value for $", StaticListValuesModel.columnHeaders[3]);
				return false;
			} else if (sv.getSequence() == 0) {
				content.selectRow(i);
				DesignerHelper.displaySubstitutableErrorMessage(null,
						"Must supply a value for $", StaticListValuesModel.columnHeaders[1]);
				return false;
			} else if (!DesignerFunctionFrame.checkLength(StaticListValuesModel.columnHeaders[2],
					sv.getDisplayValue(), 500)) {
				content.selectRow(i);
				return false;
			} else if (!DesignerFunctionFrame.checkLength(StaticListValuesModel.columnHeaders[3],
					sv.getReturnedValue(), 100)) {
				content.selectRow(i);
				return false;
			}
		}
		return true;
	}

}
