/*
 * Connects the no-layout case to the designer: each makeLayoutEditor call builds a new
 * NullLayoutEditor, which edits the container exactly as a flow layout would.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.nolayout;

import com.evvalio.ufs.designer.client.pageDesign.LayoutEditor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.BaseLayoutPlugin;
import com.evvalio.ufs.runtime.controls.ContainerControl;

public class NullLayoutPlugin extends BaseLayoutPlugin
{
	@Override
	public LayoutEditor makeLayoutEditor(ContainerControl control,
			PageModel model)
	{
        return new NullLayoutEditor(control, model);
	}

}
