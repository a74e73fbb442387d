/*
 * Renders a menu container. writeBefore writes a spacer block, registers designer and styling
 * boxes and opens a wrapping div with the root classes and style. It then either opens the
 * top-level menu through the injected helper or, in designer view with no items, shows a drag
 * prompt. writeAfter reverses this: it closes the top-level element only when children exist, then
 * closes the div and writes a second spacer. The helper decides the element type of the top level,
 * so its open and close calls must pair.
 */
package com.evvalio.ufs.runtime.controlWriters.menus;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.Control;

public class MenuWriter extends ContainerControlWriter {

	/**
	 * Set at construction and used by both writeBefore and writeAfter.
	 */
	protected final MenuWriterHelper helper;

	public MenuWriter(MenuWriterHelper helper) {
		super();

		this.helper = helper;
	}

	/**
	 * Returns no box; writeBefore builds its own box by calling the superclass version directly.
	 */
	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		return null;
	}

	public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties, boolean fill)
	throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		Control control = runtimeControl.getControl();

		writeBlock(pageInfo);

		// This first box has child drop zones turned off; the drop-zone box created below is
		// registered only when there are children or the designer view is shown.
		pageInfo.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageInfo, runtimeControl)
			.setChildDropzone(false)
			.setChildDropzoneLocation(false));

		pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(control));

		pageInfo.wrapWriter(pageInfo.htmlDivWriter(), runtimeControl, runtimeControl.getControlProperties().getRootHtmlElementProperties())
			.setCssClass(createRootCssClasses(userState, state, runtimeControl, inheritedProperties))
			.setStyle(createStyle(state, runtimeControl, fill))
			.increaseIndent()
			.write()
			.newLine();

		DesignerBox box = pageInfo.createBox(control)
			.setChildDropzone(true)
			.setChildDropzoneLocation(true)
			.setHoverZone(true);

		// Without children no top-level element is opened, which matches writeAfter skipping
		// closeTopLevel in the same case.
		if (runtimeControl.hasChildren()) {
			pageInfo.registerDesignerBoxAttribute(box);

			// Open the top level menu element
			helper.openTopLevelMenu(pageInfo, runtimeControl, inheritedProperties);

		} else if (pageInfo.getFormEngine().isDesigner() && pageInfo.getFormEngine().isShowDesignerView()) {
			pageInfo.registerDesignerBoxAttribute(box);
			writeDragMenuItemText(pageInfo);
		}
	}

	private String createStyle(ControlUserState state, RuntimeControl runtimeControl, boolean fill) {
		String userStyle = runtimeControl.getControlProperties().getStyle().getRuntimeValue(state);

		// With fill set, 'width:100%;' is appended to the user style through CSSUtil; otherwise
		// the user style is returned as is.
		return fill ? CSSUtil.appendStyles(userStyle, "width:100%;") : userStyle;
	}

	private void writeDragMenuItemText(EbasePageInfo pageInfo) {
		pageInfo.htmlSpanWriter()
			.setStyle("white-space:nowrap;color:gray;font-size:75%;vertical-align:middle;")
			.write();
		pageInfo.writeText(PresConsts.DRAG_MENU_ITEM_HERE);
		pageInfo.htmlSpanWriter().writeAfter();
	}

	private String createRootCssClasses(FormUserState userState, ControlUserState state, RuntimeControl runtimeControl, InheritableProperties inheritedProperties) {
		StringBuilder sb = new StringBuilder();

		// The helper's root class comes first and any user class follows after a space, e.g.
		// 'rootClass myClass'; an empty or null user value leaves just the root class.
		sb.append(helper.createRootMenuItemClass(userState, runtimeControl, inheritedProperties));

		// Insert any user-specified css class(es) last in the list.
		String userCssClass = runtimeControl.getControlProperties().getCssClass().getRuntimeValue(state);
		if (!StringUtil.isStringNullOrEmpty(userCssClass)) sb.append(" ").append(userCssClass);

		return sb.toString();
	}

	@Override
	protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties)
	throws ControlWriterException {
		if (runtimeControl.hasChildren()) {
			helper.closeTopLevel(pageInfo);
		}

		// Queues the control's name as a pending input on the request before the div is closed.
		pageInfo.getRequest().addPendingInputs(runtimeControl.getControl().getCtrl());
		pageInfo.htmlDivWriter().decreaseIndent().writeAfter().newLine();

		writeBlock(pageInfo);
	}

	/**
	 * Writes a zero-height, borderless, unpadded div holding a non-breaking space; called both
	 * before and after the menu.
	 */
	private void writeBlock(EbasePageInfo pageInfo) {
		pageInfo.htmlDivWriter()
			.setStyle("line-height:0px;border:0px;padding:0px;margin:0px;")
			.writeWrappedText("&nbsp;", false, false)
			.newLine();
	}
}
