/*
 * Pastes property sets from the system clipboard into the presentation template open in the
 * editor. The action is enabled only while the clipboard holds content under
 * PropertySetsTransferData.FLAVOR, the flavor the copy and cut actions write. When run, it reads
 * the list of PropertySetTransferData items and builds one PastePropertySetEdit per item. When
 * there are several items, these edits are wrapped in one EbaseCompoundEdit and passed to the
 * editor's performEdit.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.edits.PastePropertySetEdit;
import com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects.PropertySetTransferData;
import com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects.PropertySetsTransferData;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class PastePropertySetAction 
extends BaseAction{

	private PresentationTemplateTreeView view;

	public PastePropertySetAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		List<PropertySetTransferData> data = getTransferDataFromClipboard();
		Edit edit = null;
		
		// One item gives a single edit and several give one compound edit. A null or empty list
		// leaves edit null, so nothing is performed.
		if(data != null && data.size() == 1){
			edit = new PastePropertySetEdit(this.view.getEditor(), data.get(0), null);
		}else if(data != null && data.size() > 1){
			edit = new EbaseCompoundEdit();
			((EbaseCompoundEdit)edit).setDescription("Property Sets pasted into Presentation Template " + this.view.getEditor().getPresentationTemplate().getTemplateId());
			
			for (PropertySetTransferData propertySetData : data) {
				// addEdit is called through the Edit type on the compound edit created just above.
				edit.addEdit(new PastePropertySetEdit(this.view.getEditor(), propertySetData, null));
			}			
		}
		
		if(edit != null){
			this.view.getEditor().performEdit(edit);
		}
	}

	protected KeyStroke getAccelerator() {
		return PastePropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/paste16.gif";
	}

	protected String getItemText() {
		return "Paste";
	}

	protected String getTooltip() {
		return "Paste";
	}

	protected boolean supportsMultipleControlSelection() {
		return false;
	}

	/**
	 * Enablement depends only on the clipboard, not on the tree selection, and is worked out
	 * afresh on each call.
	 */
	public boolean isEnabled() {
		return isPropertySetInClipboard();
	}

	private boolean isPropertySetInClipboard() {
		Transferable tr = getClipboardContents();
		return tr != null && tr.isDataFlavorSupported(PropertySetsTransferData.FLAVOR);
	}

	private Transferable getClipboardContents() {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		return clip.getContents(null);
	}

	/**
	 * Returns null when the clipboard is empty or holds another flavor. Read failures, such as an
	 * unsupported flavor or an I/O error, are rethrown as RuntimeException, which ends the action.
	 */
	private List<PropertySetTransferData> getTransferDataFromClipboard() {
		Transferable tr = getClipboardContents();		
		if (tr != null && tr.isDataFlavorSupported(PropertySetsTransferData.FLAVOR)) {
			try {
				PropertySetsTransferData td = 
					(PropertySetsTransferData) tr.getTransferData(PropertySetsTransferData.FLAVOR);
				return td.getTransferData();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}		
		}
		return null;
	}
}
