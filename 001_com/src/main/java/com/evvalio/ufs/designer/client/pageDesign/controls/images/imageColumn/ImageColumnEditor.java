/*
 * Page-design editor for image column controls that turns a double click on the column header into
 * a dialog for setting the header text, while other mouse events fall through to the image editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.image.ImageEditor;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.images.ImageColumnControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

@SuppressWarnings("serial")
public class ImageColumnEditor extends ImageEditor
{
	public ImageColumnEditor(DesignerControl control, PageModel model)
	{
		super(control, model);
	}

	public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView view)
	{
		// Only a double click on the sub-control named COLUMNHEADER is consumed, and it is
		// reported as handled by returning true.
		if (e.getClickCount() == 2) //lets view handle all other clicks
			if ("COLUMNHEADER".equals(subCtrl))
			{
				doSetText(view);
				return true;
			}

		return super.mouseReleased(subCtrl, e, view);
	}
	
	public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
	{
		// Same check as the release handler, so a header double click is caught on press as well.
		if (e.getClickCount() == 2) //lets view handle all other clicks
			if ("COLUMNHEADER".equals(subCtrl))
			{
				doSetText(view);
				return true;
			}
		
		return super.mousePressed(subCtrl, e, view);
	}
	
	protected void doSetText(FlyingView view)
	{
		String dialogText = MessageFormat.format("Set column header text for {0}", control.getCtrl());
		// The header text's reference id selects which text the dialog edits, and the cast
		// requires the control to be an ImageColumnControl.
		int textRefId = EBValueUtil.getTextRefId(((ImageColumnControl)control).getControlProperties().getHeaderText());
		super.doSetText(view, textRefId, dialogText);
	}
}
