/*
 * Contract for an in-place primitive editor: build a Swing component at a zoom scale, commit the
 * edit as an Undoable, and expose the edited primitive.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.editors;

import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;

import javax.swing.JComponent;

public interface PrimitiveEditor
{
    public JComponent getEditorComponent(double p_zoomScaleFactor);
    public Undoable applyEdit();
    public StyledPrimitive getPrimitive();
}
