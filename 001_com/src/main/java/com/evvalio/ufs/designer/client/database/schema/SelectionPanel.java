package com.evvalio.ufs.designer.client.database.schema;

import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.database.importwizard.DatabaseImportWizard;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.evvalio.ufs.kernel.Database;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Titled list of names to import, sorted, with optional Select All and De-select All buttons. It
 * is also a listener, so panels can clear each other's selection.
 */
public class SelectionPanel extends JPanel implements DeselectAllListener 
{
	  private JList nameSelection;

	  private ArrayList<DeselectAllListener> deselectListeners = new ArrayList<DeselectAllListener>();

	    private DatabaseImportWizard importWizard;

	    /**
	     * Construct a SelectionPanel from parameters
	     * @param header JLabel header
	     * @param names items to be selected
	     * @param importWizard the operating wizard
	     */
	    public SelectionPanel(final String header, final Vector<String> names, final DatabaseImportWizard importWizard)
	    {
	        super(new BorderLayout());
	        this.importWizard       = importWizard;
	        // Sorts the caller's vector in place, so the caller sees the new order too. The list
	        // is then built over this same vector.
	        Collections.sort(names);
	        initialise(names, header);
	    }

	    /**
	     * Initialises the panel
	     * @param vector names
	     * @param header name of the panel
	     */
	    private void initialise(Vector<String> vector, String header)
	    {
	        nameSelection = new JList(vector);
	        // Single-item imports allow only one selected name, which addSelections relies on when
	        // it applies the caller's resource name.
	        if (importWizard.isSingleItemImport())
	        {
	            nameSelection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	        }
	        else
	        {
	            nameSelection.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	        }
	        nameSelection.setVisibleRowCount(15);
	        // The prototype value fixes the cell size, so the list width does not follow its
	        // longest name.
	        nameSelection.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");

	        // One column. The rows are the list, a 5dlu gap and the buttons; the buttons row stays
	        // empty when the wizard is the database resource editor.
	        FormLayout layout = new FormLayout("pref:grow", "pref, 5dlu, pref");
	        PanelBuilder pb = new PanelBuilder(layout);
	        CellConstraints cc = new CellConstraints();

	        // border
	        pb.setBorder(BorderFactory.createTitledBorder(header)); 
	        // add list box
	        JScrollPane scroll = new JScrollPane(nameSelection);
	        pb.add(scroll, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
	        // select and deselect
	        if(!this.importWizard.isDatabaseResourceEditor())
	        	pb.add(createButtonPanel(), cc.xy(1, 3, CellConstraints.FILL, CellConstraints.DEFAULT)); 
	        
	        add(pb.getPanel(), BorderLayout.CENTER);
	    }

	    /**
	     * Create the panel of action buttons
	     * @return button panel
	     */
	    private ButtonPanel createButtonPanel()
	    {
	        ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.WEST);
	        panel.addButton("Select All", new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                // select all elements
	                int numElements = nameSelection.getModel().getSize();
	                // Selects indexes 0 to size-1; with 4 names it selects 0 to 3.
	                nameSelection.setSelectionInterval(0, numElements-1);
	            }
	        });
	        panel.addButton("De-select All", new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                // remove the selection from this list
	                deselectAll();
	                // remove the selection from all other lists interested in this 
	                // event
	                for(DeselectAllListener listener : deselectListeners)
	                {
	                    // The other panels' deselectAll only clears their own list and does not
	                    // notify again, so panels registered with each other cannot loop.
	                    listener.deselectAll();
	                }
	            }
	        });

	        return panel;
	    }

	    /**
	     * Add a listener for this selection
	     *
	     * @param listener
	     */
	    public void addSelectionListener(DeselectAllListener listener)
	    {
	        // Duplicates are not checked, so a listener added twice is called twice.
	        deselectListeners.add(listener);
	    }

	    /**
	     * Removes the selection from the list
	     */
	    public void deselectAll()
	    {
	        // Only clears this list. Unlike the De-select All button, it does not notify
	        // registered listeners.
	        nameSelection.clearSelection();
	    }

	    /**
	     * Add the selected names to the selection
	     *
	     * @param selection
	     * @param database current database object
	     * @param dip database import parameters
	     * @param type type of the selection's model
	     */
	    public void addSelections(ArrayList<DatabaseResourceHolder> selection, Database database, DatabaseImportParameters dip, int type)
	    {
	        // only when something is selected
	        if(nameSelection.getSelectedValues().length>0)
	        {
	            // add all elements to current selection
	            for(Object o : nameSelection.getSelectedValues())
	            {
	                // Each selected name becomes one holder of the given type, appended to the
	                // caller's list. Nothing is added when nothing is selected.
	                DatabaseResourceHolder h = new DatabaseResourceHolder(database, dip, (String)o, type);
	                // if a single resource import, set its name
	                if(importWizard.isSingleItemImport())
	                {
	                    // In single-item mode at most one name can be selected, so only that
	                    // holder gets the caller's resource name.
	                    h.setImportAsName(importWizard.getCallersResourceName());
	                }
	                selection.add(h);
	            }
	        }
	    }


}
