/*
 * A dialog that edits the validators of one form field in a ValidatorPropertiesGrid, with a
 * toolbar to add, delete, edit and reorder them. The grid's selection listener calls
 * setToolbarStates, so the actions are re-enabled from the grid's can* checks whenever the
 * selection changes. When the field belongs to a linked component, or its root component is linked
 * or read-only, every control is disabled and only a Close button is offered. OK first commits any
 * open cell edit and keeps the dialog open if that fails. After the dialog closes, the caller
 * reads the result through getEnabledValidators.
 */
package com.evvalio.ufs.designer.client.fields;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.EditAction;
import com.evvalio.common.gui.actions.MoveDownAction;
import com.evvalio.common.gui.actions.MoveUpAction;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ValidatorPropertiesGrid;
import com.evvalio.ufs.designer.client.pageDesign.properties.FieldPropertiesLoader;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.FormField;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldValidatorDialog extends ButtonDialog
{
	private FormField field;
	private JPanel panel;
	private ValidatorPropertiesGrid validatorPropertiesGrid;
	private boolean editable;
			
	public FieldValidatorDialog(FormField field, FieldPropertiesLoader props)
	{
		super(false);
		this.field = field;

		initialise();
		
		// Computed after initialise because the read-only branch disables everything inside panel.
		editable = !field.isLinkedComponent() && !(props.isLinkedOrReadonly(field.getRootComponent()));		
		if (editable)
		{
			addButton("OK", "OK", this);
			addButton("Cancel", "CANCEL", this);
		}
		else 
		{
			// Disables every component in the panel, grid included, so nothing can be changed.
			SwingUtil.setEnabled(SwingUtil.getAllComponents(panel), false);
			addButton("Close", "CLOSE", this);
		}
		
		packAndSetMinimumSize();
		positionRelativeToOwner();
		setTitle("Configure validators for " + field.getFieldName());
		
		// Called last, so the actions start out matching both editable and the grid's initial
		// selection.
		setToolbarStates();
	}

	protected JComponent createContentPanel()
	{
		// The listener makes grid selection changes refresh which toolbar actions are enabled.
		ValidatorButtonListener listener = new ValidatorButtonListener();
		validatorPropertiesGrid = new ValidatorPropertiesGrid(listener, SystemConfigInstance.getInstance().getValidatorConfigs());
		validatorPropertiesGrid.setFieldData(field);

		JToolBar toolBar = new JToolBar( "Still draggable");
		toolBar.setFloatable(false);
		toolBar.add(addValidator);
		toolBar.add(deleteValidator);
		toolBar.add(editValidator);
		toolBar.add(moveUpValidator);
		toolBar.add(moveDownValidator);

		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(validatorPropertiesGrid, BorderLayout.CENTER);
		panel.add(toolBar, BorderLayout.NORTH);
		
		return panel;
	}
	
	/**
	 * OK closes the dialog only when the pending grid edit is accepted.
	 */
	public void onOK()
	{
		if(validateValidatorPropertiesGridEdit())
			super.onOK();
	}
	
	public FieldValidator[] getEnabledValidators()
	{
		return validatorPropertiesGrid.getEnabledValidators();
	}
	
	private boolean validateValidatorPropertiesGridEdit()
	{
		// Commits any cell still being edited. If the value is rejected, focus goes back to the
		// editor so the user can correct it.
		boolean passed = validatorPropertiesGrid.stopCellEditing();
		if(!passed)
			validatorPropertiesGrid.setFocusToEdit();
		return passed;
	}	
	
	private Action addValidator = new AddAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			validatorPropertiesGrid.addValidator();
		}
		
		protected String getTooltip()
		{
			return "Add new validator";
		}
	};
	
	private Action deleteValidator = new DeleteAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			validatorPropertiesGrid.deleteValidator();
		}
		
		protected String getTooltip()
		{
			return "Delete selected validator";
		}
	};
	
	private Action editValidator = new EditAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			validatorPropertiesGrid.editValidator();
		}
	
		protected String getTooltip()
		{
			return "Edit selected validator";
		}		
				
	};
	
	private Action moveUpValidator = new MoveUpAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			validatorPropertiesGrid.moveUpValidator();
		}	
	};
	
	private Action moveDownValidator = new MoveDownAction()
	{
		public void actionPerformed(ActionEvent e)
		{
			validatorPropertiesGrid.moveDownValidator();
		}		
	};	
	
	private void setToolbarStates()
	{
		// Add depends only on editable. Each other action also needs the grid to allow it for the
		// current selection.
		addValidator.setEnabled(editable);
		deleteValidator.setEnabled(editable && validatorPropertiesGrid.canDelete());
		editValidator.setEnabled(editable && validatorPropertiesGrid.canEdit());
		moveDownValidator.setEnabled(editable && validatorPropertiesGrid.canMoveDown());
		moveUpValidator.setEnabled(editable && validatorPropertiesGrid.canMoveUp());
	}
	
	private class ValidatorButtonListener implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			setToolbarStates();
		}		
	}
}
