/*
 * Shows the shared import items in a check-box table and runs the import from it. The Vector comes
 * from ImportPanel and is the same object the panel later sends, so toggling rows here decides
 * what is imported. Buttons are dispatched in actionPerformed by their labels: Import commits the
 * table model, hands this dialog to importInf.performImport and then refreshes the designer tree.
 * In a clean build the Select All and De-select All buttons are disabled, and the model receives
 * the negated flag.
 */
package com.evvalio.ufs.designer.client.imports;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.export.CheckBoxRenderer;
import com.evvalio.ufs.designer.client.export.ExportSelectionsModel;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Dialog that displays selections to be imported and allows them to be selected or de-selected.
 * 
 */
public class ImportSelectionsDialog extends ButtonDialog implements ActionListener
{
    private ExportSelectionsModel model;

    private JTable table;

    /**
     * Not copied, so changes to item flags here are seen by the ImportPanel that supplied it.
     */
    private Vector selections; // import selections
    /**
     * whether or not this is a clean build
     */
    private boolean cleanBuild;

    private ImportInterface importInf;

    /**
     * Constructor.
     * 
     * @param owner
     *            the dialog that owns this dialog.
     * @param selections
     *            the selections to display.
     * @param cleanBuild
     *            whether or not this is a clean build
     * @param importInf
     *            performs the import.
     */
    public ImportSelectionsDialog(final Dialog owner, final Vector selections, final boolean cleanBuild, ImportInterface importInf) throws HeadlessException
    {
        super(owner, false);
        this.selections = selections;
        this.cleanBuild = cleanBuild;
        this.importInf = importInf;
        initialise();
    }

    /**
     * Sets up the dialog.
     */
    protected void initialise()
    {
        super.initialise();

        JButton selectAllButton = new JButton("Select All");

        // In a clean build both bulk buttons stay disabled, leaving only per-row changes through
        // the model.
        if (cleanBuild)
        {
            selectAllButton.setEnabled(false);
        }
        selectAllButton.addActionListener(this);

        JButton deselectAllButton = new JButton("De-select All");
        if (cleanBuild)
        {
            deselectAllButton.setEnabled(false);
        }
        deselectAllButton.addActionListener(this);

        JButton exportButton = new JButton("Import");
        exportButton.addActionListener(this);

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

        // Import is the default button, so pressing Enter starts the import.
        getRootPane().setDefaultButton(exportButton);
        addButton(exportButton);
        addButton(cancelButton);
        addButton(selectAllButton);
        addButton(deselectAllButton);
    }
    
    /**
     * Clears selections and triggers repaint.
     */
    private void deselectAll()
    {
        // Clears the flag on each item and also resets the model through deselectAll before
        // repainting.
        Iterator e = selections.iterator();
        while (e.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) e.next();
            item.setSelected(false);
        }
        model.deselectAll();
        model.fireTableDataChanged();
    }
    
    /**
     * Selects all items and triggers repaint.
     */
    private void selectAll()
    {
        // Only item flags are set here; the model is just told to repaint.
        Iterator e = selections.iterator();
        while (e.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) e.next();
            item.setSelected(true);
        }
        model.fireTableDataChanged();
    }
    
    /*
     * This method picks good column sizes.
     */
    private void setFieldsPanelColumnWidths(JTable table)
    {
        // Assumes the model has at least NUM_FIELDS_LIST_VIEW columns, since getColumn is called
        // for each index. Column 5 gets 50 pixels and every other column gets 100.
        for (int i = 0; i < ExportSelectionsModel.NUM_FIELDS_LIST_VIEW; i++)
        {
            TableColumn col = table.getColumnModel().getColumn(i);

            if (i == 5)
            {
                col.setPreferredWidth(50);
            }
            else
            {
                col.setPreferredWidth(100);
            }
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        final String action = e.getActionCommand();
        // Dispatch relies on the JButton action command defaulting to the button text, so renaming
        // a button means changing the matching string here.
        if (StringUtil.areStringsEqual("Cancel", action))
        {
            close();
        }
        else if (StringUtil.areStringsEqual("Import", action))
        {
            // The import runs synchronously, including any error prompts, so the wait cursor stays
            // until performImport returns.
            setWaitCursor();
            // Called before the import so that whatever the model commits is in the selections
            // before the command is built from them.
            model.commitSelections();                        
            //Import selected items and deploy if selected to do so.
            importInf.performImport(this, false);
            setDefaultCursor();
            // Runs after every import attempt, whether it succeeded, failed or was cancelled.
            refreshTree();
        }        
        else if (StringUtil.areStringsEqual("De-select All", action))
        {
            deselectAll();
        }
        else if (StringUtil.areStringsEqual("Select All", action))
        {
            selectAll();
        }
    }

    protected JComponent createContentPanel()
    {
        final JPanel panel = new JPanel(new BorderLayout());

        // Table setup
        model = new ExportSelectionsModel(selections,!cleanBuild);
        table = new JTable(model);
        // Boolean columns are drawn as check boxes.
        table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
        setFieldsPanelColumnWidths(table);
        final JScrollPane scrollpane = new JScrollPane(table);
        // Preferred viewport and minimum size are both 380x400, so the table area does not shrink
        // below that size.
        table.setPreferredScrollableViewportSize(new Dimension(380, 400));
        scrollpane.setMinimumSize(new Dimension(380,400));
        panel.add(scrollpane, BorderLayout.CENTER);
        return panel;
    }

    /*
     * Refreshes the designer tree view.
     */
    private void refreshTree()
    {
        // Uses the static applet reference rather than one passed in.
        DesignerApplet.APPLET.refreshTreeView();
    }
}
