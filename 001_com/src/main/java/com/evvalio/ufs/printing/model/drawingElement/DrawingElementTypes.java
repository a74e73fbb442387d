/*
 * Registry of drawing element kinds that pairs each integer code from 1 to 14 with a
 * DrawingElementType holding a display name. Primitives such as CheckBoxPrimitive and
 * DatePrimitive report their kind by calling getValue() on one of these shared objects in
 * getTypeCode.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementType;

public class DrawingElementTypes
{

    /**
     * Holds no state; every member is static.
     */
    public DrawingElementTypes()
    {
    }

    /**
     * The codes are unique and consecutive, so the next unused number is 15, and each code is
     * paired with one DrawingElementType below.
     */
    public static final int GROUP_VALUE = 1;
    public static final int LINE_VALUE = 2;
    public static final int RECTANGLE_VALUE = 3;
    public static final int TEXT_VALUE = 4;
    public static final int IMAGE_VALUE = 5;
    public static final int CHECK_BOX_VALUE = 6;
    public static final int TICK_LIST_VALUE = 7;
    public static final int TABLE_VALUE = 8;
    public static final int PAGE_NUMBER_VALUE = 9;
    public static final int INPUT_TEXT_FIELD_VALUE = 10;
    public static final int INPUT_TEXT_AREA_VALUE = 11;
    public static final int NUM_PAGES_VALUE = 12;
    public static final int DATE_VALUE = 13;
    public static final int BAR_CODE_VALUE = 14;

    /**
     * Display names do not always follow the constant names: TEXT is shown as "Label" and
     * INPUT_TEXT_FIELD as "Text field". Each object is created once when the class loads and is
     * then shared.
     */
    public static final DrawingElementType GROUP = new DrawingElementType("Group", GROUP_VALUE);
    public static final DrawingElementType LINE = new DrawingElementType("Line", LINE_VALUE);
    public static final DrawingElementType RECTANGLE = new DrawingElementType("Rectangle", RECTANGLE_VALUE);
    public static final DrawingElementType TEXT = new DrawingElementType("Label", TEXT_VALUE);
    public static final DrawingElementType IMAGE = new DrawingElementType("Image", IMAGE_VALUE);
    public static final DrawingElementType CHECK_BOX = new DrawingElementType("Check box", CHECK_BOX_VALUE);
    public static final DrawingElementType TICK_LIST = new DrawingElementType("Tick list", TICK_LIST_VALUE);
    public static final DrawingElementType TABLE = new DrawingElementType("Table", TABLE_VALUE);
    public static final DrawingElementType PAGE_NUMBER = new DrawingElementType("Page number", PAGE_NUMBER_VALUE);
    public static final DrawingElementType INPUT_TEXT_FIELD = new DrawingElementType("Text field", INPUT_TEXT_FIELD_VALUE);
    public static final DrawingElementType INPUT_TEXT_AREA = new DrawingElementType("Text area", INPUT_TEXT_AREA_VALUE);
    public static final DrawingElementType NUM_PAGES = new DrawingElementType("Number of pages", NUM_PAGES_VALUE);
    public static final DrawingElementType DATE = new DrawingElementType("Date", DATE_VALUE);
    public static final DrawingElementType BAR_CODE = new DrawingElementType("Barcode", BAR_CODE_VALUE);

}
