/*
 * Decides access to workflow functions and to visibility by sending one authorisation request per
 * check to the security manager's authoriser. Both isAllowable and isVisibleTo funnel into
 * isAuthorised. That method first short-circuits certain functions, then derives the authorisation
 * name from the target, resolves a Subject for the caller, and finally asks the authoriser. Each
 * checked exception met on the way is logged and turned into a false result rather than passed on.
 * The handler also supplies a labelled text-field panel for editing expressions.
 */
package com.evvalio.ufs.workflow.security.example;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.Allowable;
import com.evvalio.ufs.workflow.security.DefaultSecurityHandler;
import com.evvalio.ufs.workflow.security.Function;
import com.evvalio.ufs.workflow.security.SecurityExpressionComponent;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Ebase implementation to show an example.
 * 
 * In this scheme, the security expression assigned to a job or task is used
 * as the authorisation name, and the name of the function being called is
 * used as the function of a "WORKFLOW" authorisation request.
 * 
 * A target without a security expression is open to everyone; when there is
 * no target, the authorisation name "CLIENT" is used.
 * 
 * The functions open, openJobAndCompleteFirstTask and post are always allowed.
 */

public class EbaseSecurityHandler extends DefaultSecurityHandler {

	/**
	 * Delegates using the function's name, so the request carries exactly the string that
	 * Function.toString returns.
	 */
	public boolean isAllowable(Function function, Allowable target, String caller)
		throws WorkflowSecurityException {
		return isAuthorised(function.toString(), target, caller);

	}

	public boolean isVisibleTo(Allowable target, String caller) {
		// Visibility is checked as the function "View", which matches none of the always-allowed
		// names.
		return isAuthorised("View", target, caller);

	}

	public boolean isAuthorised(String function, Allowable target, String caller) {

		if ("open".equals(function) || "openJobAndCompleteFirstTask".equals(function)) {
			return true;
		}
		if ("post".equals(function)) {
			return true;
		 
		}
		
		String authName = null;
		if (target != null) {
			try {
				// The expression is read before the caller is examined, so a target without an
				// expression is allowed even when caller is null.
				authName = target.getSecurityExpression();
				if (StringUtil.isStringNullOrEmpty(authName)) 
					return true;
				
		 
			} catch (PersistenceException e1) {
				// A failed lookup denies access after logging and does not reach the authoriser.
				ELogger.log(NoLevel.NO_LEVEL, "Workflow security error: " +
				e1.getMessage(), false);
				e1.printStackTrace();
				return false;
			} catch (SQLException e1) {
				ELogger.log(NoLevel.NO_LEVEL, "Workflow security error: " +
				e1.getMessage(), false);
				e1.printStackTrace();
				return false;
			}
		} else {
			authName = "CLIENT";
		}

		// A null caller is refused only at this point, after the always-allowed and unprotected
		// cases have already returned true.
		if (caller == null) {
			return false;
		}
		Subject subject = null;
		// When the caller equals the user id that SecurityUtil reports, its existing Subject is
		// reused; any other id gets a Subject built by completeSubject.
		if (caller.equals(SecurityUtil.getUserId())) {
			subject = SecurityUtil.getSubject();
		} else {
			try {
				subject = completeSubject(caller);
			} catch (AuthenticationException e) {
				ELogger.log(NoLevel.NO_LEVEL, "Workflow security error: " +
				e.getMessage(), false);
				e.printStackTrace();
				return false;
			}
		}
		// Example: function "cancel" on a task whose expression is "MANAGERS" produces the request
		// (WORKFLOW, MANAGERS, cancel). With no target, the name is CLIENT.
		SecurityAuthorisationRequest req = new SecurityAuthorisationRequest("WORKFLOW", authName, function.toString());
		Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
		try {
			return auth.isAuthorised(req, subject);
		} catch (AuthorisationException ae) {
			ELogger.log(NoLevel.NO_LEVEL, "Workflow security error: " +
			ae.getMessage(), false);
			ae.printStackTrace();
			return false;
		}
	}

	/**
	 * Public and overridable, so a subclass can change how Subjects are built for users other than
	 * the current one.
	 */
	public Subject completeSubject(String userId) throws AuthenticationException {
		return SecurityUtil.buildCompletedSubjectForUserId(userId);
	}

	public SecurityExpressionComponent getSecurityExpressionComponent() {
		// A new panel is created on every call.
		return new SecurityExpressionComponentImpl();
	}

	/**
	 * Non-static inner class, so each panel holds a reference to the handler that created it.
	 */
	public class SecurityExpressionComponentImpl extends SecurityExpressionComponent {
		JTextField _securityExpression = null;

		public SecurityExpressionComponentImpl() {
			super();
			GridBagLayout grid = new GridBagLayout();
			setLayout(grid);
			JLabel nameLabel = new JLabel("Security expression");
			// The label sits in column 0 with a 12-pixel right inset. The field in column 1 takes
			// all extra width (weightx 1.0) and fills horizontally.
			GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0);
			grid.setConstraints(nameLabel, constraints);
			add(nameLabel);
			_securityExpression = new JTextField();
			constraints = new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
			grid.setConstraints(_securityExpression, constraints);
			add(_securityExpression);

		}

		public void setExpression(String securityExpression) {
			_securityExpression.setText(securityExpression);
		}

		public String getExpression() {
			return _securityExpression.getText();
		}

		/**
		 * Accepts any text; the checks for empty input and bad characters are reported only by
		 * getErrorMessage.
		 */
		public boolean validateExpression() {
			return true;
		}

		/**
		 * Returns null when the text is acceptable, otherwise the first problem found.
		 */
		public String getErrorMessage() {
			String roleName = _securityExpression.getText();
			if (roleName.length() == 0) {
				return "No security expression has been set";
			}
			// Pattern.matches must cover the whole string: "A,B1" passes, while "A B" or "A-B"
			// fail.
			if (!Pattern.matches("[0-9A-Za-z,]*", roleName)) {
				return "The security expression contains invalid characters. Only alphanumeric and commas are allowed.";
			}
			return null;
		}

		/**
		 * Only the field's editability changes; super.setEnabled is not called, so the panel's own
		 * enabled flag stays as it was.
		 */
		public void setEnabled(boolean enabled) {
			_securityExpression.setEditable(enabled);
		}
	}

}
