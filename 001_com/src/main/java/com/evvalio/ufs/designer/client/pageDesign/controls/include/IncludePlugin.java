/*
 * Plugs include controls into the page designer by supplying the include properties loader. It
 * reports that no control property-set dialog is available for any selection, mixed or not.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.include;

import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.runtime.controls.Control;

public class IncludePlugin extends BaseControlPlugin
{
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new IncludeControlPropertiesLoader();
	}

	public boolean isControlPropertySetDialogAvailable( Control controls[], boolean allowMixedControls )
	{
		return false;
	}
}
