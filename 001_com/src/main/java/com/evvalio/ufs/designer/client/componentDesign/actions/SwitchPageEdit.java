/*
 * Undoable edit that sets which page model is current in a ComponentModel and tells the editor
 * through a PAGE_SELECTED change. perform and redo switch to toPageId and undo switches back to
 * fromPageId, all through switchCurrentPage. The edit reports itself as insignificant, so a Swing
 * UndoManager undoes or redoes it together with the next significant edit rather than as a
 * separate step.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.Page;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Edit that switches the component's current page.
 */
public class SwitchPageEdit extends AbstractUndoableEdit implements Edit {

    private ComponentModel componentModel;
    private Integer toPageId;
    /**
     * May be null or -1, in which case undo leaves no page current.
     */
    private Integer fromPageId;

    public SwitchPageEdit(ComponentModel componentModel, Integer pageId, Integer originalPageId) {

        this.componentModel = componentModel;
        this.toPageId = pageId;
        this.fromPageId = originalPageId;
    }

    /**
     * Switch between pages
     * @exception PerformException if an error occurs trying to apply the edit.
     */
    public Object perform() throws PerformException {
        switchCurrentPage(toPageId);
        return null;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        switchCurrentPage(fromPageId);
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        switchCurrentPage(toPageId);
    }

    /**
     * Switch to the given page (none if the id is null or -1) and notify the editor.
     */
    public void switchCurrentPage(Integer pageId) {

        PageModel pageModel = null;
        // Null and -1 both mean no page. Any other id is looked up, and an id without a model also
        // leaves no page current.
        if (pageId != null && pageId.intValue() != -1) {
            pageModel = componentModel.getPageModel(pageId);
        }
        // The current page is set before notifying, so listeners that query the model see the new
        // page.
        componentModel.setCurrentPageModel(pageModel);

        // The change carries the Page, or null when no page is current.
        Page page = (pageModel == null) ? null : pageModel.getPage();
        componentModel.getEditor().notifyChanged(new Change(this, Change.PAGE_SELECTED, page));
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#isSignificant()
     */
    public boolean isSignificant() {
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#toString()
     */
    public String toString() {
        // The label treats every id of zero or less as none, so -1 and 0 both give "Switch page -
        // none".
        if (toPageId == null || toPageId.intValue() <= 0) {
            return "Switch page - none";
        }
        PageModel pageModel = componentModel.getPageModel(toPageId);

        // A missing model or page falls back to the raw id, for example "Switch page - ? 7".
        if (pageModel == null) {
            return "Switch page - ? " + toPageId;
        }

        Page page = pageModel.getPage();
        if (page == null) {
            return "Switch page - ? " + toPageId;
        }

        return "Switch page - " + page.getPageName();
    }
}
