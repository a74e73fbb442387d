/*
 * Builds a row of buttons that open source views of the component held by the given
 * ComponentEditor. The View Source button is always present; two more appear only in developer
 * mode. One actionPerformed serves all the buttons and dispatches on the action command string set
 * on each of them.
 */
package com.evvalio.ufs.designer.client.pageDesign;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Panel of buttons for viewing the source of the component being edited.
 * The extra source buttons are only shown in developer mode.
 */
public class OptionPanel extends JPanel implements ActionListener {

	private ComponentEditor editor;

	private static final String COMMAND_XHTML = "XHTML";
	private static final String COMMAND_SOURCE = "SOURCE";
	private static final String COMMAND_WYS_SOURCE = "WYS_SOURCE";

	public OptionPanel(ComponentEditor editor) {
		super(new BorderLayout());
		this.editor = editor;

		JButton xhtmlButton = new JButton("View Source");
		xhtmlButton.setActionCommand(COMMAND_XHTML);
		xhtmlButton.addActionListener(this);

		// Buttons occupy columns 2, 4 and 6, with 1dlu gaps between them; in normal mode only
		// column 2 is filled.
		FormLayout layout = new FormLayout("1dlu, pref, 1dlu, pref, 1dlu, pref, 1dlu", "pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(xhtmlButton, cc.xy(2,1));
		if(DesignerState.inst().isDeveloperMode()) {
			JButton wysButton = new JButton("Wysi Source");
			wysButton.setActionCommand(COMMAND_WYS_SOURCE);
			wysButton.addActionListener(this);
			pb.add(wysButton, cc.xy(4,1));

			JButton sourceButton = new JButton("Ctrl XML");
			sourceButton.setActionCommand(COMMAND_SOURCE);
			sourceButton.addActionListener(this);
			pb.add(sourceButton, cc.xy(6,1));
		}

		add(pb.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Compares the event's action command against the three constants; any other command is
	 * ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (COMMAND_XHTML.equals(e.getActionCommand())) {
			editor.showHTMLSourceDialog(null);
		}else if (COMMAND_WYS_SOURCE.equals(e.getActionCommand())) {
			editor.showWsysigSource();
		}else if (COMMAND_SOURCE.equals(e.getActionCommand())) {
			editor.showSourceDialog();
		}
	}



}
