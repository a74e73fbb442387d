/*
 * Draws a rectangle primitive filled and outlined according to its Style attributes. New
 * rectangles start from the page's default style, with fill turned on. Repository-loaded
 * rectangles take their style from the stored style rows. draw paints the fill first, then the
 * outline, only where the bounding box meets the clip. The type code and undo name identify the
 * element as a rectangle.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.printing.model.PrintPageModel;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

public class RectangleStyledPrimitive extends StyledPrimitive 
{
    public RectangleStyledPrimitive( PageModel model )
    {
        super( model );
        // New rectangles always show fill, whatever IS_NO_FILL said in the copied default style.
        _style.setBooleanAttributeValue( "IS_NO_FILL", false );
    }

    public RectangleStyledPrimitive( PageModel model, int id )
    {
        super( model, id );
    }


    public RectangleStyledPrimitive( Connection con,
                                     PrintPageModel model,
                                     ResultSet rs,
                                     ArrayList styleTrios )
                      throws FormException
    {
        super( con, model, rs, styleTrios );
    }


    public void draw( Graphics2D g2d )
    {
        Rectangle clipBounds = g2d.getClipBounds();

        // A null clip means the whole surface may be painted, so the rectangle is drawn without
        // testing its bounds. Otherwise it is skipped when the bounding rect is null or outside
        // the clip.
        if ( clipBounds == null ||
             ( _boundingRect != null &&
               _boundingRect.intersects( clipBounds ) ) )
        {
            Rectangle rect = getBoundingBox();

            // The caller's stroke is saved and put back after the outline, so the line-style
            // stroke does not carry over to later drawing.
            Stroke origStroke = g2d.getStroke();

            // If fill should be displayed ...
            if ( !_style.getBooleanAttributeValue( "IS_NO_FILL" ) )
            {
                g2d.setColor( _style.getColourPlusTransparency(
                                          "FILL_COLOUR",
                                          "FILL_TRANSPARENCY" ) );

                // Fill is painted before the outline so the fill cannot cover the line.
                g2d.fill( rect );
            }

            // If line should be displayed ...
            if ( !_style.getBooleanAttributeValue(
                                             "IS_NO_LINE" ) )
            {
                g2d.setColor( _style.getColourPlusTransparency(
                            "LINE_COLOUR",
                            "LINE_TRANSPARENCY" ) );

                // The stroke is built from the style's integer LINE_STYLE and LINE_WIDTH
                // attributes.
                g2d.setStroke(
                     PrintStrokeFactory.getStroke(
                                     _style.getIntegerAttributeValue(
                                                "LINE_STYLE" ),
                                     _style.getIntegerAttributeValue(
                                     "LINE_WIDTH" ) ) );

                g2d.draw( rect );
            }

            g2d.setStroke( origStroke );
        }
    }


    public String getUndoPrimitiveName()
    {
        return( "Rectangle" );
    }


    public int getTypeCode()
    {
        // This value is written to the type_code column when the element is saved.
        return( DrawingElementTypes.RECTANGLE.getValue() );
    }


    public String toString()
    {
        StringBuffer str = new StringBuffer();

        str.append( "Rectangle: (id = " +
                    _id + ")\n" );

        str.append( " - x0 = " + getOrigin().x +
                    ", y0 = " + getOrigin().y + "\n" );

        str.append( " - width = " + getSize().width +
                    ", height = " + getSize().height + "\n" );

        return( str.toString() );
    }
}
