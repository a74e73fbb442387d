package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.SpinnerFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JSpinner;

/**
 * The dialog used when adding a new Grid.  
 */
public class ConfigureNewGridDialog extends ButtonDialog
{
	/**
	 * Asks for the starting row and column counts of a new grid.
	 */
	private static final String TITLE = "Grid Control Configuration";
	
	private JSpinner rows;
	private JSpinner cols;
	/**
	 * This flag becomes true only when OK passes validation. Cancel leaves it false.
	 */
	private boolean OK;
	
	/**
	 * Constructor
	 */
	public ConfigureNewGridDialog()
	{
		super(false);
		setTitle(TITLE);
		initialiseDialog();
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}
	
	private void initialiseDialog()
	{	
		initialise();
		addStandardButtons(false, true, true, false, this);
	}
		
	protected JComponent createContentPanel()
	{
		rows = new SpinnerFactory().createSpinner(1,20,3);	
		cols = new SpinnerFactory().createSpinner(1,20,3);
		FormLayout  layout = new FormLayout("8dlu, pref, 4dlu, fill:pref:grow, 8dlu",
			"5dlu, pref, 5dlu, fill:pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.addLabel("Initial number of rows:",cc.xy(2,2));
		pb.add(rows, cc.xy(4,2));
		
		pb.addLabel("Initial number of columns:", cc.xy(2,4));
		pb.add(cols, cc.xy(4,4));
		
		return pb.getPanel();
	}

	
	public void actionPerformed(ActionEvent e) 
	{
		String command = e.getActionCommand();
		// Commands are matched by exact string, and any other command is ignored.
		if (command.equals("CANCEL"))
		{
			OK = false;
			close();
		}
		else if (command.equals("OK"))
		{
			if (doValidation())
			{
				OK = true;
				close();
			}
		}
	}
	
	/**
	 *Validate the input values - checking that both number >0
	 */
	private boolean doValidation()
	{
		// A zero or negative count in either spinner is rejected. The dialog then stays open and
		// OK is not set.
		if (getNumCols()<=0||getNumRows()<=0)
		{
			DesignerHelper.displayErrorMessage(null,
				"Please specify a number greater than 0");
			return false;
		}
		return true;
	}
	
	/**
	 * Return the number of rows entered by this dialog.
	 * only meaningful if the OK button has been pressed
	 * and the dialog closed 
	 */
	public int getNumRows()
	{
		// The spinner value is cast to Integer, so a model holding another number type throws
		// ClassCastException.
		return ((Integer)rows.getValue()).intValue();
	}
	
	/**
	 * Return the number of columns entered by this dialog.
	 * only meaningful if the OK button has been pressed
	 * and the dialog closed 
	 */
	public int getNumCols()
	{
		return ((Integer)cols.getValue()).intValue();
	}
	
	/**
	 * returns true if the the OK button has been pressed
	 * and the dialog closed and all data is valid
	 */
	public boolean isOK()
	{
		return OK;
	}

}
