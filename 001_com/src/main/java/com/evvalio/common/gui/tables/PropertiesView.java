/*
 * Combines a row of title labels above a scrollable PropertyTable of grouped property rows. Mouse
 * presses and moves over the table are forwarded to the PropertyTableRow under the pointer along
 * with its column, so each row handles its own clicks and hover. Rows are added by group name
 * through the table's model, and rowValuesChanged rebuilds the displayed rows and fires a data
 * change so the table repaints.
 */
package com.evvalio.common.gui.tables;

import com.evvalio.common.gui.layouts.JustifiedFlowLayout;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** a title panel and a table of grouped properties put together
 * 
 */
public class PropertiesView extends JPanel
{

    private PropertyTable table;
    private int titleLabelCount;
    protected JLabel[] propertiesTitle;
    private JPanel titlePanel;

    public PropertiesView() {
        // By default the title row holds two labels.
        this(2);
    }

    public PropertiesView(int titleLabelCount) {
        super(new BorderLayout());
        this.titleLabelCount = titleLabelCount;
        table = new PropertyTable();
        // createTitlePanel runs during construction, before any subclass field initialisers; the
        // field it assigns, not this local, is the one validateTree invalidates.
        JComponent titlePanel = createTitlePanel();

        // Sets one fixed row height from the tallest renderer height, measuring the prototype "QQ"
        // in column 0 as well as any cells already present.
        JTableUtil.setFixedHeightToTallestCell(table, 1.0, new Object[]{"QQ"});

        // use a scroll pane with the table
        JScrollPane scroll = new JScrollPane(table);
        scroll.getViewport().setBackground(table.getBackground());   //paint the area below the rows in the table's background colour

        add(titlePanel, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);

        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                doMouseClick(e);
            }
        });

        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                doMouseMoved(e);
            }
        });
    }

    public void addPropertyRow(String group, PropertyTableRow row) {
        table.getTableModel().addRow(group, row);
    }
    
    protected JComponent createTitlePanel()
    {
        titlePanel = new JPanel(new JustifiedFlowLayout(5,2));
        // The array length fixes how many titles setTitleText can show.
        propertiesTitle = new JLabel[titleLabelCount];
        for (int i=0; i < titleLabelCount; i++) {
            propertiesTitle[i] = new JLabel();
            titlePanel.add(propertiesTitle[i] );
        }

        return titlePanel;
    }

    private void doMouseMoved(MouseEvent e) {
        int rowIndex = table.rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 when the pointer is below the last row, so nothing is forwarded
        // there.
        if (rowIndex > -1) {
            Object row = table.getTableModel().getValueAt(rowIndex);
            if (row instanceof PropertyTableRow) {
                int colIndex = table.columnAtPoint(e.getPoint());
                ((PropertyTableRow)row).mouseEntered(table, colIndex, e);
            }
        }
    }

    private void doMouseClick(MouseEvent e)
    {
        int rowIndex = table.rowAtPoint(e.getPoint());
        Object row = table.getTableModel().getValueAt(rowIndex);
        if (row instanceof PropertyTableRow) {
            int colIndex = table.columnAtPoint(e.getPoint());
            ((PropertyTableRow)row).mouseClicked(table, colIndex, e);
        }
    }
    
    /**
     * These three methods delegate directly to the PropertyTable's editing methods.
     */
    public void cancelEditing()
    {
        getTable().cancelEditing();
    }
    
    public void stopEditing()
    {
        getTable().stopEditing();
    }
    
    public void reEdit()
    {
        getTable().reEdit();
    }

    public PropertyTable getTable()
    {
        return table;
    }

    /**
     * @param texts if not enough texts are passed in, blank titles are used, if more than there are title labels
     *              are passed in, only the ones that can be used are
     */
    public void setTitleText(String... texts) {
        for (int i=0; i < propertiesTitle.length; i++) {
            String text = i < texts.length ? texts[i] : "";
            propertiesTitle[i].setText(text);
        }
    }

    /** clears all information from the table properties
     *
     */
    public void clearProperties()
    {
        table.getTableModel().removeAllRows();
    }

    public void rowValuesChanged() {
        table.getTableModel().setDisplayedRows();
        table.getTableModel().fireTableDataChanged();
    }

    protected void validateTree() {
        // Invalidating the title panel first makes its layout recompute on every validation of
        // this view, not only when its own labels change.
        titlePanel.invalidate();
        super.validateTree();
    }

}
