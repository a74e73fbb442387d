package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

/**
 * Drawing element of a print page that can use form fields.
 */
public interface PrintDrawingElement extends DrawingElement, PrintFieldUser {}
