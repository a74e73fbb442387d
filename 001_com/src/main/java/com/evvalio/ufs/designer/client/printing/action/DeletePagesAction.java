package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.util.Collection;
import java.util.Iterator;

/**
 * Action to delete selected pages from a print form.  It gets a DeletePagesHolder holder of the pages to delete
 */
public class DeletePagesAction extends AbstractUndoablePrintPageAction {

  private PrintPage _pageToShow = null;
  /**
   * Only changes the label from toString; deletion is the same either way.
   */
  private boolean cut = false;

  public DeletePagesAction(PrintForm printForm, PrintCanvas canvas,boolean cut){
    super(printForm, canvas);
    this.cut=cut;
  }

  public DeletePagesAction(PrintForm printForm, PrintCanvas canvas){
    this(printForm, canvas,false);
  }

  /**
   * Expects the victim of this action to be a DeletePagesHolder
   */
  public void actOn(Object victim){
    if (victim instanceof DeletePagesHolder){
      super.actOn(victim);
      DeletePagesHolder holder = (DeletePagesHolder)victim;
      // The holder must contain at least one page, or pages[0] below fails.
      _printForm.deletePages(holder.getPagesToDelete());
      Collection pagesToDelete = holder.getPagesToDelete();
      PrintPage[] pages = (PrintPage[])pagesToDelete.toArray(new PrintPage[0]);
      // Page to show, in order of preference: the page before the first deleted page, then the
      // page after the last one, then the first page not being deleted. If none is found, null is
      // passed to ShowPageAction.
      _pageToShow = _printForm.getPreviousPage(pages[0]);
      if (_pageToShow==null)
        _pageToShow = _printForm.getNextPage(pages[pages.length-1]);
      if (_pageToShow==null){
        Iterator iter = _printForm.getPrintPages().iterator();
        while (iter.hasNext()){
          PrintPage page = (PrintPage)iter.next();
          if (!pagesToDelete.contains(page)){
            _pageToShow = page;
            break;
          }
        }
      }
      ShowPageAction showPageAction = new ShowPageAction(_pageToShow);
      showPageAction.actOn(_canvas);
    }
  }

  /**
   * An undo of this action addes the page(s) to delete back to the print form, using an AddPagesAction instance.
   */
  protected void makeOrUpdateUndoAction(Object victim){
    // One undo action serves all victims. It shows the page that was on the canvas when it was
    // created.
    if (_undoAction == null){
      _undoAction = new AddPagesAction(_printForm, _canvas);
      ((AddPagesAction)_undoAction).setPageToShow(_canvas.getPrintPage());
      _undoAction.setRedoAction(this);
    }
    Collection pagesToDelete = ((DeletePagesHolder)victim).getPagesToDelete();
    AddPagesHolder addpagesHolder = new AddPagesHolder();
    // getPagesToDelete returns pages sorted when it can, so indices are recorded in page order.
    Iterator iter = pagesToDelete.iterator();
    while (iter.hasNext()){
      PrintPage page = (PrintPage)iter.next();
      // The index is read from the form, so this must run while the page is still in it.
      int addAt = _printForm.getPageIndex(page);
      addpagesHolder.addPageAt(page, addAt);
    }
    _undoAction.addVictim(addpagesHolder);
  }

  /**
   * Deletes the pages of all victims again and then shows the page to show.
   */
  public void actOnVictims(){
    // Redo reuses _pageToShow from the first run or from setPageToShow; it is not recomputed.
    for (Iterator iter = _victims.iterator();iter.hasNext();){
      DeletePagesHolder deletePagesHolder = (DeletePagesHolder)iter.next();
      _printForm.deletePages(deletePagesHolder.getPagesToDelete());
    }
    ShowPageAction showPageAction = new ShowPageAction(_pageToShow);
    showPageAction.actOn(_canvas);
  }

  public void setPageToShow(PrintPage pageToShow){
    _pageToShow = pageToShow;
  }

  /**
   * @return String a human-readable value
   */
   public String toString() {
   if(cut)
      return "Cut Page from: "+_printForm.getName();
    else
      return "Delete Page from: "+_printForm.getName();
   }
}
