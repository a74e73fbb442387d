/*
 * Shows an EntityPickerPanel with standard buttons around a SearchTree passed in by the caller, so
 * all selection changes land on that caller's tree.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.common.gui.dialogs.ButtonDialog;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *
 * a dialog containing an entity picker
 */
public class EntityPickerDialog extends ButtonDialog
{
  private static final String TITLE          = "Select Entities";
  private EntityPickerPanel  picker;

  public EntityPickerDialog(SearchTree searchTree )
  {
    super(false);
    // initialise is called explicitly with the tree because createContentPanel needs picker to
    // exist. Buttons, packing and positioning must come after it.
    initialise(searchTree);
    setTitle(TITLE);
    addStandardButtons(false, true, true, false, this );
    packAndSetMinimumSize();
    positionRelativeToOwner();    
  }

    protected void initialise(SearchTree searchTree)
    {
      picker = new EntityPickerPanel(searchTree);
      super.initialise();
    }

    protected JComponent createContentPanel()
    {
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(picker, BorderLayout.CENTER);
      return panel;
    }
}
