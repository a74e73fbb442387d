/*
 * A mouse listener that the constructor installs on a table. Moving the mouse shows a resize
 * cursor within 3 pixels of a column boundary. Pressing there records the column and its width,
 * dragging sets the column's preferred width from the horizontal distance moved, and releasing
 * ends the drag. Press and drag events that act on a column are consumed.
 */
package com.evvalio.common.gui.tables;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Lets the columns of a table without a header be resized by dragging the boundary between two
 * columns in the table body.
 */
public class HeaderlessColumnResizer extends MouseAdapter
{
    /**
     * Pixels on either side of a boundary that still count as being on it.
     */
    private static final int MARGIN = 3;

    private JTable table;
    private TableColumn resizing;
    private int startX;
    private int startWidth;

    public HeaderlessColumnResizer(JTable table)
    {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * The column whose right edge is at the point, or null.
     */
    private TableColumn columnEdgeAt(Point p)
    {
        int col = table.columnAtPoint(p);
        if (col < 0)
            return null;
        // Row 0 only supplies the column's x position; the right edge is that x plus the column
        // width.
        int right = table.getCellRect(0, col, true).x + table.getColumnModel().getColumn(col).getWidth();
        if (Math.abs(p.x - right) <= MARGIN)
            return table.getColumnModel().getColumn(col);
        // Near a column's left edge, the point belongs to the previous column's right edge. The
        // first column's left edge is not a boundary.
        if (col > 0 && Math.abs(p.x - table.getCellRect(0, col, true).x) <= MARGIN)
            return table.getColumnModel().getColumn(col - 1);
        return null;
    }

    public void mouseMoved(MouseEvent e)
    {
        table.setCursor(columnEdgeAt(e.getPoint()) != null
                ? Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : Cursor.getDefaultCursor());
    }

    public void mousePressed(MouseEvent e)
    {
        resizing = columnEdgeAt(e.getPoint());
        if (resizing != null)
        {
            startX = e.getX();
            startWidth = resizing.getWidth();
            e.consume();
        }
    }

    public void mouseDragged(MouseEvent e)
    {
        if (resizing != null)
        {
            // The width never drops below the column's minimum. Starting at 80 and dragging 30
            // pixels left gives 50, or the minimum if that is larger.
            resizing.setPreferredWidth(Math.max(resizing.getMinWidth(), startWidth + e.getX() - startX));
            // Revalidating lays the columns out again with the new preferred width.
            table.revalidate();
            e.consume();
        }
    }

    public void mouseReleased(MouseEvent e)
    {
        resizing = null;
    }
}
