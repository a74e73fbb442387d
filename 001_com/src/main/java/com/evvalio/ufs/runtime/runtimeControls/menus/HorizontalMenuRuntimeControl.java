/*
 * Horizontal menu runtime control: it fixes the menu type at construction and builds a new menu
 * writer and style writer on every call. The style writer's helper is chosen from per-user CSS
 * compatibility checks provided higher in the class hierarchy.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.ufs.runtime.ControlWriter;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.menus.MenuWriter;
import com.evvalio.ufs.runtime.controlWriters.menus.MenuWriterHelper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.HorizontalMenuStyleWriter;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.IE6StyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.IE7StyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.MenuStyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.horizontal.StyleWriterHelper;

public class HorizontalMenuRuntimeControl extends MenuRuntimeControl
{
	public HorizontalMenuRuntimeControl(RuntimePage runtimePage, Control control)
	{
		super(runtimePage, control, MenuType.horizontal);
	}

	public ControlWriter getControlWriter(FormUserState userState)
	{
		return new MenuWriter(new MenuWriterHelper());
	}

	public StyleWriter getStyleWriter(FormUserState userState)
	{
		return new HorizontalMenuStyleWriter(getStyleWriterHelper(userState));
	}
	
	private StyleWriterHelper getStyleWriterHelper(FormUserState userState)
	{
        // The checks are ordered: if the first passes, the second is never consulted, and when
        // neither passes the default menu helper is used.
        if (outputIE6CompatibleCSS(userState)) 
        {
			return new IE6StyleWriterHelper();
		} 
        else if (outputIE7CompatibleCSS(userState)) 
        {
			return new IE7StyleWriterHelper();
		}
        else
        {
			return new MenuStyleWriterHelper();
	    }
    }
}
