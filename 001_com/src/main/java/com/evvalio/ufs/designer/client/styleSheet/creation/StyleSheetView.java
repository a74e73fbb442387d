/*
 * Switches between the external and internal style sheet panels inside one InfoHolder. It chooses
 * by the model's external flag whenever the editor reports initialisation or an EXTERNAL_CHANGED
 * change.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.gui.InfoHolder;
import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.util.Observable;
import java.util.Observer;

public class StyleSheetView extends InfoHolder implements Observer
{
	private final StyleSheetModel model;
	private final ExternalStyleSheet externalPanel;
	private final InternalStyleSheet internalPanel;
	
	public StyleSheetView(StyleSheetEditor editor)
	{
		model = editor.getModel();
		internalPanel = new InternalStyleSheet(editor);
		externalPanel = new ExternalStyleSheet(editor);
    editor.addObserver(this);
	}
	
	public void update(Observable observable, Object arg)
  {
    Change change = (Change)arg;
    switch(change.getChange())
    {
      case Change.INITIALIZED:
			case StyleSheetNotifications.EXTERNAL_CHANGED:
        if(model.isExternal()) changeInfoPanel(externalPanel);
        else changeInfoPanel(internalPanel);
        break;
    }
  }
	
	public void endEdit()
	{
		// Both panels end their edits whichever one is shown. The internal panel copies its code
		// editor text into the model even when the sheet is external, and the model's endEdit then
		// discards that text.
		internalPanel.endEdit();
		externalPanel.endEdit();
	}

    public InternalStyleSheet getInternalStyleSheet() {return internalPanel;}
}
