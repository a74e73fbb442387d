/*
 * Shows the pages of the component being designed as a Swing list, one PageHolder per chained
 * page, and tells the ComponentModel which page the canvas should show when the user picks one.
 * refreshDisplay rebuilds the rows from the component's chained pages, shows a single "No Pages"
 * row with id -1 when there is nothing real to show, and then restores the earlier selection by
 * page id. Clicks reach the model along two routes, processMouseEvent and the mouse listener, and
 * both end in selectedPageChanged. Page ids held in the rows are the only link back to Page
 * objects, which are always looked up again through the component.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.datatips.DataTipManager;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * PagesView provides a view into the list of currently defined pages.
 * When a page is selected in this view, the canvas is updated to show the page
 * selected.
 */
public class PagesView extends JList {
    private ComponentModel componentModel; // used to access pages and component being deisgned
    private PagesViewPanel pagesViewPanel; // used to disable/enable pages view buttons
    /**
     * Page name for which the renderer skips the icon lookup.
     */
    protected static final String DUMMY_PAGE = "MMMMMM";

    public PagesView(ComponentModel componentModel, PagesViewPanel pagesViewPanel) {
        this.componentModel = componentModel;
        this.pagesViewPanel = pagesViewPanel;
        // getListModel casts the model back to DefaultListModel, so the model must stay of this
        // type.
        setModel(new DefaultListModel());
        setCellRenderer(new PagesCellRenderer());
        addMouseListener(new PageMouseListener());
        DataTipManager.get().register(this);
        SwingUtil.removeCopyCutPasteKeyboardMappings(this);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Notes the single selected row before Swing updates the selection. If only row 2 is
        // selected and a left-button event leaves row 2 selected, selectedPageChanged still runs,
        // so clicking the current page shows it again. With several rows selected, or other
        // buttons, both values are -1 and nothing happens.
        int beforeSelected = SwingUtil.isLeftButtonPressed(e) && getSelectedIndices().length == 1 ? getSelectedIndex() : -1;

        super.processMouseEvent(e);

        int afterSelected = beforeSelected != -1 && getSelectedIndices().length == 1 ? getSelectedIndex() : -1;

        if(beforeSelected != -1 && afterSelected == beforeSelected) {
            selectedPageChanged();
        }
    }

    public void refreshDisplay() {
        // Selection is kept as Page objects because removeAllElements discards the holders.
        // Restoring goes by page id, so pages that have since gone are skipped.
        Page[] pages = getSelectedPages(); // save current selection

        clearSelection();
        DefaultListModel model = getListModel();
        model.removeAllElements();
        List<Page> chainedPages = componentModel.getComponent().getChainedPages();

        // If component does not have any pages, display "No pages" message
        if(chainedPages.size() == 0 || (chainedPages.size() == 1 && chainedPages.get(0).isDummy())) {
            // Id -1 makes selectedPageChanged switch to no page, and the renderer bolds this row
            // by its text.
            model.addElement(new PageHolder("No Pages", -1, 0));
        } else {
            for(Page page : chainedPages) {
                model.addElement(new PageHolder(page.getPageName(), page.getPageId(), page.getNextPageId()));
            }
        }
        if(pages != null && pages.length > 0)
            selectPageItems(pages); // restore selection
    }


    /**
     * Listen if page(s) is(are) clicked in the PagesView.
     */
    private class PageMouseListener extends MouseAdapter {
        public void mouseReleased(MouseEvent e) {

            // Button states are refreshed on every release, whatever the button or selection
            // count.
            pagesViewPanel.setActionsEnabled();
            // if there is one page being selected and a left mouse button is pressed
            // then switch canvas to the selected page
            if(getSelectedIndices().length == 1 && SwingUtilities.isLeftMouseButton(e)) {
                selectedPageChanged();
            }
        }
    }

    /**
     * Switches the model to the selected row's page, or to null when nothing is selected or the
     * "No Pages" row is selected.
     */
    private void selectedPageChanged() {
        PageHolder holder = (PageHolder)getSelectedValue();
        if(holder != null) {
            Integer pageId = holder.getPageId();
            if(pageId.intValue() != -1) {
                componentModel.switchCurrentPage(pageId);
                return;
            }
        }
        componentModel.switchCurrentPage(null);
    }

    /**
     * getSelectedValue gives the row with the lowest selected index, so this is the topmost
     * selected page; null when nothing is selected.
     */
    public Page getFirstSelectedPage() {
        Page selected = null;
        PageHolder holder = (PageHolder)getSelectedValue();
        if(holder != null) {
            StandaloneUFSComponent component = componentModel.getComponent();
            selected = component.getPage(holder.getPageId());
            return selected;
        }

        return selected;
    }

    /**
     * Follows list order, not component order, and leaves out rows for which the component returns
     * no page.
     */
    public ArrayList<Page> getAllPages() {
        ArrayList<Page> pages = new ArrayList<Page>();
        StandaloneUFSComponent component = componentModel.getComponent();

        Enumeration<?> items = getListModel().elements();
        while(items.hasMoreElements()) {
            Object obj = items.nextElement();
            if(obj instanceof PageHolder) {
                Page page = component.getPage(((PageHolder)obj).getPageId());
                if(page != null)
                    pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Returns an empty array, not null, when nothing is selected or no row maps to a page.
     */
    public Page[] getSelectedPages() {
        Object[] pageHolders = getSelectedValues();
        StandaloneUFSComponent component = componentModel.getComponent();

        ArrayList<Page> pages = new ArrayList<Page>();
        for(Object obj : pageHolders) {
            if(obj instanceof PageHolder) {
                Page page = component.getPage(((PageHolder)obj).getPageId());
                if(page != null)
                    pages.add(page);
            }
        }
        return pages.toArray(new Page[pages.size()]);
    }

    private DefaultListModel getListModel() {
        return ((DefaultListModel)getModel());
    }

    /**
     * The model switches even when the id has no row; the list selection then stays as it was.
     */
    public void selectPage(Integer pageId) {
        selectPageItem(pageId);
        componentModel.switchCurrentPage(pageId);
    }

    public void selectPageAtIndex(int listIndex) {
        setSelectedIndex(listIndex);
        selectedPageChanged();
    }

    /**
     * addSelectionInterval adds to the selection, so every restored row ends up selected together.
     */
    private void selectPageItems(Page[] pages) {
        for(Page page : pages) {
            if(page != null) {
                int index = findPage(page.getPageId());
                if(index != -1) addSelectionInterval(index, index);
            }
        }
    }

    /**
     * Replaces any current selection with this one row.
     */
    public void selectPageItem(int pageId) {
        int index = findPage(pageId);
        if(index != -1) {
            setSelectedIndex(index);
        }
    }

    /**
     * Linear scan returning the first row with this id, or -1. Every element must be a PageHolder
     * or the cast fails.
     */
    private int findPage(int pageId) {
        DefaultListModel model = getListModel();
        PageHolder holder;
        for(int i = 0; i < model.getSize(); i++) {
            holder = (PageHolder)model.getElementAt(i);
            if(holder.getPageId() == pageId)
                return i;
        }
        return -1;
    }

    private int getPageIdAtIndex(int index) {
        PageHolder holder = (PageHolder)getListModel().getElementAt(index);
        return holder.getPageId();
    }

    /**
     * Picks the page to show after deleting the given pages. Pages of a linked component are
     * widened to every chained page sharing its containing holder id. The row before the first
     * collected page is chosen, else the row after the last, else -1. With rows [10,11,12,13]:
     * deleting [11,12] gives 10; deleting [10] gives 11; deleting all four gives -1. An empty
     * argument makes pageList.get(0) throw.
     */
    public int findSelectablePageIdOnDelete(Page[] pages) {
        ArrayList<Page> pageList = new ArrayList<Page>();
        for(Page p : pages) {
            boolean componentDone = false;
            if(p.isLinkedComponent()) {
                int holderId = p.getContainingComponentHolderId();
                if(!componentDone) {
                    List<Page> allPages = componentModel.getComponent().getChainedPages();
                    for(Page p2 : allPages) {
                        if(p2.getContainingComponentHolderId() == holderId)
                            pageList.add(p2);
                    }
                    componentDone = true;
                }
            } else {
                pageList.add(p);
            }
        }

        // First and last follow the order built above, that is argument order, with linked pages
        // in chained order.
        Page first = pageList.get(0);
        int firstIndex = findPage(first.getPageId());

        if(firstIndex > 0) {
            return getPageIdAtIndex(firstIndex - 1);
        }

        Page last = pageList.get(pageList.size() - 1);
        int lastIndex = findPage(last.getPageId());

        if(lastIndex < getListModel().size() - 1) {
            return getPageIdAtIndex(lastIndex + 1);
        }
        return -1;
    }

    private class PagesCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // super resets text to holder.toString(), clears the icon and restores the list font,
            // so bold or icons from other rows don't carry over.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            PageHolder holder = (PageHolder)value;
            if(StringUtil.areStringsEqual("No Pages", holder.toString())) {
                setFont(DesignerApplet.boldFont);
            } else {
                try {
                    if(!StringUtil.areStringsEqual(holder.getPageName(), DUMMY_PAGE))
                        setIcon(DesignerIconFactory.Instance().getPageIcon(componentModel.getComponent().getPageByName(holder.getPageName())));
                } catch(FormException e) {
                    // could not determine the page form
                }
            }
            return this;
        }
    }

    /**
     * Row value linking a displayed name to a page id. A nonzero nextPageId marks a chained page,
     * so the "No Pages" row, built with 0, is not chained.
     */
    protected static class PageHolder {
        private String pageName;
        private int pageId;
        private int nextPageId;

        public PageHolder(String pageName, int pageId, int nextPageId) {
            this.pageName = pageName;
            this.pageId = pageId;
            this.nextPageId = nextPageId;
        }

        /**
         * DefaultListCellRenderer uses this as the row text.
         */
        public String toString() {
            return pageName;
        }

        public int getPageId() {
            return pageId;
        }

        public boolean isChainedPage() {
            return nextPageId != 0;
        }

        public String getPageName() {
            return pageName;
        }
    }
}
