/*
 * Builds strokes for print drawing from a numeric line style and width, reusing the dash patterns
 * and the plain stroke of the drawing StrokeFactory it extends.
 */
package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;

import java.awt.BasicStroke;

public class PrintStrokeFactory extends com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory
{
    public PrintStrokeFactory(float width, int cap, int join, float miterlimit, float dash[], float dash_phase){
        super(width, cap, join, miterlimit, dash, dash_phase);
    }

    public PrintStrokeFactory(float width, int cap, int join, float miterlimit){
        super(width, cap, join, miterlimit);
    }

    public PrintStrokeFactory(float width){
        super(width);
    }

    /**
     * Styles 1 to 5 give a solid stroke and four dash patterns, all with butt caps, mitre joins
     * and a mitre limit of 10. Any other style returns the shared PLAIN stroke and ignores
     * lineWidth, so style 0 or 6 falls back to PLAIN.
     */
    public static StrokeFactory getStroke(final int lineStyle, final int lineWidth)
    {

        switch (lineStyle){
            case 1:
                return new PrintStrokeFactory(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10);
            case 2:
                return new PrintStrokeFactory(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_DOTTED_1px, 0);
            case 3:
                return new PrintStrokeFactory(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_REGULAR_10, 0);
            case 4:
                return new PrintStrokeFactory(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_LONG_20, 0);
            case 5:
                return new PrintStrokeFactory(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, DASH_ALTERNATE_LONG_SHORT, 0);
        }
        return PLAIN;
    }

    /**
     * Accepts exactly the styles 1 to 5 that getStroke maps to their own strokes.
     */
    public static boolean supportsLineStyle(int style){
        if (style > 0 && style < 6){
            return true;
        }

        return false;
    }

}
