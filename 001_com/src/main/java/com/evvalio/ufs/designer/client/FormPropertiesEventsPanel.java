/*
 * Builds the form properties tab for event scripts: a header label above an EventsTabbedPane bound
 * to the form's event supporter. update writes the pane's edits back into the form, and
 * getGeneratedScripts returns the scripts the pane produced.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.Form;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class FormPropertiesEventsPanel extends DesignerPropertiesPanel {

	/**
	 * Assigned only in initialiseContent, so update, getGeneratedScripts and getEventsPane need
	 * that method to have run first.
	 */
	private EventsTabbedPane eventsPane;
	private JDialog dialog;
	private DesignerFunctionFrame function;
	private Form form;
	private static final String EVENTS_HEADER_TEXT =
		"Configure scripts to run at the following events.";

	public FormPropertiesEventsPanel(
		Form form,
		JDialog dialog,
		DesignerFunctionFrame function) {
		super(false);
		this.form = form;
		this.dialog = dialog;
		this.function = function;
		this.initialise();
	}

	/**
	 * Build and return the component for the V4 panel
	 */
	protected JComponent initialiseContent() {
		this.eventsPane = new EventsTabbedPane(form.getEventSupporter(), dialog, function, form, false, false);
		// Columns are 8dlu margins around a growing centre. Rows are a 6dlu gap, the label, a 4dlu
		// gap, the growing events pane and a 5dlu bottom gap; cells (2,2) and (2,4) select the
		// label and pane rows.
		FormLayout layout =
			new FormLayout("8dlu, pref:grow, 8dlu", "6dlu, pref, 4dlu, pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.addLabel(EVENTS_HEADER_TEXT, cc.xy(2, 2));
		pb.add(eventsPane, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
		return pb.getPanel();
	}
	
	/**
	 * Update the scripts from the panel to the Form 
	 */
	public void update() {
		eventsPane.updateDataModel();
	}
	
	public Vector getGeneratedScripts() {
		return eventsPane.getGeneratedScripts();
	}
	
	public EventsTabbedPane getEventsPane() {
		return eventsPane;
	}
}
