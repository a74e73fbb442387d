/*
 * Applies one set of library style changes to master pages and records an undo for each page.
 * Deletes remove a style by name, while adds and updates both store the given style and may make
 * it the default. The undo is another ManageStylesLibraryAction whose per-page holders, built
 * before the change, hold the inverse updates, and actOnVictims replays them on every victim.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.MasterPage;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The same update holder is applied to every master page this action acts on, unless a holder
 * was kept for that master page.
 */
public class ManageStylesLibraryAction extends AbstractUndoableMasterPageAction{

  private StyleLibraryUpdateHolder _updateHolder;
  /**
   * Keyed by object identity, so each master page instance finds its own undo holder.
   */
  private Map _victimUpdateHolders = new IdentityHashMap();

  public ManageStylesLibraryAction(StyleLibraryUpdateHolder updateHolder){
    _updateHolder = updateHolder;
  }

  public void actOn(MasterPage victim){
    super.actOn(victim);
    processUpdates(victim);
    // Every processed page is marked as changed by the designer, both here and on replay.
    victim.setChangedByDesigner(true);
  }

  private void processUpdates(MasterPage masterPage){
    StyleLibraryUpdateHolder updateHolder = getUpdateHolderFor(masterPage);
    for (Iterator iter = updateHolder.getUpdatedStyleNames().iterator();iter.hasNext();){
      String styleName = (String)iter.next();
      LibraryStyleUpdate update = updateHolder.getUpdateForStyle(styleName);
      if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_DELETE)
        masterPage.removeLibraryStyle(styleName);
      else if ((update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_ADD)
                  || (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_UPDATE)){
        // An add or update without a style leaves the library untouched and can only change the
        // default.
        if (update.isUpdateStyle())
          masterPage.setLibraryStyle(update.getStyle());
        if (update.isUpdateSetAsDefault()){
          // A false set-as-default does not clear the page's current default style.
          if (update.isSetAsDefault())
            masterPage.setDefaultStyleName(styleName);
        }
      }
    }
  }

  private StyleLibraryUpdateHolder getUpdateHolderFor(MasterPage masterPage){
    StyleLibraryUpdateHolder holder = (StyleLibraryUpdateHolder)_victimUpdateHolders.get(masterPage);
    // Pages without their own holder use the holder given to the constructor.
    return holder != null ? holder : _updateHolder;
  }

  public void actOnVictims(){
    for (Iterator iter = _victims.iterator();iter.hasNext();){
      MasterPage mp = (MasterPage)iter.next();
      processUpdates(mp);
      mp.setChangedByDesigner(true);
    }
  }

  /**
   * A holder is built for each call and kept in the undo action for that master page, so each
   * master page gets its own undo updates.
   */
  protected void makeOrUpdateUndoAction(MasterPage masterPage){
    StyleLibraryUpdateHolder undoUpdateHolder = new StyleLibraryUpdateHolder();
    // Read before the change, so a deleted or replaced default style can be restored as default.
    String defaultStyleName = masterPage.getDefaultStyleName();
    for (Iterator iter = _updateHolder.getUpdatedStyleNames().iterator();iter.hasNext();){
      String styleName = (String)iter.next();
      LibraryStyleUpdate update = _updateHolder.getUpdateForStyle(styleName);
      if (update.getUpdateType()==LibraryStyleUpdate.UPDATE_TYPE_DELETE){
        LibraryStyleUpdate newUpdate = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_ADD);
        // The deleted style is taken from the page now, before removal, so undo can add it back.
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
    // The undo is created once with the first page's holder, but every page's holder is also
    // stored in its map, so each page replays its own inverse.
    if (_undoAction == null){
      _undoAction = new ManageStylesLibraryAction(undoUpdateHolder);
      _undoAction.setRedoAction(this);
    }
    _undoAction.addVictim(masterPage);
    ((ManageStylesLibraryAction)_undoAction)._victimUpdateHolders.put(masterPage, undoUpdateHolder);
  }

  /**
   * @return String a human-readable value
   */
  public String toString() {
    return "Manage master page styles library";
   }
}
