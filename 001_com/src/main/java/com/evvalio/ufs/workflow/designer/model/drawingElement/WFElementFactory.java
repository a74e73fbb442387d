/*
 * Builds workflow drawing elements from an integer type code, either as empty elements with a
 * given id for import or from a database result row for loading. Codes 1 to 10 match the values in
 * WFElementTypes: group, link, task, split, join, decision, start, end, process and pause. Both
 * methods return the new element as a DrawingElement, and an unknown code yields null after a
 * message is printed.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementFactoryI;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;

public class WFElementFactory
        implements DrawingElementFactoryI {

    public DrawingElement createDrawingElementForImport(int type, int elementId, PageModel model) {

        DrawingElement de = null;
        // Each case must stay in step with the code the matching class returns from getTypeCode,
        // or a saved element would come back as the wrong kind.
        switch (type) {
            case 1:
                de = new WFElementGroup(model, elementId);
                break;

            case 2:
                de = new WFLinkPrimitive(model, elementId);
                break;

            case 3:
                de = new TaskNodePrimitive(model, elementId);
                break;

            case 4:
                de = new SplitNodePrimitive(model, elementId);
                break;

            case 5:
                de = new JoinNodePrimitive(model, elementId);
                break;

            case 6:
                de = new DecisionNodePrimitive(model, elementId);
                break;

            case 7:
                de = new StartNodePrimitive(model, elementId);
                break;

            case 8:
                de = new EndNodePrimitive(model, elementId);
                break;

            case 9:
                de = new ProcessNodePrimitive(model, elementId);
                break;

            case 10:
                de = new PauseNodePrimitive(model, elementId);
                break;

            // No exception is thrown here; callers receive null for an unrecognised type.
            default:
                System.out.println("DrawingElementLoader error: No such element type " + type);
                break;
        }
        return de;
    }

    public DrawingElement loadDrawingElement(Connection con, int type,
                                             PageModel model, ResultSet rs)
            throws PersistenceException {

        DrawingElement de = null;
        // Unlike every other case, the group constructor is not given the connection.
        switch (type) {
            case 1:
                de = new WFElementGroup(model, rs);
                break;

            case 2:
                de = new WFLinkPrimitive(con, model, rs);
                break;

            case 3:
                de = new TaskNodePrimitive(con, model, rs);
                break;

            case 4:
                de = new SplitNodePrimitive(con, model, rs);
                break;

            case 5:
                de = new JoinNodePrimitive(con, model, rs);
                break;

            case 6:
                de = new DecisionNodePrimitive(con, model, rs);
                break;

            case 7:
                de = new StartNodePrimitive(con, model, rs);
                break;

            case 8:
                de = new EndNodePrimitive(con, model, rs);
                break;

            case 9:
                de = new ProcessNodePrimitive(con, model, rs);
                break;

            case 10:
                de = new PauseNodePrimitive(con, model, rs);
                break;

            default:
                System.out.println("DrawingElementLoader error: No such element type " + type);
                break;
        }
        return de;
    }
}
