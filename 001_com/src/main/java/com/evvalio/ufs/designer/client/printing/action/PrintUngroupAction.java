/*
 * Breaks PrintElementGroups apart and supplies a PrintGroupAction as its regrouping counterpart.
 * The base UngroupAction decides when the factory method runs.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;

/**
 * PrintElementGroup breaking action for PrintElementGroups
 */
public class PrintUngroupAction extends UngroupAction
    {
    private PrintCanvas canvas;
    /**
     * @param model
     * @param selectionModel
     */
    public PrintUngroupAction(PageModel model, SelectionModel selectionModel)
        {
        super(model, selectionModel);
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.UngroupAction#createNewGroupAction()
     */
    protected GroupAction createNewGroupAction()
        {
        // Passes on this action's model and selection model so regrouping acts on the same page
        // and selection.
        return new PrintGroupAction(_model, _selectionModel);
        }

    }
