/*
 * Draws a check box field as a bordered box holding a tick label, both on screen and when
 * rendering to PDF. A transient JLabel carries the tick, font and text colour; its size is copied
 * into the element's bounding rectangle so drawing and layout agree. draw fills and outlines the
 * label bounds, then either paints the label on screen or, for PDF, paints a tick only when
 * isChecked reports the field as set.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JLabel;

public class CheckBoxPrimitive extends InputFieldPrimitive
{

     public CheckBoxPrimitive(Connection con, PrintPageModel ppm, ResultSet rs, ArrayList arraylist)
        throws FormException
    {
        super(con, ppm, rs, arraylist);
    }

    public CheckBoxPrimitive(PrintPageModel pageModel)
    {
        super(pageModel);
    }

    public CheckBoxPrimitive(PrintPageModel pageModel, int id)
    {
        super(pageModel, id);
    }

    /**
     * The spaces around the tick give padding inside the border; the label takes its first
     * position and size from _boundingRect, which applyStyle then resizes to fit the font.
     */
    private void initCB()
    {
        _cb = new JLabel(" \u2713 ");
        _cb.setOpaque(false);
        _cb.setBounds(_boundingRect);
    }

// transient fields
    transient JLabel _cb = null;

    /**
     * Width and height are ignored; the size always comes from the label's preferred size in
     * applyStyle and updateStyle.
     */
    public void setSize(int width, int height)
    {
    }

    public void draw(Graphics2D g2d)
    {
        draw(g2d, false, null);
    }

    /**
     * Colour and stroke are saved first and restored at the end, so later drawing with the same
     * Graphics2D is unaffected. The box is drawn only when there is no clip or the bounding
     * rectangle meets it.
     */
    protected void draw(Graphics2D g2d, boolean drawingForPDF, PdfDrawer pdfDrawer)
    {

        if(_cb == null)
        {
            initCB();
            applyStyle();
        }

        Rectangle clipBounds = g2d.getClipBounds();
        if(clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds)))
        {
            Color origColour = g2d.getColor(); // remember original colour
            Stroke origStroke = g2d.getStroke();

            if(!drawingForPDF)
                _cb.setLocation(getOrigin());

            //  Fill the background unless the style asks for no fill.
            if(!_style.getBooleanAttributeValue("CHECK_BOX_IS_NO_FILL"))
            {
                g2d.setColor(_style.getColourPlusTransparency("CHECK_BOX_FILL_COLOUR",
                    "CHECK_BOX_FILL_TRANSPARENCY"));
                g2d.fill(_cb.getBounds());
            }

            g2d.setColor(_style.getColourPlusTransparency("CHECK_BOX_LINE_COLOUR",
                "CHECK_BOX_LINE_TRANSPARENCY"));
            g2d.setStroke(PrintStrokeFactory.getStroke(1, 
                                                        _style.getIntegerAttributeValue("CHECK_BOX_LINE_WIDTH")));

            g2d.draw(_cb.getBounds());

            if(!drawingForPDF)
            {
                _cb.setLocation(getOrigin());
                drawJComponent(g2d, _cb);
            } else if(pdfDrawer != null && pdfDrawer.isPopulateUserData() && isChecked(drawingForPDF, pdfDrawer.getUserState()))
            {
                // For PDF the JLabel itself is never painted. The tick glyph is drawn at the
                // bounding box with the label's font size and colour, and only when the drawer
                // populates user data and the field is checked, so otherwise the box stays empty.
                Color fgColor = _cb.getForeground();
                paintPDFTickCharacter(getBoundingBox(), pdfDrawer, _cb.getFont().getSize(), fgColor);
            }

            g2d.setColor(origColour); // put back original colour
            g2d.setStroke(origStroke);
        }
    }


    public int getTypeCode()
    {
        return DrawingElementTypes.CHECK_BOX.getValue();
    }

    public void applyStyle(Style s)
    {
        super.applyStyle(s);
        applyStyle();
    }

    protected void applyStyle()
    {
        if(_cb == null)
            initCB();

        Color textColour = _style.getColourPlusTransparency("TEXT_COLOUR",
            "TEXT_TRANSPARENCY");
        int fontSize = _style.getIntegerAttributeValue("TEXT_FONT_SIZE");
        Font cbFont = new Font("Dialog", Font.PLAIN, fontSize);

        _cb.setForeground(textColour);
        _cb.setFont(cbFont);

        Dimension cbsize = _cb.getPreferredSize();

        // Two pixels are added to each preferred dimension, so a 20x16 label becomes 22x18.
        // _boundingRect gets the same size so the clip test in draw matches the painted box.
        _cb.setSize(cbsize.width + 2, cbsize.height + 2);
        _boundingRect.setSize(_cb.getSize());
    }

    public void updateStyle(StyleChangeSet styleChangeSet)
    {
        // The merged style is set before any attribute is read, so the lookups below see the new
        // values. Colour and font are reapplied only when their keys changed, but the size is
        // recomputed every time, as in applyStyle.
        Style newStyle = styleChangeSet.getMergedStyle(getStyle());
        setStyle(newStyle);

        if(_cb == null)
        {
            initCB();
            applyStyle();
        }

        if(styleChangeSet.contains("TEXT_COLOUR") || styleChangeSet.contains("TEXT_TRANSPARENCY"))
        {
            Color textColour = _style.getColourPlusTransparency("TEXT_COLOUR",
                "TEXT_TRANSPARENCY");
            _cb.setForeground(textColour);
        }

        if(styleChangeSet.contains("TEXT_FONT_SIZE"))
        {
            int fontSize = _style.getIntegerAttributeValue("TEXT_FONT_SIZE");
            Font cbFont = new Font("Dialog", Font.PLAIN, fontSize);
            _cb.setFont(cbFont);
        }

        Dimension cbsize = _cb.getPreferredSize();

        _cb.setSize(cbsize.width + 2, cbsize.height + 2);
        _boundingRect.setSize(_cb.getSize());
    }



    /**
     * On screen the tick is always shown. For PDF with real data, the field's presentation value
     * decides, and only an exact "Y" counts as checked. Otherwise the test-data flag decides, so
     * test output shows every box ticked.
     */
    protected boolean isChecked(boolean drawingForPDF, HeadlessUserState ufsFormUserState)
    {
        if(drawingForPDF)
        {
            if(getPrintPageModel().getPrintForm().isPopulateDataRequested())
            {
                // Return the actual value.
                return ufsFormUserState.getRuntimeWrapper().getFieldWrapper(_formFieldId).getPresentationValue(true, false)
                    .equals("Y");
            } else
            {
                // Return the test value.
                return (getPrintPageModel().getPrintForm().isTestDataRequested());
            }
        } else
        {
            //  On screen so tick is always present.
            return true;
        }
    }

    public boolean supportsResize()
    {
        return true;
    }

    public DrawingElement getDeepCopy(PageModel pageModel)
    {
        CheckBoxPrimitive pClone = (CheckBoxPrimitive)super.getDeepCopy(pageModel);
        return pClone;
    }

    // Return an arrayList of StyleFeatures indicating the
    // style parameters that are supported by this DE.
    public ArrayList getSupportedStyleFeatures()
    {
        ArrayList features = new ArrayList();
        features.add(StyleFeature.TEXT);
        features.add(StyleFeature.CHECK_BOX);
        return features;
    }

    /**
     * Unlike draw, this always builds a fresh label, replacing any existing one, then applies the
     * current style, so the label and bounding size are set before any drawing.
     */
    public void prepareForExecution(IUFSServletContextProxy pSCProxy)
        throws FormException
    {

        super.prepareForExecution(pSCProxy);

        initCB();
        applyStyle();
    }

    public String getUndoPrimitiveName()
    {
        return "CheckBox";
    }
}
