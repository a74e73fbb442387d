/*
 * Checks that a line's location memento, taken before setOrigin moves the line, puts both ends
 * back at their earlier coordinates when it is applied.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;

import org.junit.Test;

public class LineStyledPrimitiveTest
{
    @Test
    public void undoingTheMoveOfAHorizontalLinePutsItBack()
    {
        LineStyledPrimitive line = new LineStyledPrimitive(null, 1);
        line.getEnd1().setLocation(10, 20);
        line.getEnd2().setLocation(50, 20);
        // Taken while the ends sit at (10,20) and (50,20), the values the assertions expect after
        // the move to (30,40) is undone.
        ActionMemento before = line.getLocationMemento();

        line.setOrigin(30, 40);
        before.applyTo(line);

        assertEquals(10, line.getEnd1().getX());
        assertEquals(20, line.getEnd1().getY());
        assertEquals(50, line.getEnd2().getX());
        assertEquals(20, line.getEnd2().getY());
    }
}
