package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Various static utility methods for designer controls.
 */
public class DesignerControlUtil
{

	/**
	 * Returns true if the control is on a page whose root component is a form.
	 */
	public static boolean isControlPartOfForm( Control control)
	{
		// getPage is only reached once the control context is known to be a Page.
		return control != null && (control.getControlContext() instanceof Page) &&
		(control.getPage().getRootComponent() instanceof Form);
	}

	/**
	 * Checks whether the control can have property sets linked in the designer.
	 *
	 * Form controls can always have property sets linked. Component controls
	 * only if enabled Designer preference is set.
	 */
	public static boolean canUseLinkedPropertySets( Control control)
	{
		// A null control skips the support check and then depends only on the preference.
		if( control != null && !control.getConfig().supportsPropertySet()) {
			return false;
		}

		if( isControlPartOfForm( control)) {
			// Always show for form controls.
			return true;
		}

		// For component controls, show only if explicitly enabled through preference.
		return enableComponentPropertySetLinking();
	}

	/**
	 * Returns whether the Designer preference enabling property sets for component controls is set.
	 */
	public static boolean enableComponentPropertySetLinking()
	{
		DesignerPreferences prefs = DesignerState.inst().getDesignerPreferences();
		return prefs.enableComponentControlsPropertySet();
	}


	/**
	 * True for a null control, a non-page context or a form. Component pages need type
	 * "one-or-more-pages" as well as the preference.
	 */
	public static boolean canShowAdvancedPropertyClasses( Control control)
	{
		if( control != null && control.getControlContext() instanceof Page) {
			StandaloneUFSComponent component= ((Page) control.getControlContext()).getRootComponent();

			if( component instanceof Form) {
				return true;
			} else {
				// For component controls, show only if explicitly enabled through preference.
				return (component.getComponentType().equals( "one-or-more-pages") && enableComponentPropertySetLinking());
			}
		}

		return true;
	}
}
