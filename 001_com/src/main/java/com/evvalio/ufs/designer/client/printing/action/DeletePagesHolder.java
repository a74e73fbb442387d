package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.PrintPage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

/**
 * Simple holder to encapsulate several pages to be deleted in one action
 * so that they may be ordered before deleting them so that undos occur
 * in the correct order.
 */
public class DeletePagesHolder {

  private ArrayList<PrintPage> _pagesToDelete = null;

  public DeletePagesHolder(){
    this(new ArrayList<PrintPage>());
  }
  public DeletePagesHolder(ArrayList<PrintPage> pagesToDelete){
    // The field is always null at this point, so a new list is always made and the given list's
    // elements are copied into it.
    if (_pagesToDelete==null)
      _pagesToDelete = new ArrayList<>();
    _pagesToDelete.addAll(pagesToDelete);
  }

  public void addPageToDelete(PrintPage page){
    _pagesToDelete.add(page);
  }

  /**
   * @return a collection of the pages to delete in sorted order
   */
  public Collection<PrintPage> getPagesToDelete(){
    // Falls back to insertion order when the pages cannot be sorted.
    Collection<PrintPage> pagesToDelete = getOrderedPages();
    if (pagesToDelete == null)
      pagesToDelete = _pagesToDelete;
    return pagesToDelete;
  }

  /**
   * @return the pages to delete in sorted order, or null if they cannot be sorted
   */
  private TreeSet<PrintPage> getOrderedPages(){
    //pages without a PrintForm are not sorted
    if (_pagesToDelete.isEmpty() || _pagesToDelete.get(0).getPrintForm()==null)
      return null;
    // Uses the pages' natural ordering. Pages that compare equal collapse into one entry. Only the
    // first page is checked for a print form.
    return new TreeSet<>(_pagesToDelete);
  }

}
