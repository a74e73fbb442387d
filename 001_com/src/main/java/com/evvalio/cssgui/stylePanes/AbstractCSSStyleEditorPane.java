/*
 * Shared base for the form-style editor panes. It keeps the pane title and a map from CSS property
 * name to the control that edits it, and passes clear, set-value and enable calls on to every
 * registered control. Subclasses build their layout and register each control through addControl
 * before any values are pushed in.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.common.gui.OverlayPanel;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;

import java.util.Collection;
import java.util.HashMap;

import javax.swing.JPanel;

public abstract class AbstractCSSStyleEditorPane extends OverlayPanel implements CSSStyleEditorPane
{
	private String title;
	/**
	 * Keyed by each control's getPropertyName(), so a second control for the same property
	 * replaces the first, and values set for unregistered names are dropped.
	 */
	private HashMap<String, CSSControl> controls = new HashMap<String, CSSControl>();
	
	protected AbstractCSSStyleEditorPane(String title)
	{
		super(new JPanel());
		this.title = title;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void clearAll()
	{
		Collection<CSSControl> control=controls.values();
		for(CSSControl cssControl : control) {
			cssControl.setPropertyValue(null);
		}
	}
	
	public void setPropertyValue(String propertyName, String value)
	{
		CSSControl control = controls.get(propertyName);
		if (control != null)
		{
			control.setPropertyValue(value);
		}
	}

	public void addControl(CSSControl control)
	{
		controls.put(control.getPropertyName(), control);
	}
	
	public void setEditorEnabled(boolean e)
	{
		Collection<CSSControl> control=controls.values();
		for(CSSControl cssControl : control) {
			cssControl.setEditorEnabled(e);
		}
	}


}
