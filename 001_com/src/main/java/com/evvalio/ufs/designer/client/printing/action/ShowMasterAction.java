package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.CanvasTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;

/**
 * Action for doing the "Show Master Page" action.  This will cause the PrintCanvas
 * to show a master page.
 */
public class ShowMasterAction implements CanvasTypeAction
    {

    /**
     * Constructor
     */
    public ShowMasterAction()
        {
        // There is no state. Everything happens through the canvas given to actOn, which must be a
        // PrintCanvas.
        super();
        }

    /**
     * Causes canvas to show a master page.
     * 
     * @param canvas
     */
    public void actOn(DrawingCanvas canvas)
        {
    	((PrintCanvas) canvas).showMasterPage();
        }

    /**
     * Returns a descriptive string representation of the action.
     */
    public String toString()
        {
        StringBuffer builder = new StringBuffer();
        builder.append("Action: Show Master Page Action (no params)");
        return builder.toString();
        }
    }
