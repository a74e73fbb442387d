package com.evvalio.ufs.drawing.model.drawingElement;

import java.io.Serializable;

/**
 * The type of a drawing element: a label shown to the user paired with the code stored in the
 * type_code column. The constants stand in DrawingElementTypes (printing) and WFElementTypes
 * (workflow).
 */
public class DrawingElementType implements Serializable {

    private final String label;
    private final int value;

    public DrawingElementType(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return label;
    }
}
