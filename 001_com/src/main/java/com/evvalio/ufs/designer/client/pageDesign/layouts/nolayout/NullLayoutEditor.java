/*
 * Provides the editor for containers that have no layout by reusing the flow layout editor
 * unchanged; the constructor only forwards the control and page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.nolayout;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.layouts.flow.FlowLayoutEditor;
import com.evvalio.ufs.runtime.controls.ContainerControl;

public class NullLayoutEditor extends FlowLayoutEditor
{
	public NullLayoutEditor(ContainerControl control,
                            PageModel model)
	{
		super(control, model);
	}
}
