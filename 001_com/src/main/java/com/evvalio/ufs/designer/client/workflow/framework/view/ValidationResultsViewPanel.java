/*
 * Shows a ValidationResult as plain text in a read-only text area without line wrapping: a summary
 * line, then each error message and each warning on its own line.
 */
package com.evvalio.ufs.designer.client.workflow.framework.view;

import com.evvalio.ufs.workflow.server.process.ValidationResult;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * GUI for the validation results view.
 */
public class ValidationResultsViewPanel extends JPanel {

	private JTextArea validationResults;
	
	/**
	 * Constructor.
	 */
	public ValidationResultsViewPanel() {
		super(new BorderLayout());
		initialise();
	}


	/**
	 * Initialise the panel.
	 */
	private void initialise() {
		validationResults = new JTextArea();
		validationResults.setEditable(false);
		validationResults.setLineWrap(false);
		add(validationResults, BorderLayout.CENTER);
	}

	/**
	 * Show the validation results in a text area.
	 * @param result
	 */
	public void showValidationResults(ValidationResult result) {
		StringBuffer wholeMessage = new StringBuffer();
		// These two branches are separate from the error and warning sections: an empty result
		// prints "No problems found", and a non-empty successful result prints "Validated with no
		// errors" followed by any warnings.
		if (result.isEmpty()) {
			wholeMessage.append("No problems found");
		} else if (result.isSuccess()) {
			wholeMessage.append("Validated with no errors\n");
		}
		if (result.numErrors() > 0) {
			wholeMessage.append("Validation errors:\n\n");
			// Error text comes from getMessages, one line per entry.
			for (Iterator it = result.getMessages(); it.hasNext();) {
				String msg = (String) it.next();
				wholeMessage.append(msg + "\n");
			}
		}
		if (result.numWarnings() > 0) {
			wholeMessage.append("\nValidation warnings:\n\n");
			for (Iterator it = result.getWarnings(); it.hasNext();) {
				String msg = (String) it.next();
				wholeMessage.append(msg + "\n");
			}
		}
		// The previous results are fully replaced rather than appended to.
		validationResults.setText(wholeMessage.toString());
	} 
}
