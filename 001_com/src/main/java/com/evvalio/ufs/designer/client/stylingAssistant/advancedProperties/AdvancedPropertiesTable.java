/*
 * Shows an AdvancedPropertiesModel as a grouped table and picks each cell's renderer and editor
 * from the row underneath it. A mouse press in the name column is handed to the label renderer,
 * which may open an override menu.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.common.gui.tables.GroupedTable;
import com.evvalio.common.gui.tables.GroupedTableRenderer;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AdvancedPropertiesTable extends GroupedTable {
    final AdvancedPropertyLabelRenderer propertyNameRenderer;

    public AdvancedPropertiesTable(AdvancedPropertiesModel advancedModel) {
        super(advancedModel, Color.lightGray, true);
        this.propertyNameRenderer = new AdvancedPropertyLabelRenderer(advancedModel);

        // Reacts on press rather than click, and only in column 0, and only when that cell is
        // drawn by the label renderer.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                int column = columnAtPoint(e.getPoint());
                if (column == 0) {
                    int row = rowAtPoint(e.getPoint());
                    TableCellRenderer renderer = getCellRenderer(row, column);
                    if (renderer instanceof AdvancedPropertyLabelRenderer) {
                        doMouseClick((AdvancedPropertyLabelRenderer) renderer, e, row, column);
                    }
                }
            }
        });
    }

    private void doMouseClick(AdvancedPropertyLabelRenderer renderer, MouseEvent e, int row, int column) {
        renderer.doMouseClick(e, row, column, this);
    }

    /**
     * Each property row carries its own editor; every other row gets no editor.
     */
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
        Object row = getTableModel().getValueAt(rowIndex);
        if (row instanceof AdvancedPropertyRow) {
            return ((AdvancedPropertyRow) row).getValueEditor();
        }
        return null;
    }

    public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
        // A GroupedTableRenderer from the superclass takes priority over everything below, so
        // those rows keep their grouped look.
        TableCellRenderer sup = super.getCellRenderer(rowIndex, columnIndex);
        if (sup instanceof GroupedTableRenderer) {
            return sup;
        }
        // Every property name cell shares the one label renderer built in the constructor.
        if (columnIndex == 0) {
            return propertyNameRenderer;
        }
        Object row = getTableModel().getValueAt(rowIndex);
        if (row instanceof AdvancedPropertyRow) {
            // A row without its own value renderer falls back to the superclass renderer.
            TableCellRenderer renderer = ((AdvancedPropertyRow) row).getValueRenderer();
            if (renderer != null) {
                return renderer;
            }
        }
        return sup;
    }

    public AdvancedPropertiesModel getTableModel() {
        return (AdvancedPropertiesModel) getModel();
    }
}
