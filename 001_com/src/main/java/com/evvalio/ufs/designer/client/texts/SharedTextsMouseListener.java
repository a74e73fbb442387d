/*
 * Context-menu handler for the shared texts table. It adds a References entry and copies the
 * dialog's selected texts to the system clipboard as a text fragment. It sends pasted fragments
 * back to the dialog and does nothing on cut. Table, row list and read-only flag are handled by
 * the inherited listener; selection and paste go through the owning SharedTextsDialog.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.pageDesign.dnd.BasicTransferable;
import com.evvalio.ufs.designer.client.pageDesign.dnd.TextsFragmentTransferData;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.texts.Text;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SharedTextsMouseListener extends TextsMouseListener
{
	private SharedTextsDialog dialog;

	public SharedTextsMouseListener(SharedTextsDialog dialog, ArrayList displayTexts, JTable table, JScrollPane scrollpane, boolean readOnly)
	{
		super(displayTexts, table, scrollpane, readOnly);
		this.dialog = dialog;
	}

	/**
	 * Puts a separator and a References item after the inherited entries; this listener handles
	 * the item's action too.
	 */
	public void addExtraMenuItems(JPopupMenu menu)
	{
		menu.addSeparator();

		// Add references menu item
		JMenuItem item = new JMenuItem("References");
		item.addActionListener(this);
		menu.add(item);
	}

	public void actionPerformed(ActionEvent e)
	{
		String action = e.getActionCommand();

		// A JMenuItem's action command defaults to its label, so the item is matched by its text;
		// other commands go to the inherited handler.
		if(action.equals("References"))
			showReferencesDialog();

		else 
			super.actionPerformed(e);
	}

	private void showReferencesDialog()
	{
		int sel = table.getSelectedRow();

		// Row -1 means no selection; the upper bound guards against a selection beyond the list.
		if (sel != -1 && sel < displayTexts.size())
		{
			TextsModel model = (TextsModel) table.getModel();
			DesignerSharedText dst = (DesignerSharedText) displayTexts.get(sel);
			new SharedTextReferencesDialog(dst.getTextId(), dialog);
			// Refreshes the whole table after the references dialog so that row changes it made
			// are shown.
			model.fireTableDataChanged();
		}
	}

	protected void copyTexts()
	{
		DesignerSharedText[] selections = dialog.getSelectedTexts();

		if (selections.length > 0)
		{
			Text[] texts = dialog.getSelectedTextObjects(selections);
			FormFragment fragment = new FormFragment("Shared Texts", 5, 0);
			fragment.copy(texts);
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            BasicTransferable tr = new BasicTransferable(new TextsFragmentTransferData(null, fragment), TextsFragmentTransferData.FLAVOR);
            // The transferable is passed as its own clipboard owner.
            clip.setContents(tr, tr);
		}
	}

	protected void cutTexts()
	{
// no cut supported in shared texts
	}

	protected void pasteTexts(FormFragment frag)
	{
		dialog.pasteTexts(frag);
	}

	protected boolean isCopyAllowed()
	{
		DesignerSharedText[] texts = dialog.getSelectedTexts();
		
		// Copy is refused if any selected text is inserted; an empty selection allows copy.
		for(DesignerSharedText dst : texts)
			if(dst.isInserted())
				return false;
		return true;
	}

	protected boolean supportsCopyPaste()
	{
		return true;
	}
}
