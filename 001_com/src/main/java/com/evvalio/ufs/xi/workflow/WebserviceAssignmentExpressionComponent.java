/*
 * Provides the Swing editor for a web service assignment: a titled panel with one text field
 * holding the assignment key. setExpression parses a stored W/key expression and shows the key in
 * the field, and getExpression turns the field text back into W/key, or null when the field is
 * empty. Parse failures are reported through DesignerHelper and leave the field unchanged. The
 * supportsPools flag chooses which tab the messages name and whether setEnabled affects the field.
 */
package com.evvalio.ufs.xi.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.example.IllegalAssignmentExpression;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebserviceAssignmentExpressionComponent extends AssignmentExpressionComponent {
	

	/**
	 * Selects the tab named in error messages and whether setEnabled changes the key field.
	 */
	private boolean _supportsPools = true;

	/**
	 * Created by WebservicePanel.init while the constructor runs, so it is set before any other
	 * method can use it.
	 */
	private JTextField _assignmentKey = null;

	protected static final String ANY = "<Any>"; //$NON-NLS-1$

	protected static final String NONE = "<None>"; //$NON-NLS-1$

	protected static final String SELECT = "Please Select"; //$NON-NLS-1$

	private static final String ASSIGNMENTKEY = "W"; //$NON-NLS-1$

	public WebserviceAssignmentExpressionComponent(boolean supportsPools) {
		super();
		_supportsPools = supportsPools;
		this.setLayout(new BorderLayout());
		// The web service panel sits in row 3, the last row grows to absorb the remaining height,
		// and rows 1 and 2 hold nothing.
		FormLayout layout = new FormLayout("pref:grow", // columns //$NON-NLS-1$
				"pref, pref, pref, pref:grow"); // rows //$NON-NLS-1$
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(new WebservicePanel(), cc.xy(1, 3,
				CellConstraints.FILL, CellConstraints.FILL));
		this.add(pb.getPanel(), BorderLayout.CENTER);
	}


	private List getGroupsFromServer() {
			return null;
	}

	@Override
	public void setExpression(String assignmentExpression) {
		// An empty or null expression leaves the field as it was.
		if (!StringUtil.isStringNullOrEmpty(assignmentExpression)){
			
			String assignmentKey;
			try {

				com.evvalio.ufs.xi.workflow.WebserviceAssignmentExpression webserviceExpression;

				webserviceExpression = new com.evvalio.ufs.xi.workflow.WebserviceAssignmentExpression(assignmentExpression);
				assignmentKey = webserviceExpression.getAssignmentKey();
				_assignmentKey.setText(assignmentKey);
			} catch (IllegalAssignmentExpression e) {
				DesignerHelper
						.displaySubstitutableErrorMessage(
								null,
								"Assignment string $ is invalid - assignment must be reset in $ tab", //$NON-NLS-1$
								assignmentExpression,
								_supportsPools ? "Resources" : "Job owner assignment"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			} catch (NoSuchElementException e) {
				DesignerHelper
						.displaySubstitutableErrorMessage(
								null,
								"Assignment string $ is invalid - assignment must be reset in $ tab", //$NON-NLS-1$
								assignmentExpression,
								_supportsPools ? "Resources" : "Job owner assignment"); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
	}

	@Override
	public String getExpression() {
		String assignmentKey = _assignmentKey.getText();
		// Field text abc gives W/abc; empty text gives an invalid expression and so null.
		com.evvalio.ufs.xi.workflow.WebserviceAssignmentExpression expr = new com.evvalio.ufs.xi.workflow.WebserviceAssignmentExpression(true, assignmentKey);
		if (!expr.isValid()){
			return null;
		}
		return expr.buildAssignmentKeyExpression();
	}

	@Override
	public boolean validateExpression() {
		// Problems with the key are reported through getErrorMessage instead of this check.
		return true;
	}

	@Override
	public String getErrorMessage() {
		String selectedGroup = _assignmentKey.getText();
		// The <None> placeholder counts as no key, just like empty text.
		if (StringUtil.isStringNullOrEmpty(selectedGroup)
				|| selectedGroup.equals(NONE))
			return "An assignment key must be specified (" + (_supportsPools ? "Resources tab" : "Job owner assignment tab") + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		return null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the key field is switched, and only when pools are supported.
		if (_supportsPools) {
			_assignmentKey.setEnabled(enabled);
		}
	}

	private void buildMembershipList() {
	}

	/**
	 * Panel holding the web service assignment key field
	 */
	private class WebservicePanel extends JPanel {
		public WebservicePanel() {
			super(new BorderLayout());
			init();
		}

		private void init() {
			// Label in column 2 and a growing field in column 4, with 5dlu margins around both and
			// above the single content row.
			FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", // columns //$NON-NLS-1$
					"5dlu,pref,5dlu,"); // rows //$NON-NLS-1$
			_assignmentKey = new JTextField();

			PanelBuilder pb = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();

			pb.setBorder(BorderFactory
					.createTitledBorder("Web Service")); //$NON-NLS-1$
			pb.addLabel("Assignment key:", cc.xy(2, 2)); //$NON-NLS-1$
			pb.add(_assignmentKey, cc.xy(4, 2)); 

			this.add(pb.getPanel(), BorderLayout.CENTER);

		}

	}
}
