/*
 * Writes container controls in three ordered steps: the writeBefore hook, the children, then the
 * writeAfter hook. The children are written through a layout writer chosen from the container's
 * layout. The layout writer class is loaded by name from the layout's configuration on every
 * write. The container's designer box also accepts dropped children.
 */
package com.evvalio.ufs.runtime.controlWriters;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.layouts.Layout;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.layouts.nolayout.NullLayoutWriter;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;

import org.apache.log4j.Level;

public abstract class ContainerControlWriter extends AbstractControlWriter {

	private LayoutWriter instantiateLayoutWriter(RuntimeControl runtimeControl, ControlUserState controlUserState) {
		try {
			// The cast assumes a ContainerRuntimeControl. A failed cast, a class that cannot be
			// found or a failed instantiation is caught below, logged as a warning, and turned
			// into null.
			Layout layout = ((ContainerRuntimeControl)runtimeControl).getLayout(controlUserState);
			// With no layout, NullLayoutWriter is used; otherwise the configured writer class name
			// is loaded with Class.forName.
			Class layoutWriterClass = (layout == null)?NullLayoutWriter.class:Class.forName(layout.getConfig().getWriterClass());
			return (LayoutWriter) ReflectionUtil.instantiateConstructorAndCheckCast(layoutWriterClass, new Class[]{LayoutWriter.class});
		}
		catch (Exception e) {
			ELogger.log(Level.WARN, e.getMessage(), false);
		}
		return null;
	}
	@Override
	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		// Unlike the base box, this one shows the control widget and offers child drop zones, and
		// it does not enable mouse events.
		return pageInfo.createBox(runtimeControl.getControl())
			.setId(runtimeControl.getCtrl())
			.setChildDropzone(true)
			.setChildDropzoneLocation(true)
			.setShowControlWidget(true)
			.setHoverZone(true)
			.setHighlightOnHover(true)
			.setHighlightWhenSelected(true)
			.setDNDLocation(true);
	}

	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties,boolean designTime) throws ControlWriterException {

		writeBefore(pageInfo, runtimeControl,controlUserState,parentsProperties, designTime);
		writeChildren(pageInfo, runtimeControl,controlUserState,parentsProperties);
		writeAfter(pageInfo,runtimeControl,controlUserState,parentsProperties);
	}

	protected void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties,boolean inDesigner) throws ControlWriterException {
	}

	protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties) throws ControlWriterException {
	}

	protected void writeChildren(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties parentsProperties) throws ControlWriterException {
		LayoutWriter writer = instantiateLayoutWriter(runtimeControl, controlUserState);
		// A null writer means the layout writer could not be built. In that case no children are
		// written, but writeBefore and writeAfter still run.
		if (writer != null)
			writer.write(pageInfo, runtimeControl, controlUserState, parentsProperties);
	}
}
