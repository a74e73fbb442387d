package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.MasterPage;

import java.util.Iterator;

/**
 * The same update holder is applied to every master page this action acts on.
 */
public class ManageStylesLibraryAction extends AbstractUndoableMasterPageAction{

  private StyleLibraryUpdateHolder _updateHolder;

  public ManageStylesLibraryAction(StyleLibraryUpdateHolder updateHolder){
    _updateHolder = updateHolder;
  }

  public void actOn(MasterPage victim){
    super.actOn(victim);
    processUpdates(victim);
    // Marked only after all updates are applied.
    victim.setChangedByDesigner(true);
  }

  private void processUpdates(MasterPage masterPage){
    for (Iterator iter = _updateHolder.getUpdatedStyleNames().iterator();iter.hasNext();){
      String styleName = (String)iter.next();
      LibraryStyleUpdate update = _updateHolder.getUpdateForStyle(styleName);
      // Add and update are handled alike. The style is set only if it was given, and the default
      // only if it was explicitly set to true.
      if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_DELETE)
        masterPage.removeLibraryStyle(styleName);
      else if ((update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_ADD)
                  || (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_UPDATE)){
        if (update.isUpdateStyle())
          masterPage.setLibraryStyle(update.getStyle());
        if (update.isUpdateSetAsDefault()){
          if (update.isSetAsDefault())
            masterPage.setDefaultStyleName(styleName);
        }
      }
    }
  }

  public void actOnVictims(){
    for (Iterator iter = _victims.iterator();iter.hasNext();){
      MasterPage mp = (MasterPage)iter.next();
      processUpdates(mp);
      mp.setChangedByDesigner(true);
    }
  }

  /**
   * A holder is built for each call, but only the first one goes into the undo action. Later
   * master pages are added as victims and get the first page's undo updates.
   */
  protected void makeOrUpdateUndoAction(MasterPage masterPage){
    StyleLibraryUpdateHolder undoUpdateHolder = new StyleLibraryUpdateHolder();
    String defaultStyleName = masterPage.getDefaultStyleName();
    for (Iterator iter = _updateHolder.getUpdatedStyleNames().iterator();iter.hasNext();){
      String styleName = (String)iter.next();
      LibraryStyleUpdate update = _updateHolder.getUpdateForStyle(styleName);
      if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_DELETE){
        LibraryStyleUpdate newUpdate = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_ADD);
        // Undoing a delete re-adds the style as it is now and restores its default flag if it was
        // the default.
        newUpdate.setStyle(masterPage.getLibraryStyleByName(styleName));
        if (styleName.equals(defaultStyleName))
          newUpdate.setSetAsDefault(true);
        undoUpdateHolder.addUpdate(styleName, newUpdate);
      }
      else if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_ADD){
        LibraryStyleUpdate newUpdate = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_DELETE);
        undoUpdateHolder.addUpdate(styleName, newUpdate);
      }
      else if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_UPDATE){
        LibraryStyleUpdate newUpdate = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_UPDATE);
        newUpdate.setStyle(masterPage.getLibraryStyleByName(styleName));
        if (update.isUpdateSetAsDefault())
          newUpdate.setSetAsDefault(styleName.equals(defaultStyleName));
        undoUpdateHolder.addUpdate(styleName, newUpdate);
      }
    }
    if (_undoAction == null){
      _undoAction = new ManageStylesLibraryAction(undoUpdateHolder);
      _undoAction.setRedoAction(this);
    }
    _undoAction.addVictim(masterPage);
  }

  /**
   * @return String a human-readable value
   */
  public String toString() {
    return "Manage master page styles library";
   }
}
