/*
 * Shows, in a modal dialog, the WSDL document for one web service, fetched over HTTP from the
 * service's integration URL with "?wsdl" appended. initialise builds a read-only URL field and an
 * XML viewer, then does the first fetch. The dialog is shown only if that fetch succeeds;
 * otherwise it is closed. The Refresh button repeats the fetch into the same editor, and the close
 * command dismisses the dialog.
 */
package com.evvalio.ufs.designer.client.ws;

import com.evvalio.common.HttpClient;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.mapping.IntegrationSourceHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WSDLPanel
		extends ModalDialog
		implements ActionListener
	{

	private static final String TITLE = "Generate WSDL";
	private static final String REFRESH = "Refresh";
	private static final String WSDL_LOCATION_LABEL = "WSDL URL:";
	private static final String WEB_SERVICE_NAME_LABEL = "Web Service Name:";
	
	private String wsName;
	private JTextField wsdlURL;
	private Editor editor;
	
	public WSDLPanel(String wsName)
		{
		this.wsName = wsName;
		}
	
	public void initialise ()
		{
		setTitle(TITLE);
		// The URL is computed once here and kept in the wsdlURL field, which getWSDLFromServer
		// later reads, so this must happen before the first fetch.
		JPanel wsdlPanel = createWSDLPanel(createWSDLURL());
		
		ButtonPanel bp = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
		bp.addButton(REFRESH, this);
		bp.addStandardButtons(true, false, false, false, this);
		
		editor = new Editor();
		editor.registerBuiltinSyntaxes();
		editor.useRegisteredSyntax("XML2");
		editor.setEditable(false);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(wsdlPanel, BorderLayout.NORTH);
		mainPanel.add (editor, BorderLayout.CENTER);
		mainPanel.add (bp, BorderLayout.SOUTH);
		
		mainPanel.setPreferredSize(new Dimension(700, 500));
		
		setContentPane(mainPanel);
		packAndSetMinimumSize();
		positionRelativeToOwner();
		// Fetching last needs both the editor and wsdlURL to exist already. On failure the error
		// has already been shown, so the dialog closes without appearing.
		if (getWSDLFromServer())
			setVisible(true);
		else
			close();
		}
	
	private JPanel createWSDLPanel (String wsdl)
		{
		wsdlURL = new JTextField(wsdl);
		wsdlURL.setEditable(false);
		JLabel webService = new JLabel(wsName);

		FormLayout layout = new FormLayout
//	col1	col2	col3	col 4		col5
	("5dlu, 	pref, 5dlu, pref:grow, 5dlu",
//	row1	row2	row3	row4		row5
	"5dlu, 	pref, 5dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.addLabel(WEB_SERVICE_NAME_LABEL, cc.xy(2, 2));
		pb.add(webService, cc.xy(4, 2));
		
		pb.addLabel(WSDL_LOCATION_LABEL, cc.xy(2, 4));
		pb.add(wsdlURL, cc.xy(4, 4));
		
		return pb.getPanel();
		}
	
	public void actionPerformed(ActionEvent e)
		{
		String command = e.getActionCommand();
		if (command.equals("CLOSE"))
			close();
		else if (command.equals(REFRESH))
			getWSDLFromServer();
		}
	
	/**
	 * For a base integration URL U returned by the helper, the result is U?wsdl.
	 */
	private String createWSDLURL ()
		{
		String url = IntegrationSourceHelper.generateIntegrationURL(wsName);
		url += "?wsdl";
		return url;
		}
	
	private boolean getWSDLFromServer ()
		{
		try
			{
			// Reads the address from the field rather than recomputing it, so Refresh reuses the
			// URL set in initialise.
			String url = wsdlURL.getText();
			String wsdlText = HttpClient.call(url, "");
			editor.setText(wsdlText);
			// Resetting the caret to 0 makes the view start at the top of the fetched document.
			editor.getEditorPane().setCaretPosition(0);
			return true;
			}
		catch (Exception e)
			{
			// Any exception is reported only by its message and yields false, which initialise
			// uses to close the dialog; Refresh ignores the result.
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return false;
			}
		}
	}
