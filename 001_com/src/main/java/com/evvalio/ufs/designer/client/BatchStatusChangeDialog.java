/*
 * Shows a small dialog for changing one batch's status. initialise fills a combo with the batch's
 * current status first, followed by whichever of Error, Not processed and OK differ from it. On
 * OK, a different selection is confirmed with the user, written into the Batch and sent to the
 * server through the owning BatchAdminFunctionFrame, after which the frame is revalidated. Any
 * button press then closes the dialog.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.batch.Batch;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Dialog for changing the status of a batch
 */
public class BatchStatusChangeDialog
extends JDialog
implements ActionListener {

	private BatchAdminFunctionFrame function;
	private Batch batch;
	private String statusLabel = "Select new status: ";
	private JComboBox statuses;	
	

	// Layout
	public final static String defaultConstraints = "weightx=0,weighty=0";
	public final static String insets = ",insets=[12,12,0,0]";
	/**
	 * Row 0 holds the label and the combo, row 1 the separator, and row 2 the buttons spanning
	 * both columns.
	 */
	public final static String statusLabelConstraints =
		"gridx=0,gridy=0,ipadx=20,anchor=WEST" + insets;
	public final static String statusConstraints =
		"gridx=1,gridy=0,ipadx=20,anchor=WEST" + insets;
	public final static String
		buttonSeparatorConstraints = "gridx=0,gridy=1,gridwidth=2,fill=HORIZONTAL,ipadx=0" + insets;
	public final static String
		buttonConstraints = "gridx=0,gridy=2,gridwidth=2,fill=HORIZONTAL,ipadx=0" + insets;
	
/**
 * Constructor for BatchStatusChangeDialog
 * @param function
 * @param batch
 */
	public BatchStatusChangeDialog(BatchAdminFunctionFrame function, Batch batch) {
		super();
		this.function = function;
		this.batch = batch;
		
		setTitle("Change status for batch " + batch.getBatchName());
			
		initialise();
	}
/**
 * @see ActionListener#actionPerformed(ActionEvent)
 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("OK")) {
			String newStatus = (String)statuses.getSelectedItem();
			
			// Choosing the current status, which is preselected, does nothing except close the
			// dialog.
			if (!newStatus.equals(batch.getStatus())) {
				if (DesignerHelper.displaySubstitutableConfirmationMessage(null,
						"Please confirm change of status for batch $ from $ to $",
						batch.getBatchName(), batch.getStatus(), newStatus )) {
					// The Batch object is updated before updateStatusOnServer, which is passed
					// that same object.
					batch.setStatus(newStatus);
					function.updateStatusOnServer(batch);
					function.revalidate();		
				}			
			}						
		}			
		
		// This runs for both OK and Cancel, and also after a declined confirmation, so every
		// button press closes the dialog.
		setVisible(false);
		dispose();			
	}

	/**
	 * Builds and displays the UI
	 */
	public void initialise() {
		// Layout
	    StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
	    JPanel panel = new JPanel(grid);
	    setContentPane(panel);

		JLabel lab = new JLabel(statusLabel);
		panel.add(statusLabelConstraints, lab);
		
		statuses = new JComboBox();
		String status = batch.getStatus();
		// The current status is added first and selected, so leaving the combo alone means no
		// change. A status outside the three listed, such as Executing, is followed by all three.
		statuses.addItem(status);
		statuses.setSelectedIndex(0);
		
		if (!status.equals("Error")) {
			statuses.addItem("Error");
		}
		
		if (!status.equals("Not processed")) {
			statuses.addItem("Not processed");
		}

		if (!status.equals("OK")) {
			statuses.addItem("OK");
		}

		panel.add(statusConstraints, statuses);
		
		panel.add(buttonSeparatorConstraints, new JSeparator(SwingConstants.HORIZONTAL));
		panel.add(buttonConstraints, setUpButtons());

		setSize(300, 150);
		setLocation(250, 100);
		setVisible(true);
	}


/**
 *	Sets up the buttons in the panel.
 */
	private JPanel setUpButtons()
	{
		JPanel buttonsPanel = new JPanel();

		DesignerApplet applet = function.applet;
		// The button panel's width is capped at the applet's screen width and its height at 50
		// pixels.
		buttonsPanel.setMaximumSize(new Dimension(applet.screenWidth, 50));

		JButton OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		buttonsPanel.add(OKButton);
		buttonsPanel.add(new JLabel(" "));

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonsPanel.add(cancelButton);

		// Make sure buttons are of same size
		Vector buttons = new Vector(2);
		buttons.add(OKButton);
		buttons.add(cancelButton);
		// OK and Cancel are sized together so that they match.
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		return buttonsPanel;		
	}
}
