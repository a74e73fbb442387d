package com.evvalio.ufs.drawing.model.drawingElement;

public interface LinePrimitiveI
{
  /** Constants for the XML export */
  public static final String ELEMENT_END1              = "end1";
  public static final String ELEMENT_END2              = "end2";

 /** Move the line end end by dx and dy */
  public void moveLineEnd(int end, int dx, int dy);

  /** Builds the dragging path of the line with the given end moved by dx
      and dy. */
  public void dragMoveLineEnd(int end, int dx, int dy);
}
