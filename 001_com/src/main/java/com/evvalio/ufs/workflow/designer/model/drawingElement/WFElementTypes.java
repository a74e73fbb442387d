/*
 * Gives each workflow drawing element kind a name and an integer code, both as a plain int and as
 * a DrawingElementType. The codes run from 1 to 10. Element classes return the matching value from
 * getTypeCode, and WFElementFactory switches on the same numbers, so one code must mean the same
 * kind in all three places.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementType;

public class WFElementTypes {

    /**
     * Since these numbers are what getTypeCode returns and what saveGroup writes to the type_code
     * column, changing one would make stored elements load as a different kind.
     */
    public static final int GROUP_VALUE = 1;
    public static final DrawingElementType GROUP = new DrawingElementType("Group", GROUP_VALUE);

    public static final int LINE_VALUE = 2;
    public static final DrawingElementType LINE = new DrawingElementType("Line", LINE_VALUE);

    public static final int TASK_NODE_VALUE = 3;
    public static final DrawingElementType TASK_NODE = new DrawingElementType("Task", TASK_NODE_VALUE);

    public static final int SPLIT_NODE_VALUE = 4;
    public static final DrawingElementType SPLIT_NODE = new DrawingElementType("Split", SPLIT_NODE_VALUE);

    public static final int JOIN_NODE_VALUE = 5;
    public static final DrawingElementType JOIN_NODE = new DrawingElementType("Join", JOIN_NODE_VALUE);

    public static final int DECISION_NODE_VALUE = 6;
    public static final DrawingElementType DECISION_NODE = new DrawingElementType("Decision", DECISION_NODE_VALUE);

    public static final int START_NODE_VALUE = 7;
    public static final DrawingElementType START_NODE = new DrawingElementType("Start", START_NODE_VALUE);

    public static final int END_NODE_VALUE = 8;
    public static final DrawingElementType END_NODE = new DrawingElementType("End", END_NODE_VALUE);

    public static final int PROCESS_NODE_VALUE = 9;
    public static final DrawingElementType PROCESS_NODE = new DrawingElementType("Process", PROCESS_NODE_VALUE);

    public static final int PAUSE_NODE_VALUE = 10;
    public static final DrawingElementType PAUSE_NODE = new DrawingElementType("Pause", PAUSE_NODE_VALUE);

}
