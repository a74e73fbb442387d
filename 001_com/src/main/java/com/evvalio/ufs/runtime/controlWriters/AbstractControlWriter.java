/*
 * Base for writers that render one runtime control into a page. The write method skips hidden
 * controls. Otherwise it wraps the subclass's writeControl between start and end notifications,
 * optional HTML comments and a designer box registration. Style output runs separately through
 * writeStyles, which is gated by StyleWriterUtil and hands off to the overridable writeStyle hook.
 */
package com.evvalio.ufs.runtime.controlWriters;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriter;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;

import java.io.Serializable;

public abstract class AbstractControlWriter implements ControlWriter, StyleWriter, Serializable {
    public abstract void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties,boolean designTime) throws  ControlWriterException;

	@Override
	public boolean write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties, boolean designTime) throws ControlWriterException {
		FormUserState formUserState = pageInfo.getUserForm();
		// A hidden control produces no output, no notifications and no designer box, and write
		// returns false.
		if (runtimeControl.isInHiddenState(formUserState, parentsProperties))
			return false;

		commentStartControl(pageInfo, runtimeControl);

		DesignerBox box = createDesignerBoxForControl(pageInfo, runtimeControl);
		// An override of createDesignerBoxForControl may return null so that no box is registered.
		if (box != null)
			pageInfo.registerDesignerBoxAttribute(box);

		// If writeControl throws, the exception propagates before the end comment and end
		// notification are written.
		writeControl(pageInfo, runtimeControl, controlUserState, parentsProperties, designTime);

		commentEndControl(pageInfo, runtimeControl);
		return true;
	}

	protected void commentStartControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		// The start notification comes before the start comment, and the end notification comes
		// after the end comment, so the notifications enclose both comments.
		pageInfo.notifyStartControl(runtimeControl, null);
		if (pageInfo.isAddControlComments()) {
			// The text is '*', the ctrl, '*', the UId, a space and the config description. The end
			// comment repeats it prefixed with END, so the pair can be matched in the page source.
			String comment = "*" + runtimeControl.getCtrl() + "*" + runtimeControl.getUId() + " " + runtimeControl.getControl().getConfig().getDescription();
			pageInfo.htmlCommentWriter().setCommentLine(comment).write();
		}
	}

	protected void commentEndControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		if (pageInfo.isAddControlComments()) {
			String comment = "*" + runtimeControl.getCtrl() + "*" + runtimeControl.getUId() + " " + runtimeControl.getControl().getConfig().getDescription();
			pageInfo.htmlCommentWriter().setCommentLine("END" + comment).write();
		}
		pageInfo.notifyEndControl(runtimeControl, null);
	}

	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		return pageInfo.createBox(runtimeControl.getControl())
			.setId(runtimeControl.getCtrl())
			.setShowControlWidget(false)
			.setHoverZone(true)
			.setHighlightOnHover(true)
			.setHighlightWhenSelected(true)
			.setMouseEvents(true)
			.setDNDLocation(true);
	}

	final public void writeStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtime, ControlUserState state, InheritableProperties forParent) {
		if (!StyleWriterUtil.writeStyle(state, forParent.isForAllUsers()))
			return;

		// When styling for all users, the control user state is replaced by null, so the output
		// does not depend on one user's state.
		if (forParent.isForAllUsers()) {
			writeStyle(sheet, userState, runtime, null, forParent);
		}
		else {
			writeStyle(sheet, userState, runtime, state, forParent);
		}
	}
	/**
	 * Empty by default; subclasses override it to emit their own styles.
	 */
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl, ControlUserState forState, InheritableProperties parentsProperties) {}

}
