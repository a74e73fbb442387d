/*
 * Chooses the menu's writers afresh on every call from the browser-compatibility flags in the
 * user's state, so one control serves users with different browsers. IE6 and IE7 share the same
 * writer helper but get different style helpers, and other browsers get the standard ones. The
 * number of levels shown before items drop down comes from the menu's properties, evaluated for
 * the user.
 */
package com.evvalio.ufs.runtime.runtimeControls.menus;

import com.evvalio.ufs.runtime.ControlWriter;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.menus.IE6And7VerticalMenuWriterHelper;
import com.evvalio.ufs.runtime.controlWriters.menus.MenuWriter;
import com.evvalio.ufs.runtime.controlWriters.menus.MenuWriterHelper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.menus.VerticalMenuProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.IE6VerticalStyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.IE7VerticalStyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.VerticalMenuStyleWriter;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.VerticalMenuStyleWriterHelper;
import com.evvalio.ufs.runtime.styleWriters.menus.vertical.VerticalStyleWriterHelper;

/**
 * Vertical menu. The writer and style writer are picked per call from the user state, as for the
 * horizontal menu; IE6 and IE7 get the table based writer.
 */
public class VerticalMenuRuntimeControl extends MenuRuntimeControl
{
	public VerticalMenuRuntimeControl(RuntimePage runtimePage, Control control)
	{
		super(runtimePage, control, MenuType.vertical);
	}

	public ControlWriter getControlWriter(FormUserState userState)
	{
		// A new writer is built per call and none is cached, so the choice follows the flags each
		// time.
		if (outputIE6CompatibleCSS(userState) || outputIE7CompatibleCSS(userState))
		{
			return new MenuWriter(new IE6And7VerticalMenuWriterHelper());
		}
		return new MenuWriter(new MenuWriterHelper());
	}

	public StyleWriter getStyleWriter(FormUserState userState)
	{
		return new VerticalMenuStyleWriter(getStyleWriterHelper(userState));
	}

	private VerticalStyleWriterHelper getStyleWriterHelper(FormUserState userState)
	{
		// IE6 is tested before IE7, so if both flags are set the IE6 style helper is used.
		if (outputIE6CompatibleCSS(userState))
		{
			return new IE6VerticalStyleWriterHelper();
		}
		else if (outputIE7CompatibleCSS(userState))
		{
			return new IE7VerticalStyleWriterHelper();
		}
		return new VerticalMenuStyleWriterHelper();
	}

	/**
	 * The levels shown expanded are the menu's number of levels; deeper items drop down.
	 */
	public int getNumberOfLevelsBeforeDropdown(FormUserState userState)
	{
		// The property is evaluated against this user's runtime state. When it has no value, the
		// result is 1, the same as the horizontal menu. For example, an unset property gives null,
		// which gives 1. Any number set, including 0, is returned as it is.
		Integer levels = ((VerticalMenuProperties) getControlProperties()).getNumberOfLevels()
			.getRuntimeValue(getRuntimeState(userState, false, false));
		return levels == null ? 1 : levels.intValue();
	}
}
