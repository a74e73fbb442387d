/*
 * Groups selected print elements into a PrintElementGroup on the page model. It supplies an
 * ungroup counterpart that also stays within the print element types. The base GroupAction decides
 * when these factory methods run.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.GroupAction;
import com.evvalio.ufs.designer.client.drawing.action.UngroupAction;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;
import com.evvalio.ufs.printing.model.drawingElement.PrintElementGroup;

/**
 * PrintElementGroup creating action
 */
public class PrintGroupAction extends GroupAction
    {
    /**
     * @param model
     * @param selectionModel
     */
    public PrintGroupAction(PageModel model, SelectionModel selectionModel)
        {
        super(model, selectionModel);
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.GroupAction#createNewDrawingElementGroup()
     */
    protected DrawingElementGroup createNewDrawingElementGroup()
        {
        // The group is created against the same page model the action was built with.
        return new PrintElementGroup(_model);
        }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.client.drawing.action.GroupAction#createNewUngroupAction()
     */
    protected UngroupAction createNewUngroupAction()
        {
        // Reuses this action's model and selection model, so the inverse works on the same page
        // and selection.
        return new PrintUngroupAction(_model, _selectionModel);
        }
    }
