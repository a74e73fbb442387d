/*
 * Base class for runtime controls that hold child controls, passing each per-user pass down the
 * child tree. Writing styles first calls the inherited writer. It then calls the layout writer
 * chosen from the current layout setting, then writes message styles, then visits each child with
 * properties inherited from this container. Skip-page checks, skip-page input fields, table
 * filters, element-property collation and before-plan building also recurse over the children.
 * Where properties are passed down, inheritProperties merges the parent's properties first.
 * Children come either from the full getChildren list or from getChildIterator for the given user
 * state.
 */
package com.evvalio.ufs.runtime.runtimeControls;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.layouts.Layout;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.layouts.nolayout.NullLayoutWriter;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class ContainerRuntimeControl extends RuntimeControl {
	private static final Logger log = Logger.getLogger(ContainerRuntimeControl.class);

	public ContainerRuntimeControl(RuntimePage runtimePage, Control control, Class<? extends ControlUserState> controlUserStateClass) {
		super(runtimePage, control, controlUserStateClass);
	}

	@Override
	public void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, InheritableProperties properties) {
		super.writeStyle(sheet, userState, properties);

		// Children get properties merged with this container's. The state lookup passes false, so
		// styling alone never creates state.
		InheritableProperties inheritedProperties = inheritProperties(userState, properties);
		ControlUserState state = getRuntimeState(userState, properties.isForAllUsers(), false);

		writeLayoutStyles(sheet, this, userState, state, inheritedProperties);
		MessageWriter.writeStyles(sheet, userState, this, state, inheritedProperties);
		writeChildrenStyle(sheet, userState, inheritedProperties);
	}

	protected void writeChildrenStyle(StylingPropertiesSheet sheet, FormUserState userState, InheritableProperties inheritedProperties) {
		// When styles are shared by all users, every child is visited. Otherwise getChildIterator
		// picks the children for this user state.
		if (inheritedProperties.isForAllUsers()) {
			for (RuntimeControl runtimeControl : getChildren()) {
				runtimeControl.writeStyle(sheet, userState, inheritedProperties);
			}
		}
		else {
			Iterator<RuntimeControl> children = getChildIterator(userState, inheritedProperties);
			while (children.hasNext()) {
				children.next().writeStyle(sheet, userState, inheritedProperties);
			}
		}
	}

	@Override
	public void collateAllElementProperties(Map<HtmlElementProperties, RuntimeControl> elementProperties) {
		super.collateAllElementProperties(elementProperties);
		// No user state is passed here, so collation covers every child.
		for (RuntimeControl runtimeControl : getChildren()) {
			runtimeControl.collateAllElementProperties(elementProperties);
		}
	}

	private void writeLayoutStyles(StylingPropertiesSheet sheet, RuntimeControl runtimeControl, FormUserState userState,
	                               ControlUserState state, InheritableProperties inheritedProperties) {
		try {
			Layout layout = getLayout(state);
			// With no layout the code falls back to NullLayoutWriter. Otherwise it loads the class
			// named in the layout config by name, and that class must be a LayoutWriter.
			Class layoutWriterClass = layout == null ? NullLayoutWriter.class : Class.forName(layout.getConfig().getWriterClass());
			LayoutWriter writer = (LayoutWriter) ReflectionUtil.instantiateConstructorAndCheckCast(layoutWriterClass, new Class[]{LayoutWriter.class});
			writer.writeStyles(sheet, userState, runtimeControl, state, inheritedProperties);
		} catch (Exception e) {
			log.error("Cannot write layout styles", e);
		}
	}

	public Layout getLayout(ControlUserState state) {
		// The cast needs the control properties to be ContainerProperties. The layout type's
		// runtime value for this state is the id looked up among the layout properties.
		ContainerProperties containerProperties = (ContainerProperties) getControlProperties();
		String layoutId = containerProperties.getLayoutType().getRuntimeValue(state);
		return containerProperties.getLayoutProperties().getLayout(layoutId);
	}

	@Override
	public boolean canSkipPage(FormUserState userState, InheritableProperties parentsProperties) {
		InheritableProperties inheritedProperties = inheritProperties(userState, parentsProperties);
		// The loop stops at the first child that cannot be skipped, and with no children the
		// container is skippable. For example, children answering true, false, true give false
		// after the second child.
		boolean canSkip = true;
		for (RuntimeControl child : getChildren()) {
			canSkip = child.canSkipPage(userState, inheritedProperties);
			if (!canSkip)
				return false;
		}
		return canSkip;
	}

	@Override
	public void writeSkipPagesInputField(Request request, InheritableProperties parentsProperties) throws FormException {
		FormUserState userState = request.getUserForm();
		for (RuntimeControl child : getChildren()) {
			// inheritProperties is recomputed for each child rather than once before the loop.
			child.writeSkipPagesInputField(request, inheritProperties(userState, parentsProperties));
		}
	}

	@Override
	public void applyTableFilters(EbasePageInfo pageInfo, InheritableProperties parentsProperties) throws FormException {
		// A hidden container applies no filters to itself or to any descendant.
		if (isInHiddenState(pageInfo.getUserForm(), parentsProperties))
			return;
		InheritableProperties inheritedProperties = inheritProperties(pageInfo.getUserForm(), parentsProperties);
		Iterator<RuntimeControl> iterator = getChildIterator(pageInfo.getUserForm(), inheritedProperties);
		while (iterator.hasNext()) {
			RuntimeControl child = iterator.next();
			child.applyTableFilters(pageInfo, inheritedProperties);
		}
	}

	@Override
	public void buildBeforePlan(Request request, SuspendableContainerExecutable beforePlan) throws FormException {
		// Every child from getChildren joins the plan, because no hidden-state check is made here.
		for (RuntimeControl runtimeControl : getChildren()) {
			runtimeControl.buildBeforePlan(request, beforePlan);
		}
	}
}
