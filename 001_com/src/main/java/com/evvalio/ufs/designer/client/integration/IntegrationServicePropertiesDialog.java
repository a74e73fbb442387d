package com.evvalio.ufs.designer.client.integration;

import com.evvalio.common.gui.dialogs.TabbedPaneDialog;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.FormPropertiesEventsPanel;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.actions.SetEventEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetBusinessViewEdit;
import com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties.SetComponentPropertiesEdit;
import com.evvalio.ufs.kernel.Form;

/**
 * Displays the properties of an integration service in
 * a specialised dialog.
 */
public class IntegrationServicePropertiesDialog extends TabbedPaneDialog
{
  private static final String TITLE = "Integration Service Properties";

  protected ComponentEditor editor;
  protected IntegrationGeneralPanel general;
  protected FormPropertiesEventsPanel events;

  protected static final String GENERAL_TAB = "General";
  protected static final String EVENTS_TAB = "Events";
  protected static final String INFO_TAB = "Info";

  /**
   * Construction also shows the dialog, since initialise() ends with setVisible(true).
   */
  public IntegrationServicePropertiesDialog(ComponentEditor editor)
  {
    super(false);
    this.editor = editor;
    initialise();
  }

  protected void initialise()
  {
    super.initialise();

    this.setTitle(getPropertiesTitle());

    // Created through an overridable hook before the tabs are added, so subclasses can supply
    // their own general panel.
    this.general = intialiseGeneralPanel();

    this.events = new FormPropertiesEventsPanel((Form)this.editor.getComponent(), this, this.editor.getFunctionFrame());

    //Add tabs
    addTab(GENERAL_TAB,this.general);
    addTab(EVENTS_TAB, this.events);
    addTab(INFO_TAB, new IntegrationFormInfoPanel(this.editor));

    //Do the standard bits
    addStandardButtons(false, true, true, true, this);

    packAndSetMinimumSize();

    positionRelativeToOwner();

    setVisible(true);
  }

  protected String getPropertiesTitle()
  {
    return TITLE;
  }

  /**
   * Allows subclasses to customise the particular general panel used.
   */
  protected IntegrationGeneralPanel intialiseGeneralPanel()
  {
    return new IntegrationGeneralPanel(this.editor, this);
  }

  protected void onHelp()
  {
    this.editor.displayHelp();
  }

  public void onOK()
  {
   // Applies the edits before super.onOK(), while the panels' values can still be read.
   update();
   super.onOK();
  }

  /**
   * Applies the dialog's changes to the component as one compound edit.
   */
  private void update()
  {
    // In read-only mode the dialog's changes are discarded without notice.
    if (this.editor.isReadOnly())
      return;

    // All changes go into one compound edit, so a single undo reverts the whole dialog.
    SetComponentPropertiesEdit compoundEdit = new SetComponentPropertiesEdit("integeration properties");
    addUndoablePropertyChanges(compoundEdit);

    // if no changes, the compound will be empty and insignificant,
    // don't add it.
    if (! compoundEdit.isSignificant())
      return;

    //Add the edits to the editor.
    this.editor.performEdit(compoundEdit);

  }

  /**
   * Protected so subclasses can add further property edits to the same compound.
   */
  protected void addUndoablePropertyChanges(SetComponentPropertiesEdit compoundEdit)
  {
    // Do Business View.
    SetBusinessViewEdit e1a = new SetBusinessViewEdit();
    // A null id means "None" was chosen, which clears the business view.
    e1a.set(null, this.editor, this.general.getBusinessViewId());
    addEditIfChanged(compoundEdit, e1a);
	 
    
   //Optimistic Locking
   SetComponentPropertiesEdit.SetOptimisticLockingEdit e28 = new SetComponentPropertiesEdit.SetOptimisticLockingEdit();
   e28.set(null, this.editor, new Boolean(this.general.isOptimisticLocking()));
   addEditIfChanged(compoundEdit, e28);

   // Changed events are added as a single edit built from the events pane.
   if (this.events.getEventsPane().hasChanged())
   {
    SetEventEdit eventEdit = SetEventEdit.getEventChangePropertyEdit((ComponentModel)this.editor.getModel(),
     this.events.getEventsPane(), 100, this.events.getEventsPane().getEventSupporter());
    compoundEdit.addEdit(eventEdit);
   }
  }

  /**
   * Only edits that change something are added. An untouched dialog therefore yields an empty
   * compound edit, which update() skips.
   */
  private void addEditIfChanged(SetComponentPropertiesEdit edit, SetPropertyEdit propertyEdit)
  {
   if (propertyEdit.hasChanged())
   {
     edit.addEdit(propertyEdit);
   }
  }
}
