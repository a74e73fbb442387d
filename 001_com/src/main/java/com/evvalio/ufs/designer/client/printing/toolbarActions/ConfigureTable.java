/*
 * Selection action that opens the table configuration dialog for the TablePrimitive stored through
 * setTable. actionPerformed builds the dialog against the canvas, sizes it, positions it relative
 * to its owner and only then shows it. setTable must come first, because _table starts as null.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.TableConfigDialog;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

import java.awt.event.ActionEvent;

public class ConfigureTable extends AbstractSelectionAction
{
    private TablePrimitive _table = null;

    public ConfigureTable(DrawingCanvas canvas)
    {
        super(canvas, "Configure table...");
    }

    public TablePrimitive getTable()
    {
        return _table;
    }
    public void setTable(TablePrimitive primitive)
    {
        _table = primitive;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A NullPointerException thrown while creating, sizing or showing the dialog is swallowed,
        // and the action does nothing further.
        try
        {
            TableConfigDialog dialog = new TableConfigDialog((PrintCanvas)_canvas, _table);
            // Sizing and positioning come before setVisible, so the dialog appears at its final
            // size and place.
            dialog.packAndSetMinimumSize();
            dialog.positionRelativeToOwner();
            dialog.setVisible(true);
        }
        catch(NullPointerException npe)
        {
        }
    }
}
