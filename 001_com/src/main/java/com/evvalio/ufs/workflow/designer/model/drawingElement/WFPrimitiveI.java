/*
 * Holds the table and column-list constants shared by workflow diagram primitives when they save
 * rows. It also declares access to the linked workflow item id, the pending-deletion flag and
 * double-click handling on the canvas.
 */
package com.evvalio.ufs.workflow.designer.model.drawingElement;

import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;

public interface WFPrimitiveI extends WFDrawingElementI
{
    public static final String DB_DRAWING_ELEMENTS_TABLE = "workflow_drawing_elements";
    public static final String DB_COLUMN_NAME_PROCESS_NAME = "process_name";
    /**
     * The column order here fixes the bind order in each insert built from it.
     */
    public static final String DB_COMMON_ATTRIBUTES =
            "process_name, process_version, element_id, sequence_no, type_code, parent_element_id";

    /**
     * linked_item_id comes last, so it is the seventh bound value, after the six common columns.
     */
    public static final String DB_PRIMITIVE_ATTRIBUTES =            DB_COMMON_ATTRIBUTES + ", linked_item_id";

    int getLinkedItemId();
    void setLinkedItemId( int id );
    boolean isTaggedForDeletion();
    void doDoubleClick( WFCanvas canvas );
}
