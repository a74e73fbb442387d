/*
 * Lets the user edit the batch list filter held by a BatchAdminFunctionFrame: a batch name, a
 * status and a from/to date range. initialise reads the frame's current filter into the form
 * fields, turning stored YYYYMMDD dates into the user's display format, and then shows the dialog.
 * On OK, verify checks both dates, and the values are written back to the frame with the dates
 * turned back into YYYYMMDD; the frame is then asked to refresh its list. getDatabaseDate and
 * getDisplayDate are the two halves of this conversion, and both rely on two-digit day and month
 * fields at fixed positions.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.utility.DateFormat;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for entering the filter criteria used to list batches.
 */
public class BatchFilterDialog
		extends ModalDialog
		implements ActionListener
{

	/**
	 * Frame that owns the filter values; initialise reads from it and actionPerformed writes back
	 * to it.
	 */
	private BatchAdminFunctionFrame function;
	private JComboBox statusSelections;

	private final static int NAME = 0;
	private final static int STATUS = 1;
	private final static int FROM_DATE = 2;
	private final static int TO_DATE = 3;
	private final static int DATE_HELP = 4;

	/**
	 * Label texts, indexed by NAME, STATUS, FROM_DATE and TO_DATE; verify also uses them to name
	 * the bad field in its error message.
	 */
	private static final String[] headings = new String[]
			{
					"Batch name", "Status", "From date", "To date"
			};

	/**
	 * Choices offered in the status combo; the selected string is passed to the frame as it is.
	 */
	private static final String[] BATCH_STATUSES = new String[]
			{
					"OK", "Error", "Not processed", "Executing", "All"
			};

	private JTextField nameAttr;
	private JComboBox statusAttr;
	private JTextField fromDateAttr;
	private JTextField toDateAttr;

	public static final String defaultConstraints =
			"weightx=0,weighty=0";
	/**
	 * Appended to every cell constraint below. The layout is a three-column grid: labels in column
	 * 0, inputs in column 1 and date format hints in column 2.
	 */
	public static final String insets = ",insets=[12,12,0,12]";
	public static final String nameConstraints =
			"gridx=0,gridy=0,anchor=WEST" + insets;
	public static final String nameValueConstraints =
			"gridx=1,gridy=0,anchor=WEST,gridwidth=2,fill=HORIZONTAL" + insets;
	public static final String statusConstraints =
			"gridx=0,gridy=1,anchor=WEST" + insets;
	public static final String statusValueConstraints =
			"gridx=1,gridy=1,anchor=WEST" + insets;
	public static final String fromDateConstraints =
			"gridx=0,gridy=2,anchor=WEST" + insets;
	public static final String fromDateValueConstraints =
			"gridx=1,gridy=2,anchor=WEST" + insets;
	public static final String fromDateHelpConstraints =
			"gridx=2,gridy=2,anchor=WEST" + insets;
	public static final String toDateConstraints =
			"gridx=0,gridy=3,anchor=WEST" + insets;
	public static final String toDateValueConstraints =
			"gridx=1,gridy=3,anchor=WEST" + insets;
	public static final String toDateHelpConstraints =
			"gridx=2,gridy=3,anchor=WEST" + insets;
	/**
	 * Rows 98 and 99 place the separator and the buttons below the four field rows (0 to 3), with
	 * room for more field rows before them.
	 */
	public static final String buttonSeparatorConstraints =
			"gridx=0,gridy=98,gridwidth=3,fill=HORIZONTAL" +
			",ipadx=0,anchor=SOUTH" + insets;
	public static final String buttonConstraints =
			"gridx=1,gridy=99,gridwidth=2,fill=HORIZONTAL" +
			",ipadx=0,anchor=SOUTHEAST" + insets;

	private static final String LANGUAGE_TEXT = "LANGUAGE";
/**
 * Constructor for BatchFilterDialog.
 * @param function
 */
	public BatchFilterDialog(BatchAdminFunctionFrame function)
	{
		this.function = function;
		initialise();
	}

/**
 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		// OK applies the filter only when both dates pass verify; otherwise the dialog stays open
		// so the user can correct the field.
		if (command.equals("OK"))
		{
			if (verify())
			{
				// Empty date fields pass verify and are stored as empty strings by
				// getDatabaseDate.
				function.setListBatchName(nameAttr.getText());
				function.setListBatchStatus((String)statusAttr.getSelectedItem());
				function.setListBatchFromDate(getDatabaseDate(fromDateAttr.getText()));
				function.setListBatchToDate(getDatabaseDate(toDateAttr.getText()));
				// The filter values are stored before refreshDisplay, so the refresh sees the new
				// criteria.
				close();
				function.refreshDisplay();
				dispose();
			}
		}
		else if (command.equals("Cancel"))
		{
			// Cancel leaves the frame's filter values untouched.
			close();
		}
	}

	private boolean dateIsValid(String date)
	{
		// An empty or null date counts as valid, so either bound may be left blank.
		if ((date == null) || (date.length() == 0))
			return true;

		try
		{
			// Validity is decided by SystemDate parsing the text in the user's presentation
			// format; a FormException means the text could not be parsed.
			SystemDate sd = new SystemDate();
			sd.setValueFromPresentation(date);
		}
		catch (FormException fe)
		{
			return false;
		}
		return true;
	}
	
	public String getDatabaseDate(String date)
	{
		if (date == null || date.length() == 0)
			return "";
		
		// The input is in the user's display format, with a two-digit day and month and the year
		// from index 6, such as DD/MM/YYYY; the result is YYYYMMDD.
		switch (DateFormat.DATE_FORMAT)
		{
			// month first formats
			case 3:
			case 4:
			case 5:
	
				// Format codes 3 to 5 are month first. For MM/DD/YYYY, substring(6) gives YYYY,
				// (0,2) gives MM and (3,5) gives DD, which join into YYYYMMDD.
				return date.substring(6)+date.substring(0,2)+date.substring(3,5);
				
			// Every other code is treated as day first, so DD/MM/YYYY becomes YYYY + MM + DD.
			default:
			
				return date.substring(6)+date.substring(3,5)+date.substring(0,2);
		}
			
	}
	
	public String getDisplayDate(String date)
	{
		if (date == null || date.length() == 0)
			return "";
		
		// Stored YYYYMMDD is rearranged into DD, MM and YYYY joined by the configured delimiter.
		// formatDdmmyyyyForUser then reorders it for the user's format, which reverses
		// getDatabaseDate.
		String d1 = date.substring(6)+DateFormat.DATE_DELIMITER+ 
							date.substring(4,6)+DateFormat.DATE_DELIMITER+
							date.substring(0,4);
							
		return DateFormat.formatDdmmyyyyForUser(d1);
	}  

	public void initialise()
	{
		// Layout
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel(grid);

		// The overall title
		String title = "Batch display filter criteria";

		nameAttr = new JTextField(12);
		// Each input starts with the frame's current filter, so reopening the dialog shows the
		// active criteria.
		nameAttr.setText(function.getListBatchName());
		panel.add(nameConstraints, new JLabel(headings[NAME]));
		panel.add(nameValueConstraints, nameAttr);

		statusAttr = new JComboBox(BATCH_STATUSES);
		// The combo is not editable, so a stored status that is not in BATCH_STATUSES leaves the
		// first item selected.
		statusAttr.setSelectedItem(function.getListBatchStatus());
		panel.add(statusConstraints, new JLabel(headings[STATUS]));
		panel.add(statusValueConstraints, statusAttr);

		fromDateAttr = new JTextField(8);
		fromDateAttr.setText(getDisplayDate(function.getListBatchFromDate()));
		panel.add(fromDateConstraints, new JLabel(headings[FROM_DATE]));
		panel.add(fromDateValueConstraints, fromDateAttr);
		// The hint label shows the expected date format text beside each date field.
		panel.add(fromDateHelpConstraints,
		          new JLabel('(' + DateFormat.getDateFormatText() + ')'));

		toDateAttr = new JTextField(8);
		toDateAttr.setText(getDisplayDate(function.getListBatchToDate()));
		panel.add(toDateConstraints, new JLabel(headings[TO_DATE]));
		panel.add(toDateValueConstraints, toDateAttr);
		panel.add(toDateHelpConstraints,
		          new JLabel('(' + DateFormat.getDateFormatText() + ')'));

		// Buttons
		JButton OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		// Make sure buttons are of same size
		Vector buttons = new Vector(2);
		buttons.add(OKButton);
		buttons.add(cancelButton);
		// The two buttons are sized together before being placed, so OK and Cancel come out the
		// same width.
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();
		JPanel buttonPanel = new JPanel();

		// Layout buttons left to right
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.add(OKButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);

		// Set default button
		getRootPane().setDefaultButton(OKButton);

		panel.add(buttonSeparatorConstraints, new JSeparator(SwingConstants.HORIZONTAL));
		panel.add(buttonConstraints, buttonPanel);

		// Draw the dialog
		Container contents = getContentPane();
		contents.add(panel);
		setTitle(title);
		// The dialog is made visible last, after its content is built, sized and positioned.
		setSize(400, 230);
		positionRelativeToOwner();
		setVisible(true);
	}


/**
 * Checks that both dates are valid, reporting the first invalid one.
 */
	private boolean verify()
	{
		// The from date is checked first, so when both dates are bad only the from-date message is
		// shown.
		if (!dateIsValid(fromDateAttr.getText()))
		{
			DesignerHelper.displaySubstitutableErrorMessage(null, "$ is invalid - should be $", headings[FROM_DATE], DateFormat.getDateFormatText());
			return false;
		}

		if (!dateIsValid(toDateAttr.getText()))
		{
			DesignerHelper.displaySubstitutableErrorMessage(null, "$ is invalid - should be $", headings[TO_DATE], DateFormat.getDateFormatText());
			return false;
		}

		return true;
	}
}
