/*
 * Lets the page designer react to mouse input on a single tab: a left press makes the tab the
 * designer-selected one in its owning tab set, and a double click opens the dialog for editing the
 * tab's text. Selection is made through an edit performed by the view's component editor, and only
 * when the tab is not already the selected one, so repeated clicks on the same tab create no extra
 * edits.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.actions.SetSelectedEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ContainerEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tab.tab.TabControl;
import com.evvalio.ufs.runtime.controls.tab.tab.TabProperties;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * Editor for tab controls.
 */
public class TabEditor extends ContainerEditor
{
	/**
	 * Creates a new instance.
	 *
	 * @param ctrl		The control.
	 * @param model		The model.
	 */
	public TabEditor(DesignerControl ctrl, PageModel model)
    {
		super(ctrl, model);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.Editor#mousePressed(java.lang.String, java.awt.event.MouseEvent, com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView)
	 */
	public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
    {
		
		// The two checks are independent, so a left double click first selects the tab and then
		// opens the text dialog; the method returns true in every case.
		if (SwingUtilities.isLeftMouseButton(e))
			select(subCtrl, view);
		if (e.getClickCount() == 2)
			doSetText(view);
		return true;
	}

	private void select(String subCtrl, FlyingView view)
    {
		String currentlySelected = ((TabControl)control).getOwningTabSet().getDesignerSelectedTab();
		String itemName = ((TabControl)control).getItemName(); 
		// Compares the tab set's designer-selected item name with this tab's item name, and makes
		// no edit when they already match.
		if (!StringUtil.areStringsEqual(currentlySelected, itemName))
        {
			SetSelectedEdit edit = new SetSelectedEdit(view, view.getComponentEditor(), control, subCtrl);
            view.getComponentEditor().performEdit(edit);
		}
	}
  
	private void doSetText(FlyingView view)
    {
		TabProperties props = ((TabControl)control).getControlProperties();
		//   @Translatable
		String dialogText = MessageFormat.format("Set text for control {0}", control.getCtrl());
		// The dialog is given the id of the text reference held in the tab's text property, so
		// editing changes that existing text entry.
		int textRefId = EBValueUtil.getTextRefId(props.getText());
		doSetText(view, textRefId, dialogText);
	}

	/* (non-Javadoc)
	 * @see com.evvalio.ufs.designer.client.pageDesign.Editor#selected(com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView)
	 */
	public void selected(FlyingView view)
    {
		// Selecting the editor selects the tab, using the control's own ctrl name as the
		// sub-control.
		select(control.getCtrl(), view);
	}
}
