/*
 * Copies the property sets selected in the presentation template tree to the system clipboard. It
 * wraps them in a PropertySetsTransferData inside a BasicTransferable under
 * PropertySetsTransferData.FLAVOR, the flavor the paste action checks for. The cut action extends
 * this class and runs this copy step before it removes the sets.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.template.sections.propertySets.transferObjects.PropertySetsTransferData;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CopyPropertySetAction 
extends BaseAction{

	private PresentationTemplateTreeView view;

	public CopyPropertySetAction(PresentationTemplateTreeView view) {
		this.view = view;
	}

	public void actionPerformed(ActionEvent e) {
		PropertySetsTransferData data = new PropertySetsTransferData(this.view.getTree().getSelectedPropertySets());
		BasicTransferable tr = new BasicTransferable(data, PropertySetsTransferData.FLAVOR);
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The transferable is passed as both the clipboard contents and the clipboard owner.
		clip.setContents(tr, tr);
	}

	protected KeyStroke getAccelerator() {
		return CopyPropertySetAction.getKeyStroke();
	}

	public static KeyStroke getKeyStroke() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK);
	}

	protected String getImageFile() {
		return "images/copy16.gif";
	}

	protected String getItemText() {
		return "Copy";
	}

	protected String getTooltip() {
		return "Copy";
	}

    /**
     * Enabled whenever the tree returns a non-null selection list, so an empty list still counts
     * as enabled.
     */
    public boolean isEnabled() {
        return this.view.getTree().getSelectedPropertySets() != null;
    }

	/**
	 * Gives subclasses such as the cut action access to the view, because the field is private.
	 */
	protected PresentationTemplateTreeView getView() {
		return this.view;
	}
}
