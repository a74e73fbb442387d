/*
 * Defines a fixed set of style feature constants, each wrapping an integer id, that primitives
 * such as AbstractAutoDataPrimitive add to the lists returned by getSupportedStyleFeatures.
 * ALL_FEATURES lists every constant in declaration order. The class defines no equals or hashCode,
 * so two instances match only when they are the same object, and callers should compare against
 * the shared constants.
 */
package com.evvalio.ufs.printing.model;

import java.io.Serializable;

public class StyleFeature
    implements Serializable
  {
    public static final StyleFeature FILL;
    public static final StyleFeature LINE;
    public static final StyleFeature TEXT;
    public static final StyleFeature PADDING;
    public static final StyleFeature TICK_LIST;
    public static final StyleFeature INPUT_TEXT_FIELD;
    public static final StyleFeature ALIGNMENT_LEFT_RIGHT;
    public static final StyleFeature ALIGNMENT_TOP_BOTTOM;
    public static final StyleFeature ALIGNMENT_HORIZ_CENTRED;
    public static final StyleFeature ALIGNMENT_VERT_CENTRED;
    public static final StyleFeature ALIGNMENT_JUSTIFIED;
    public static final StyleFeature TABLE;
    public static final StyleFeature CHECK_BOX;
    public static final StyleFeature BAR_CODE;
    private int _id;
    public static final StyleFeature ALL_FEATURES[];
    
    /**
     * ALL_FEATURES is built last so that every constant is already assigned; built any earlier,
     * the array would hold nulls. The ids are not contiguous (3 and 7 are absent), so an id cannot
     * be used as an index into ALL_FEATURES.
     */
    static
      {
        FILL = new StyleFeature(0);
        LINE = new StyleFeature(1);
        TEXT = new StyleFeature(2);
        PADDING = new StyleFeature(4);
        TICK_LIST = new StyleFeature(5);
        INPUT_TEXT_FIELD = new StyleFeature(6);
        ALIGNMENT_LEFT_RIGHT = new StyleFeature(8);
        ALIGNMENT_TOP_BOTTOM = new StyleFeature(9);
        ALIGNMENT_HORIZ_CENTRED = new StyleFeature(10);
        ALIGNMENT_VERT_CENTRED = new StyleFeature(11);
        ALIGNMENT_JUSTIFIED = new StyleFeature(12);
        TABLE = new StyleFeature(13);
        CHECK_BOX = new StyleFeature(14);
        BAR_CODE = new StyleFeature(15);
        ALL_FEATURES = (new StyleFeature[] {
            FILL, LINE, TEXT, PADDING, TICK_LIST, INPUT_TEXT_FIELD, 
            ALIGNMENT_LEFT_RIGHT, ALIGNMENT_TOP_BOTTOM, ALIGNMENT_HORIZ_CENTRED, ALIGNMENT_VERT_CENTRED, 
            ALIGNMENT_JUSTIFIED, TABLE, CHECK_BOX, BAR_CODE
        });
      }

    /**
     * The constructor is public, so extra instances can be made, but they never appear in
     * ALL_FEATURES and never equal a constant with the same id.
     */
    public StyleFeature(int id)
      {
          _id = id;
      }
  }
