/*
 * Defines the operations every workflow diagram element supports: joining and leaving a process
 * model, deep copying through an old-to-new map and later reference updates, restoring after an
 * undone delete, tagging for deletion, and double-click support.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;

import java.util.HashMap;

public interface WFDrawingElementI {

    public void addTo(WFProcessModel model);

    public void removeFrom(WFProcessModel model);

    public DrawingElement getDeepCopy(HashMap oldToNewMap);

    public void updateReferences(HashMap oldToNewMap);

    public void reknitAsUndoOfDelete();

    public void tagForDeletion();

    public void clearTagForDeletion();

    public boolean supportsDoubleClick();

}
