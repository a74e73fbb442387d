/*
 * Runs the new-fields wizard dialog and, when it closes with OK, turns the fields it created or
 * imported into one compound edit. That edit first adds the fields to the component, then adds a
 * control for each field name to the destination control. The compound edit is performed through
 * the component editor only if it holds something. The action also supplies its Ctrl+Alt+W
 * accelerator, icon and menu text.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldUtility;
import com.evvalio.ufs.designer.client.fields.wizard.FieldsWizardDialog;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.AddFieldControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.FieldsWizardEdit;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.ImportField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class FieldsWizardControlAction extends ControlAction
{
	/**
	 * Container that receives the new field controls; it must be non-null when the action runs,
	 * because its uid is read.
	 */
	private Control desintationControl;
	/**
	 * Control before which the new controls are placed; when null, a null position is passed to
	 * the add edit.
	 */
	private Control beforeControl;

	public FieldsWizardControlAction( Control[] controls,
									ComponentModel model,
									ControlView srcView,
									Control destinationControl,
									Control beforeControl )
	{
		super( controls, model, srcView );

		this.desintationControl = destinationControl;
		this.beforeControl = beforeControl;
	}

	public void actionPerformed( ActionEvent e )
	{
		ComponentModel model = this.getComponentModel();

		FieldsWizardDialog dialog = new FieldsWizardDialog( model, "New field(s) and control(s) wizard" );
		String close = dialog.showModal();

		// Any other close result leaves the component unchanged.
		if ( StringUtil.areStringsEqual( close, "OK" ) )
		{
			String destinationCtrl = this.desintationControl.getUid();
			String beforeCtrl = this.beforeControl != null ? this.beforeControl.getUid() : null;

			EbaseCompoundEdit edit = new EbaseCompoundEdit();
			FormField[] fields = dialog.createFields();
			ImportField[] importedFields = dialog.getImportedFields();

			// The edits are built only when the wizard produced at least one new or imported
			// field; otherwise the compound edit stays empty and is skipped below.
			if ( !CollectionUtil.isEmptyOrNull( fields ) ||
					!CollectionUtil.isEmptyOrNull( importedFields ) )
			{
				try
				{
					// The field edit is added first, so within the compound edit the fields
					// precede the controls that refer to them by name.
					edit.addEdit( new FieldsWizardEdit( model, model.getComponent(), fields, importedFields, getSrcView() ) );

					// Combines created and imported field names into one array, so each gets a
					// control.
					String[] fieldNames = FieldUtility.mergeFieldAndImportFields( fields, importedFields );
					Page page = model.getCurrentPageModel().getPage();
					edit.addEdit( new AddFieldControlEdit( model, page.getPageId(), fieldNames, destinationCtrl, beforeCtrl, getSrcView(), true ) );

					edit.setDescription( "Add field controls" );
				}
				catch ( FormException fe )
				{
					// A FormException from either edit shows its message and abandons the whole
					// action, so no part of the compound edit is performed.
					DesignerHelper.displayErrorMessage( null, fe.getMessage() );
					return;
				}
			}

			// Prevents performing an empty edit when the wizard returned no fields.
			if ( edit.isSignificant() )
			{
				model.getComponentEditor().performEdit( edit );
			}
		}
	}

	protected KeyStroke getAccelerator()
	{
		return getKeyStroke();
	}

	public static KeyStroke getKeyStroke()
	{
        // Ctrl+Alt+W; static so the same keystroke can be read without an instance.
        return KeyStroke.getKeyStroke( KeyEvent.VK_W, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK );
	}


	protected String getImageFile()
	{
		return "images/defaultfieldicon.gif";
	}

	protected String getItemText()
	{
		return "New field(s) wizard";
	}

	protected String getTooltip()
	{
		return "New field(s) wizard";
	}
}
