/*
 * Undoable edit that deletes a page from the component being designed and can restore it. The
 * three helper objects share the page, the model and the source view. Perform and redo remove the
 * page, and undo reinserts it. The restore data, meaning the insert point and the first page, is
 * read when the edit is constructed. The component texts tied to the page are saved by the first
 * removal. So the edit must be built while the page is still in the chain, and perform must run
 * before undo.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.util.Collection;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeletePageEdit extends AbstractUndoableEdit implements Edit
{
    /**
     * Perform and redo are separate instances. Only the one with redo false records the dependent
     * texts, so a redo does not overwrite the texts captured by the first deletion.
     */
    private DeletePage perform;
    private DeletePageUndo undo;
    private DeletePage redo;
    /**
     * Component texts of the deleted page, filled by the first perform and read back by the undo
     * helper.
     */
    private Collection<?> dependentTexts;
    /**
     * When false, page removal and reinsertion change the model but send no change notification to
     * the editor.
     */
    private boolean notifyChange;

    public DeletePageEdit(ComponentModel componentModel, Page page, Object srcView)
    {
       this(componentModel, page, srcView, true);
    }

    public DeletePageEdit(ComponentModel componentModel, Page page, Object srcView, boolean notifyChange)
    {
        this.notifyChange = notifyChange;
        perform = new DeletePage(componentModel, page, srcView, false);
        undo = new DeletePageUndo(componentModel, page, srcView);
        redo = new DeletePage(componentModel, page, srcView, true);
    }
    public Object perform()
    {
        perform.perform();
        return null;
    }

    public void redo() throws CannotRedoException
    {
        super.redo();
        redo.perform();
    }

    public void undo() throws CannotUndoException
    {
        super.undo();
        undo.perform();
    }

    public String toString()
    {
        return "Delete page " + perform.page.getPageName();
    }

    private class DeletePage
    {
        private ComponentModel componentModel;
        private Page page;
        private Object srcView;
        boolean redo;

        public DeletePage(ComponentModel componentModel, Page page, Object srcView, boolean redo)
        {
            this.componentModel = componentModel;
            this.page = page;
            this.srcView = srcView;
            this.redo = redo;
        }

        public void perform()
        {
            StandaloneUFSComponent component = componentModel.getComponent();

            // Texts are collected only on the first deletion, before removePage runs, while the
            // page still owns them.
            if (!redo)
            {
                dependentTexts = page.getRootComponent().getComponentTextsManager().getAllComponentTextsForContainer(page);
            }
            component.removePage(page, true);

            // The page model is keyed by the page id boxed as an Integer.
            componentModel.removePageModel(new Integer(page.getPageId()));

            if (notifyChange)
            {
                // Listeners get the removed Page object here, while the undo path sends only the
                // page id.
                Change change = new Change(srcView, Change.PAGE_REMOVED, page);
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }

    private class DeletePageUndo
    {
        private ComponentModel componentModel;
        private Page page;
        private Object srcView;
        private Page insertPoint;
        private Page firstPage;

        public DeletePageUndo(ComponentModel componentModel, Page page, Object srcView)
        {
            this.componentModel = componentModel;
            this.page = page;

            // These are computed at construction, before the page is removed, because after
            // removal the page can no longer be found in the chain.
            insertPoint = findInsertPoint(componentModel, page);
            // The first page is saved so undo can restore it if deleting this page changed which
            // page comes first.
            firstPage = componentModel.getComponent().getFirstPage();
            this.srcView = srcView;
        }

        public void perform()
        {
            StandaloneUFSComponent component = componentModel.getComponent();
            // A null insert point is passed when the page was first in the chain or its
            // predecessor did not link onward.
            component.insertPage(page, insertPoint);
            // Restores the texts saved by the first perform. This relies on perform having run
            // before undo.
            page.getRootComponent().getComponentTextsManager().addComponentTextsForContainer(dependentTexts);

            component.setFirstPage(firstPage);

            if (notifyChange)
            {
                Change change = new Change(srcView, Change.PAGE_INSERTED, Integer.valueOf(page.getPageId()));
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }

        /**
         * Scans the chained pages for the one with the same id. If the page is at index 0 or is
         * not found, it returns null. Otherwise it returns the preceding page, but only when that
         * page's next-page id is nonzero. For example, with pages [A, B, C], deleting B returns A
         * if A's next-page id is set, and deleting A returns null.
         */
        private Page findInsertPoint(ComponentModel componentModel, Page page)
        {
            if (page != null)
            {
                StandaloneUFSComponent component = componentModel.getComponent();
                List<Page> pages = component.getChainedPages();

                for (int i = 0; i < pages.size(); i++)
                {
                    Page p = pages.get(i);

                    if (p.getPageId() == page.getPageId())
                    {
                        if (i == 0)
                        {
                            return null;
                        }
                        else
                        {
                            Page pp = pages.get(i - 1);

                            if (pp.getNextPageId() != 0)
                            {
                                return pp;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }
}
