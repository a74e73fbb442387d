/*
 * Edits one escalator, held as an EscalatorsTable.EscalatorData, across three tabs: its
 * description, its resource assignment and its input and output parameter mappings. The widgets
 * are built first and then filled from the escalator by initialiseData. setEscalator lets the same
 * dialog be filled again for another escalator. When assignment inheritance is supported, an
 * inherit checkbox enables or disables the resource panel through its action listener. On OK the
 * widget values are copied back into the EscalatorData and the dialog closes. As a
 * ResourceAssigner it reports actor pools as supported and follow-on and public modes as not.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Edit the additional properties of escalators: Resource Assignment information,
 * Mappings, Descriptions.
 */
public class EscalatorAdditionalPropertiesDialog extends AbstractOkCancelDialog
		implements ResourceAssigner {

	protected static final String TITLE = "Escalator additional properties";
	private static final String IN_OUT_MAPPING_TAB = "Mappings";
	private static final String RESOURCES_TAB = "Resources";
	private static final String DESCRIPTION_TAB = "Description";
	private static final String DESCRIPTION_LABEL = "Escalator description:";

	private EscalatorsTable.EscalatorData _escalator;
	private ProcessVersion _processVersion;
	private boolean _supportsAssignmentInheritance = false;

	private ResourceAssignmentPanel _resourcePanel;
	private JCheckBox _inheritAssignmentCB;
	private JLabel _escalatorName;
	private ProcessParamsMappingPanel _paramsMappingPanel;
	private JTabbedPane _tabs;
	private JTextArea _description;

	/**
	 * The supportsAssignmentInheritance flag refers to an 'Inherit assignment criteria
	 * from escalated task' option.
	 */
	public EscalatorAdditionalPropertiesDialog(EscalatorsTable.EscalatorData  escalator , ProcessVersion processVersion, boolean supportsAssignmentInheritance  
	) {
		// These fields must be set before init, because createMainPanel reads _escalator and
		// _supportsAssignmentInheritance.
		_escalator  = escalator;
		_processVersion = processVersion;
		_supportsAssignmentInheritance = supportsAssignmentInheritance;
		setTitle(TITLE);
		init();
	}

	/**
	 * This constructor lays out the content itself and leaves _escalator null, so setEscalator
	 * must supply one before OK, since doOK writes into _escalator.
	 */
	public EscalatorAdditionalPropertiesDialog(ProcessVersion processVersion, boolean supportsAssignmentInheritance  
	) {
		setTitle(TITLE);
        _processVersion = processVersion;
		_supportsAssignmentInheritance = supportsAssignmentInheritance;
        
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JComponent mainPanel = createMainPanel();
        if (mainPanel != null) {
           contentPane.add(mainPanel, BorderLayout.CENTER);
           contentPane.add(getOKCancelPanel(), BorderLayout.SOUTH);
           // pack sizes the dialog to the tabs' preferred size, and setLocationRelativeTo(null)
           // centres it on the screen.
           pack();
           setLocationRelativeTo(null);
        }	
	}
	
	public EscalatorsTable.EscalatorData getEscalator() {
		return _escalator;
	}
	
	public void setEscalator(EscalatorsTable.EscalatorData escalator) {
		// initialiseData writes into widgets made by createMainPanel, so this only works after the
		// dialog has been constructed.
		_escalator = escalator;
		initialiseData();
	}

	protected JComponent createMainPanel() {
		_tabs = new JTabbedPane();
		
		_tabs.addTab(DESCRIPTION_TAB, createDescriptionPanel());
		_tabs.addTab(RESOURCES_TAB, createResourcesPanel());
		_tabs.addTab(IN_OUT_MAPPING_TAB, createMappingsPanel());
		
		// With no escalator, defaults apply. With inheritance support, doClick selects the new
		// checkbox and its listener disables the resource panel. Without it, the panel is enabled.
		if( _escalator  != null)
			initialiseData();
		else {
			if (_supportsAssignmentInheritance)
				_inheritAssignmentCB.doClick();
			else 
				_resourcePanel.setEnabled(true);
		}
		
		// Tabs were added as Description, Resources, Mappings, so index 0 opens on the
		// description.
		_tabs.setSelectedIndex(0);
		return _tabs;
	}
	
	protected JPanel createDescriptionPanel() {
		GridBagPanel panel = new GridBagPanel();
		
		_description = new JTextArea();
		JScrollPane descScroll = new JScrollPane(_description);
        _description.setLineWrap(true);
        _description.setWrapStyleWord(true);
        descScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		panel.add(new JLabel(DESCRIPTION_LABEL), 
					0, 0, 0.0, 0.0, new Insets(12,12,12,12));
		panel.add(descScroll, 
					0, 1, 1.0, 1.0, new Insets(0,12,12,12));
		
		return panel;
	}
	
	protected JPanel createMappingsPanel() {
		JPanel mappingsPanel = new JPanel(new BorderLayout());
		_paramsMappingPanel = new ProcessParamsMappingPanel(_processVersion);
        mappingsPanel.add(_paramsMappingPanel, BorderLayout.CENTER);

		return mappingsPanel;
	}

	/**
	 * Create the resource assignment tab
	 */
	protected GridBagPanel createResourcesPanel() {
		GridBagPanel panel = new GridBagPanel();
		
		//master components
		_escalatorName = new JLabel();
		// The checkbox exists only when inheritance is supported, and every later use is guarded
		// by the same flag because _inheritAssignmentCB is null otherwise.
		if (_supportsAssignmentInheritance) {
			_inheritAssignmentCB = new JCheckBox("Inherit assignment criteria from escalated task");
			_inheritAssignmentCB.setHorizontalTextPosition(SwingConstants.TRAILING);
			_inheritAssignmentCB.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A selected checkbox means the assignment is inherited from the escalated
					// task, so the dialog's own resource panel is disabled.
					_resourcePanel.setEnabled(!_inheritAssignmentCB.isSelected());			
				}
			});
		}
		// Building the resource panel calls the server for the interactive task ids, so creating
		// this tab needs a server round trip.
		_resourcePanel = new ResourceAssignmentPanel(
			_processVersion,
				getInteractiveTaskIds(),
		    this);
		if (_supportsAssignmentInheritance) {
			// A new JCheckBox starts unselected, so here the panel starts enabled until the
			// checkbox is clicked.
			_resourcePanel.setEnabled(!_inheritAssignmentCB.isSelected());
		} else {
			// Without inheritance support, the panel starts enabled.
			_resourcePanel.setEnabled(true);		
		}

		//resource assignment box
		GridBagPanel assignmentBox = new GridBagPanel();
		JLabel label = new JLabel(new HTMLText("Specify the resource who will monitor this escalator while it is running").italic().toString());			
		int ypos=0;
		assignmentBox.add(label, 0, ypos++, 0.0, 0.0, new Insets(0,12,0,12));
		assignmentBox.add(_resourcePanel, 0, ypos, 1.0, 1.0);
		assignmentBox.setBorder(BorderFactory.createTitledBorder("Resource assignment"));

		ypos = 0;
		panel.add(new JLabel("Escalator name: "), 
					0, ypos, 0.0, 0.0, new Insets(12, 12, 12, 6));
		// Rows advance only after each row's last cell, so the checkbox row exists only with
		// inheritance support, and otherwise the assignment box moves up to row 1.
		panel.add(_escalatorName, 1, ypos++, new Insets(12, 0, 12, 12));
		if (_supportsAssignmentInheritance) 
			panel.add(_inheritAssignmentCB, 0, ypos++, 2, new Insets(0, 12, 12, 12));
		panel.add(assignmentBox, 0, ypos++, 2, new Insets(0, 12, 12, 12));
			
		return panel;
	}
	
	private void initialiseData() {
		_escalatorName.setText(_escalator.getName());
		_resourcePanel.initData(_escalator);
		_description.setText(_escalator.getDescription());
		if (_supportsAssignmentInheritance) {
			// doClick is used rather than setSelected so the listener runs and the resource
			// panel's enabled state follows. It toggles only when the box disagrees with the
			// escalator's flag. For example, a flag of true with the box clear gives one click,
			// and a flag of true with the box set gives none.
			if ( _escalator.isInheritAssignment() && !_inheritAssignmentCB.isSelected()) {
				_inheritAssignmentCB.doClick();
			} else if ( !_escalator.isInheritAssignment() && _inheritAssignmentCB.isSelected()) {
				_inheritAssignmentCB.doClick();
			} 
		}
		_paramsMappingPanel.initData(_escalator);
	}


	/**
	 * The server handles the COMMAND_GET_INTERACTIVE_TASKS request for this process version, and
	 * its reply is cast to a raw List.
	 */
	private List getInteractiveTaskIds() {
		// Ask the server for the interactive tasks of the process version
		
		WFActivityCommand clientCommand = 
			new WFActivityCommand(ServerCommander.Instance().getSessionId(),null);
		clientCommand.addParameter("COMMAND_GET_INTERACTIVE_TASKS", _processVersion);
		return (List)ServerCommander.Instance().callServer(clientCommand);
	}

	/**
	 * Positions the dialog relative to the given component before showing or hiding it.
	 */
	public void setVisible(boolean visible, Component c) {
		setLocationRelativeTo(c);
		super.setVisible(visible);
	}
	 
	protected void doOK() {
		// A null message means the configuration passed; otherwise the message is shown and the
		// dialog stays open for correction.
		String msg = validateConfig();
		if (msg == null) {
			// Editing in the mapping panel is stopped before its in and out maps are read further
			// down.
			_paramsMappingPanel.stopEditing();
			super.doOK();
			_escalator.setDescription(_description.getText());
			if (_supportsAssignmentInheritance) {
				_escalator.setInheritAssignment(_inheritAssignmentCB.isSelected());
			} else {
				// Without inheritance support the escalator is always stored as not inheriting,
				// whatever it held before.
				_escalator.setInheritAssignment(false);
			}
			_escalator.setAssignmentMode(_resourcePanel.getAssignmentMode());
			_escalator.setAssignmentExpression(_resourcePanel.getAssignmentExpression());
			_escalator.setInParamsMap(_paramsMappingPanel.getInParamsMap());
			_escalator.setOutParamsMap(_paramsMappingPanel.getOutParamsMap());
			close();
		} else {
			// Tell the user what's wrong
			DesignerHelper.displayErrorMessage(null, msg);
		}
	}

	private String validateConfig() {
		return null;
	}
	
	/**
	 * These ResourceAssigner answers describe what escalators allow: no follow-on mode, no public
	 * mode, but actor pools.
	 */
	public boolean supportsFollowOnMode() {
		return false;
	}

	public boolean supportsPublicMode() {
		return false;
	}

	public boolean supportsActorPools() {
		return true;
	}


}
