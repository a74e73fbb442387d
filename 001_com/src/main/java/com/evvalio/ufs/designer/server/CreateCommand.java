/*
 * Checks whether the current subject may create a named element: execute builds a
 * SecurityAuthorisationRequest from the CREATE and TYPE parameters, asks the security manager's
 * authoriser, and then returns "OK" or throws FormSecurityException.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.security.authorisation.SecurityAuthorisationRequest;

import javax.security.auth.Subject;

public class CreateCommand extends ClientCommand {

	private RWProperties rwProps;

	public CreateCommand(String user) {
		super(user);
	}

	public Object execute() throws FormSecurityException {

		if (parameters.containsKey("CREATE")) {

			String elementName = (String) (parameters.get("CREATE"));
			String elementType = (String) (parameters.get("TYPE"));

			// COMPONENT, FORM and SCRIPT are checked as Write access on type DESIGNER_PROJECT
			// under the given name, and every other type needs Create access on that type; for
			// example, TYPE FORM with CREATE x gives (DESIGNER_PROJECT, x, Write).
			String accessType;
			if (elementType.equals("COMPONENT")
					|| elementType.equals("FORM")
					|| elementType.equals("SCRIPT")) {
				accessType = "Write";
				elementType = "DESIGNER_PROJECT";
			} else {
				accessType = "Create";
			}

			SecurityAuthorisationRequest req = new SecurityAuthorisationRequest(
					elementType, elementName, accessType);

			boolean authorised = false;
			Subject subject = getSubject();
			Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance()
					.getAuthorisationManager();

			try {
				authorised = auth.isAuthorised(req, subject);
			} catch (AuthorisationException ae) {
				throw new FormSecurityException("Security access failed: "
						+ ae.getMessage());
			}

			if (authorised) {
				return "OK";
			} else {
				throw new FormSecurityException("Create access to "
						+ elementType + " " + elementName + " denied");
			}
		}

		return null;
	}

}
