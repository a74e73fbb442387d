package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractPrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;

import java.awt.Graphics2D;

/**
 * 
 * View action for allowing a primitives in a page model to be drawn on the given context
 *
 */
public class PdfDrawAction extends AbstractPrimitiveAction
    {
    private Graphics2D _graphics2D = null;
    private PdfDrawer _pdfDrawer;

    /**
     * Constructor with the graphics context
     * 
     * @param graphics2D
     * @param pdfDrawer
     */
    public PdfDrawAction(Graphics2D graphics2D, PdfDrawer pdfDrawer)
        {
        // Both are kept for every primitive this action visits. Each primitive must be a
        // StyledPrimitive, or the cast in actOn throws ClassCastException.
        _graphics2D = graphics2D;
        _pdfDrawer = pdfDrawer;
        }

    /**
     * Draws the primitive on the given context
     * 
     * @see com.evvalio.ufs.designer.client.drawing.action.Action#actOn(com.evvalio.ufs.drawing.model.drawingElement.Primitive)
     */
    public void actOn(Primitive p)
        {
        ((StyledPrimitive) p).drawOnPDF(_graphics2D, _pdfDrawer);
        }

    }
