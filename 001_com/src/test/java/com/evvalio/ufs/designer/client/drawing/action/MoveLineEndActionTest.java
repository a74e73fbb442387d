/*
 * Checks MoveLineEndAction on a line from (0,0) to (10,10). The first argument picks end 1 or 2,
 * and the other two are x and y offsets.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.printing.model.drawingElement.LineStyledPrimitive;

import org.junit.Test;

public class MoveLineEndActionTest
{
    @Test
    public void aLineEndMovesAlongOneAxis()
    {
        LineStyledPrimitive line = new LineStyledPrimitive(null, 1);
        line.getEnd1().setLocation(0, 0);
        line.getEnd2().setLocation(10, 10);

        // End 2 moves by (5,0) to (15,10); end 1 moves by (0,3) to (0,3).
        line.doAction(new MoveLineEndAction(2, 5, 0));
        line.doAction(new MoveLineEndAction(1, 0, 3));

        assertEquals(15, line.getEnd2().getX());
        assertEquals(10, line.getEnd2().getY());
        assertEquals(0, line.getEnd1().getX());
        assertEquals(3, line.getEnd1().getY());
    }
}
