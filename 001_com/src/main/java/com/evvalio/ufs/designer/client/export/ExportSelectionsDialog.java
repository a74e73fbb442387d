/*
 * Shows the export selections in a sorted table and sends them to the server as an export command.
 * The table model works on a sorted copy, while the export sends the original set, so the Export
 * button calls commitSelections before export. On a per-item error the user can ignore that item,
 * ignore all, retry or cancel, and every choice but cancel sends the same command again.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Dialog listing the export selections and running the export.
 */
public class ExportSelectionsDialog extends ButtonDialog
{        

	/**
	 * Held by reference from the caller and sent to the server as is, so flags set on its items
	 * here are what the export receives.
	 */
	private HashSet selections;
	private ExportSelectionsModel model;
	private JTable table;
    private boolean allowSelection;
    /**
     * The same command object is reused on every retry; each export call adds its parameters to it
     * again.
     */
    private ExportCommand command;
	private static final String SELECTION_ITEM_ERROR_TITLE = "Export Error";
    
	/**
	 * Constructor which takes an owner Dialog
     * 
     * @param selections Required selections.
     * @param allowSelection Allow selections to be ticked / unticked.
	 */
	public ExportSelectionsDialog(Dialog owner, HashSet selections, boolean allowSelection, ExportCommand command) {
		super(owner, false);
		
		this.selections = selections;
        this.allowSelection = allowSelection;

        this.command = command;
		
		// Fields come first: createContentPanel, which builds the table, reads selections and
		// allowSelection.
		initialise();
	}
    
    /**
     * Clear all check marks
     */
    private void deselectAll () {
        // Clears the flag on each item in the set directly, then clears the model's own state, so
        // the items and the table agree.
        Iterator e = selections.iterator();
        while (e.hasNext()) {
        	TransportSelectionItem item = (TransportSelectionItem)e.next();
            item.setSelected(false);
        }
        
        model.deselectAll();
		model.fireTableDataChanged();
    }
    
    /**
     * Set all checkboxes to true
     */
    private void selectAll () { 
        // Each row is ticked through the model, as a single tick is, so the supporting items are
        // counted. The counts are cleared first, so rows already ticked are not counted twice.
        model.deselectAll();
        for (int row = 0; row < model.getRowCount(); row++) {
            model.setValueAt(Boolean.TRUE, row, ExportSelectionsModel.SELECTED);
        }

		// One full refresh after the bulk change instead of a repaint per row.
		model.fireTableDataChanged();
    }
	
	protected JComponent createContentPanel() {
				
		// Copied into a Vector so the set can be sorted; the items must be mutually comparable or
		// the sort throws ClassCastException.
		Vector sortedSelections = new Vector(selections);
		Collections.sort(sortedSelections);
		
		model = new ExportSelectionsModel(sortedSelections, allowSelection);
		
        table = new JTable(model);	    
        table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
        setFieldsPanelColumnWidths(table);
		
		JPanel panel = new JPanel(new BorderLayout());

		// Add table to scroll and put in centre
		JScrollPane scrollpane = new JScrollPane(table);
		table.setPreferredScrollableViewportSize(new Dimension(500, 400));
		scrollpane.setMinimumSize(new Dimension (500, 400));
		panel.add(scrollpane, BorderLayout.CENTER);
		

		return panel;
	}
	
    /**
     * This is used to set a reasonable size for the columns.
     */
    private void setFieldsPanelColumnWidths (JTable table) {
        // Precondition: the table has at least NUM_FIELDS_LIST_VIEW columns, or getColumn throws.
        for (int i = 0; i < ExportSelectionsModel.NUM_FIELDS_LIST_VIEW; i++) {
            TableColumn col = table.getColumnModel().getColumn(i);
            if (i == 5)
                col.setPreferredWidth(50);
            else
                col.setPreferredWidth(100);
        }
    }
	
	private void export(boolean ignoreAllErrors) {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// ignoreAllErrors is true only after the user picked Ignore All in the error dialog.
		command.addBooleanParameter("IGNORE_ALL", ignoreAllErrors);
		command.addParameter("SELECTIONS", selections);		
		
		Object response = ServerCommander.Instance().callServer(command);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// Three outcomes: an ExceptionWrapper opens the error dialog, which may call export again;
		// any other non-null response closes this dialog and reports success; null leaves the
		// dialog open with no message.
		if (response instanceof ExceptionWrapper) {			
			ExceptionWrapper wrapper = (ExceptionWrapper)response;
			showErrorDialog(wrapper);
		} else if (response != null) {			
			close();
			DesignerHelper.displayInfoMessage(null, "Export completed successfully");
		}
		
	}
	
	private void showErrorDialog(ExceptionWrapper wrapper) {
		Exception e = wrapper.exception;
		if (e instanceof TransportSelectionItemException) {
			TransportSelectionItemException exception = (TransportSelectionItemException)e;						
			String[] options = {"Ignore", "Ignore All", "Retry", "Cancel"};
			// Options map by index: 0 flags this item and retries, 1 retries with IGNORE_ALL, 2
			// retries unchanged, 3 reports the cancel; any other result, such as closing the box,
			// does nothing.
			int result = DesignerHelper.showOptionsDialog(null, exception.getMessage(), SELECTION_ITEM_ERROR_TITLE + " " + exception.getErrorItem().getName(), options);
			switch (result) {
				case 0 :
					// The flag is set on the item in the set, because the set is what the retry
					// sends.
					setIgnoreItem(exception.getErrorItem());
					export(false);
					break;
				case 1 :
					export(true);
					break;
				case 2 :
					export(false);
					break;										
				case 3 :
					DesignerHelper.displayErrorMessage(null, "Export Cancelled");
					break;									
			}
        } else {
			DesignerHelper.displayErrorMessage(null, wrapper.exception.getMessage());			
		}
	}
	
	private void setIgnoreItem(TransportSelectionItem item) {
		// Looks up the set's own instance equal to the reported item, so the flag lands on the
		// object sent again; the item must be in the set, or indexOf gives -1 and get throws.
		ArrayList list = new ArrayList(selections);
		int index = list.indexOf(item);
		TransportSelectionItem update = (TransportSelectionItem)list.get(index);
		update.setIgnoreError(true);
	}
	
	protected void initialise() {
        super.initialise();

        JButton selectAllButton = new JButton("Select All");
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                selectAll();
            }
        });
        
        JButton deselectAllButton = new JButton("De-select All");
        deselectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                deselectAll();
            }
        });
        
		// Export commits the table's ticks to the items first, then exports without ignore-all.
		JButton exportButton = new JButton("Export");
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
                
				// Set the selections to be the possibly update selections
				model.commitSelections();
			
				// Now do it...
				export(false);
		        
			}
		});
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		
        // The select buttons are always added but work only when selection is allowed.
        selectAllButton.setEnabled(allowSelection);
        deselectAllButton.setEnabled(allowSelection);
        		
		addButton(exportButton);
		addButton(cancelButton);
        addButton(selectAllButton);
        addButton(deselectAllButton);
		// Pressing Enter in the dialog triggers Export.
		getRootPane().setDefaultButton(exportButton);
	}

	
}
