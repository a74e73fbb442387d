/*
 * Opens the title-text dialog for a title panel in the page designer when the panel's own area is
 * double-clicked. mousePressed filters the mouse event, and doSetText builds a
 * DesignerTextEditorDialog from the panel's text reference id, the component's text manager and
 * the user's language, then shows it modally.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.designer.client.texts.DesignerTextEditorDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelControl;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;

import java.awt.event.MouseEvent;

public class TitlePanelEditor extends ContainerEditor
{
	public TitlePanelEditor(DesignerControl control, PageModel model)
	{
		super(control, model);
	}
	/***
	 * Listen for a double click, and open the Set Text dialog
	 */
	public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
	{
		// Only a double click whose sub-control name matches this control's name, compared
		// ignoring case, opens the dialog; single clicks and clicks on other sub-controls do
		// nothing here.
		if ((e.getClickCount() == 2) && (control.getCtrl().equalsIgnoreCase(subCtrl)))
			doSetText(view);
		// Returns true for every press, whether or not the dialog was opened.
		return true;
	}
	/**
	 * Open up the set text dialog
	 * @param view
	 */
	private void doSetText(FlyingView view)
	{
		TitlePanelProperties   titlePanelProperties        = (((TitlePanelControl)control).getControlProperties());
		String               title                       =  "Set title text";

		try
		{
			StandaloneUFSComponent component = model.getComponentModel().getComponent();
			// The dialog opens read-only when the whole component is read-only or when this
			// control is linked.
			boolean                                     readOnly = model.getComponentModel().getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();
			DesignerTextEditorDialog textDialog          =
				new DesignerTextEditorDialog(model.getComponentModel().getFormWrapper(),
											 ((EBValueUtil.getTextRefId(titlePanelProperties.getText()))),
											 title,
											 component.getComponentTextsManager(),
											 DesignerApplet.APPLET.getUserLanguageId(),
											 view.getComponentEditor(),
											 view,
											 readOnly,
											 control,
											 false);
			// Blocks until the dialog closes; a FormException raised while building or showing it
			// is shown as an error message instead of propagating.
			textDialog.showModal();
		}
		catch (FormException fe) {DesignerHelper.displayErrorMessage(null, fe.getMessage());}
	}

}
