/*
 * Reads and writes the zoom amount kept in the session's presentation preferences as a numeric
 * system variable. Reads give 0 when no presentation attributes exist. Writes reject negative
 * amounts before looking up the attributes, so a negative value fails even without a session.
 */
package com.evvalio.ufs.kernel.systemVariable.webform.servlet;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

import java.math.BigInteger;

public class PresentationZoomAmount extends SystemField {
	public Object getValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState) throws FormException {
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		// Unlike the Y/N variables, a missing set of presentation attributes yields the number 0
		// rather than "?".
		return (pa == null) ? 0 : (pa.getPresentationPreferences().getZoomAmount());
	}

	public void setValue(RuntimeHeadless runtimeHeadless, HeadlessUserState headlessState, Object oValue)
		throws FormException {

		// Expects a BigInteger, which is converted to int for the preference.
		int zoomAmount = ((BigInteger)oValue).intValue();

		// For example, -5 throws a FormException that names the variable and says -5 must not be
		// negative. The values 0 and 150 pass, and are stored only if presentation attributes
		// exist.
		if (zoomAmount < 0) {

			throw new FormException(
				"Set invalid for "
					+ SystemVariableType.$PRESENTATION_ZOOM_AMOUNT.getName()
					+ " "
					+ zoomAmount
					+ " must not be negative");
		}

		PresentationAttributes pa = EbaseSession.getPresentationAttributes();
		if (pa != null) {
			pa.getPresentationPreferences().setZoomAmount(zoomAmount);
		}
	}
}
