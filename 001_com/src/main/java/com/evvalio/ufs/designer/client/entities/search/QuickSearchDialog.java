/*
 * Hosts a QuickSearchPanel and registers itself as the panel's close listener. Opening a frame
 * from the panel, by double-click or OK, therefore closes this dialog.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.gui.dialogs.ButtonDialog;

import javax.swing.JComponent;

/**
 *
 * The quick search dialog.
 */
public class QuickSearchDialog extends ButtonDialog implements CloseListener
{
  private static final String TITLE          = "Element Quick Search";
  private QuickSearchPanel searchPanel;

  public QuickSearchDialog()
  {
    setTitle(TITLE);
    addStandardButtons(false, true, true, false,this);
    packAndSetMinimumSize();
    positionRelativeToOwner();
  }

  protected void initialise()
  {
    searchPanel = new QuickSearchPanel();
    searchPanel.registerCloseListener(this);
    super.initialise();
  }
  
  protected JComponent createContentPanel()
  {
    return searchPanel;
  }

  public void onOK()
  {
    // The frame opens, and the dialog is closed through close(), only if a list row is selected.
    // The base OK handling runs either way.
    searchPanel.showFrameForNode();
    super.onOK();
  }

}
