/*
 * Carries a list of print pages through clipboard and drag-and-drop under a single custom
 * DataFlavor. Pages are collected with addPage and removePage. getTransferData hands out a deep
 * copy, so the receiver gets pages independent of the originals. The copy is sorted by the pages'
 * natural order when the first page has a print form, and otherwise keeps insertion order.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.printing.model.PrintPage;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class PrintPageSelection
        implements Transferable, Cloneable {

    private static final String PRINT_PAGE_SELECTION = "PrintPageSelection";

    public static final DataFlavor PRINT_PAGE_SELECTION_FLAVOR =
            new DataFlavor(PrintPageSelection.class, PRINT_PAGE_SELECTION);

    private DataFlavor[] _supportedFlavors = {PRINT_PAGE_SELECTION_FLAVOR};

    private ArrayList<PrintPage> _pages;


    public PrintPageSelection() {
        _pages = new ArrayList<PrintPage>();
    }

    public void addPage(PrintPage page) {
         _pages.add(page);
    }

    public void clear() {
        _pages.clear();
    }

    public void removePage(PrintPage page) {
        _pages.remove(page);
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return _supportedFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(PRINT_PAGE_SELECTION_FLAVOR);
    }

    /**
     * Returns a new deep copy on each call rather than this object, so repeated pastes never share
     * page instances.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        if (isDataFlavorSupported(flavor)) {
            return getDeepCopy();
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    private void setPages(ArrayList<PrintPage> pages) {
        _pages = pages;
    }

    /**
     * super.clone copies fields shallowly, so the flavor array is shared, but the page list is
     * replaced with copied pages. Returns null if cloning fails.
     */
    public PrintPageSelection getDeepCopy() {
        PrintPageSelection clone = null;
        try {
            clone = (PrintPageSelection) super.clone();
            ArrayList<PrintPage> cloneList = getPagesDeepCopy();
            clone.setPages(cloneList);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
        return clone;
    }

    private ArrayList<PrintPage> getPagesDeepCopy() {
        ArrayList<PrintPage> cloneList = new ArrayList<PrintPage>();
        Collection<PrintPage> pages = getOrderedPages();
        if (pages == null) {
            pages = _pages;
        }
        Iterator<PrintPage> iter = pages.iterator();
        while (iter.hasNext()) {
            PrintPage page = iter.next();
            cloneList.add(page.getDeepCopy());
        }
        return cloneList;
    }

    /**
     * Returns the live list, so changes by the caller alter this selection.
     */
    public ArrayList<PrintPage> getPages() {
        return _pages;
    }

    /**
     * Only the first page's print form is checked. A TreeSet needs comparable pages and collapses
     * pages that compare equal, so the sorted copy can hold fewer pages than the list. An empty
     * list returns null, which falls back to the unsorted list.
     */
    private TreeSet<PrintPage> getOrderedPages() {
        if (_pages.isEmpty() || _pages.get(0).getPrintForm() == null) {
            return null;
        } else {
            return new TreeSet<PrintPage>(_pages);
        }
    }

    public boolean isEmpty() {
        return _pages.isEmpty();
    }

    public int size() {
        return _pages.size();
    }

    public boolean contains(PrintPage clickedPage) {
        return _pages.contains(clickedPage);
    }
}
