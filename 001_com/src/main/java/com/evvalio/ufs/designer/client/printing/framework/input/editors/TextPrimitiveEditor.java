/*
 * Edits a text primitive in place on the print canvas. getEditorComponent builds a styled text
 * pane seeded from the primitive's operating text and style, wraps it in a scroll pane and sizes
 * both to the primitive's zoomed bounding box. applyEdit then reads the pane's text into a
 * SetOperatingTextAction. It routes that action through the form editor when a component model is
 * available and applies it straight to the primitive otherwise. getEditorComponent must run before
 * applyEdit, because applyEdit reads the pane that getEditorComponent stores.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.editors;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.printing.action.SetOperatingTextAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.styledTextPane.StyledTextPane;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;
import com.evvalio.ufs.printing.style.Style;

import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class TextPrimitiveEditor implements PrimitiveEditor
{
    TextPrimitive _textPrimitive = null;
    StyledTextPane _editor = null;

    transient PrintCanvas canvas;

    public TextPrimitiveEditor(TextPrimitive p_editVictim, PrintCanvas p_canvas)
    {
        super();
        _textPrimitive = p_editVictim;
        canvas = p_canvas;
    }

    /**
     * Each call builds a fresh pane and replaces the one held in _editor, so applyEdit reads the
     * text of the most recently built pane.
     */
    public JComponent getEditorComponent(double p_zoomScaleFactor)
    {
        _editor = _textPrimitive.makeTextComponent();

        String text = _textPrimitive.getOperatingText();

        //the placeholder text is not edited, start with an empty editor instead
        if (text.equals("<no text set>"))
        {
            text = "";
        }

        _editor.setText(text);
        Style s = _textPrimitive.getStyle();
        _editor.applyStyle(s);
        // The fill colour is applied only when the style does not mark the primitive as unfilled,
        // but the pane is made opaque either way.
        if (!s.getBooleanAttributeValue("IS_NO_FILL"))
        {
            _editor.setBackground(s.getColour("FILL_COLOUR"));
        }
        _editor.setOpaque(true);
        _editor.setEditable(true);
        JScrollPane sc = new JScrollPane(_editor);
        Rectangle bounds = _textPrimitive.getBoundingBox();
        // Each edge of the model bounds is scaled and rounded separately, e.g. x=10, width=101 at
        // scale 1.5 gives x=15 and width=Math.round(151.5)=152.
        Rectangle zoomedBounds = new Rectangle(
            (int)Math.round(bounds.x* p_zoomScaleFactor),
            (int)Math.round(bounds.y* p_zoomScaleFactor),
            (int)Math.round(bounds.width* p_zoomScaleFactor),
            (int)Math.round(bounds.height* p_zoomScaleFactor));
        _editor.setBounds(zoomedBounds);
        // The pane and its scroll pane get identical zoomed bounds.
        sc.setBounds(zoomedBounds);
        return sc;
    }

    public Undoable applyEdit()
    {
        // The action is built before the routing decision, so the same object is applied and
        // returned on both paths.
        SetOperatingTextAction _setTextAction = new SetOperatingTextAction(_editor.getText());
        FormEditor editor = (FormEditor) canvas.getDrawingCanvasInterface().getEditor();
        ComponentModel model = (editor!=null?editor.getComponentModel():null);

        // With a component model, the action is wrapped with the canvas form function and a
        // single-element list holding this primitive, and the editor performs it. With no editor
        // or no model, it falls to the direct path below.
        if(model!=null)
        {
            ArrayList<DrawingElement> elems = new ArrayList<DrawingElement>();
            elems.add(_textPrimitive);

            PrintingPrimitiveActionEdit edit = new PrintingPrimitiveActionEdit(
                    _setTextAction, canvas.getFormFunction(), elems);
            editor.performEdit(edit);
        }
        else
        {
            // Direct application without going through the form editor.
            _textPrimitive.doAction(_setTextAction);
        }

        return _setTextAction;
    }

    public StyledPrimitive getPrimitive()
    {
        return _textPrimitive;
    }
}
