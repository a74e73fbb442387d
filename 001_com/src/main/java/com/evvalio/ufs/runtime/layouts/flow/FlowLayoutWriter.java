/*
 * Writes a flow layout's children one after another as HTML, and writes the style rules those
 * elements use. Each child that stays visible after inheriting the layout's properties is nested
 * in an outer div carrying the layout class and an unclassed inner div. The child's messages
 * follow, then an empty spacer div when a spacer size is set and more children follow. Hidden
 * children get no wrapper. writeStyle builds its selectors from the same LAYOUT_ID and
 * SPACER_CLASS suffixes that write puts on those divs.
 */
package com.evvalio.ufs.runtime.layouts.flow;

import com.evvalio.common.StringUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.html.InlineBlockDivWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;

import java.util.Iterator;

public class FlowLayoutWriter extends LayoutWriter
{
	// Html class name to add for spacer.
	private static final String SPACER_CLASS = "spacer";
	/**
	 * Suffix for the class on each outer wrapper div; writeStyle hangs the vertical alignment rule
	 * on the selector built from it.
	 */
	private static final String LAYOUT_ID = "flowLayout";
	
	/**
	 * A single message writer per layout writer, returned unchanged by getMessageWriter on every
	 * call.
	 */
	private MessageWriter messageWriter = new MessageWriter(true);
	
	@Override
	public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritableProperties)
	throws ControlWriterException
	{
		FormUserState formUserState = pageInfo.getUserForm();
		FlowLayout flowLayoutControlProperties = (FlowLayout) getLayout(runtimeControl, controlUserState);
		Iterator<RuntimeControl> children = getLayoutChildren(pageInfo.getUserForm(), runtimeControl, inheritableProperties);
		//capture layout settings for the current layout class instance
		boolean isSpacer = hasSpacer(controlUserState, flowLayoutControlProperties);
		
		// propagate the current layout props down to the children
		InheritableProperties curProps = InheritableProperties.copyNewProperties(inheritableProperties);
		curProps.setLayoutType(flowLayoutControlProperties.getClass());
		
		Driver driver = pageInfo.getDriver();
		short currentIndent = driver.getIndent();
		// Children are written three indent steps shallower, never below zero: an indent of 5
		// becomes 2 and an indent of 2 becomes 0; the original indent is restored after the loop.
		driver.setIndent((short) Math.max(0, currentIndent - 3));
		
		while(children.hasNext())
		{
			RuntimeControl nextLayoutsChildControl = children.next();
			// propagate the props from the parent to a child properties object
			InheritableProperties childProps = nextLayoutsChildControl.inheritProperties(formUserState, curProps);
			// check if the propagated properties made the control hidden
			boolean hidden = nextLayoutsChildControl.isInHiddenState(formUserState, childProps);
			if (!hidden)
			{
				// comment dump before child
				pageInfo.htmlCommentWriter().setCommentLines(null, null).write();
				
				// Write the layout wrapper div.
				openWrapper(pageInfo, StyleWriterUtil.makeClassName(formUserState, runtimeControl, curProps, LAYOUT_ID), nextLayoutsChildControl);
				openWrapper(pageInfo, null, nextLayoutsChildControl);
				// The indent is saved before the child writes itself and put back afterwards, so
				// an indent the child leaves changed does not reach the closing divs or later
				// siblings.
				short childIndent = driver.getIndent();
				nextLayoutsChildControl.outbound(pageInfo, childProps, false);
				driver.setIndent(childIndent);
				// This closes the inner div; the outer div stays open until after the messages and
				// the spacer, so both sit inside it.
				closeWrapper(pageInfo);
				//write messages for the control
				writeMessages(pageInfo, nextLayoutsChildControl, curProps);
				// hasNext counts every remaining child, hidden or not, so the last visible child
				// still gets a spacer when only hidden children follow it.
				if (isSpacerRequired(isSpacer, children))
				{
					writeSpacer(pageInfo, runtimeControl, curProps);
				}
				// close out the layout wrapping div
				closeWrapper(pageInfo);
			}
			else
			{
				// A hidden control still gets its event messages written out.
				if (hasEventMessages(nextLayoutsChildControl, formUserState))
				{
					writeMessages(pageInfo, nextLayoutsChildControl, curProps);
					CommonFieldFunctionality.writeValidationInputIfControlField((FieldRuntimeControl) nextLayoutsChildControl, pageInfo.getRequest());
				}
				else
				{
					// A hidden child without event messages still gets its own outbound call,
					// given the layout's incoming properties rather than childProps.
					nextLayoutsChildControl.outbound(pageInfo, inheritableProperties, false);
				}
				
			}
		}
		driver.setIndent(currentIndent);
	}
	
	/**
	 * True only when a spacer size is set and the iterator has more children, so no spacer is
	 * written after the final child.
	 */
	private boolean isSpacerRequired(boolean isSpacer, Iterator<RuntimeControl> children)
	{
		return isSpacer && children.hasNext();
	}
	
	/**
	 * A control that supports flow inline-block gets an inline-block div; any other control gets a
	 * plain div styled display:inline. The inner wrapper passes a null class.
	 */
	private void openWrapper(EbasePageInfo ebasePageInfo, String layoutClass, RuntimeControl runtimeControl)
	{
		if (runtimeControl.getControl().supportsFlowInlineBlock())
		{
			ebasePageInfo.htmlInlineBlockDivWriter()
			.		setCssClass(layoutClass)
			.		write();
		}
		else
		{
			ebasePageInfo.htmlDivWriter()
			.		setCssClass(layoutClass)
			.		setStyle("display:inline;")
			.		write();
		}
	}

	private void closeWrapper(EbasePageInfo ebasePageInfo)
	{
		ebasePageInfo.htmlDivWriter().writeAfter();
	}
	
	/**
	 * Writes an empty inline-block div whose class is built from SPACER_CLASS; its width comes
	 * from the spacer rule added in writeStyle.
	 */
	private void writeSpacer(EbasePageInfo pageInfo, RuntimeControl runtimeControl, InheritableProperties layoutProps)
	{
		InlineBlockDivWriter inlineBlockDivWriter = pageInfo.htmlInlineBlockDivWriter();
		inlineBlockDivWriter
		.				setCssClass(StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtimeControl, layoutProps, SPACER_CLASS))
		.				write();
		
		inlineBlockDivWriter.writeAfter();
	}
	
	/**
	 * The width rule for the spacer selector is added only when hasSpacer finds a spacer size; the
	 * vertical alignment rule on the layout selector is always added, handled by
	 * VerticalAlignHandler.
	 */
	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState form, RuntimeControl runtimeControl, ControlUserState controlUserState, InheritableProperties inheritableProperties)
	{
		FlowLayout flowLayoutControlProperties = ((FlowLayout) getLayout(runtimeControl, controlUserState));
		if(hasSpacer(controlUserState,flowLayoutControlProperties))
		{
			String styleClass = StyleWriterUtil.makeStyleSheetSelector(form, runtimeControl, inheritableProperties, SPACER_CLASS);
			String propName = flowLayoutControlProperties.getSpacerSize().getMetadata().getPropertyName();
			sheet.addStyle(controlUserState, styleClass, flowLayoutControlProperties, propName, "width");
		}
		String styleClass = StyleWriterUtil.makeStyleSheetSelector(form, runtimeControl, inheritableProperties, LAYOUT_ID);
		String propName = flowLayoutControlProperties.getVerticalAlignment().getMetadata().getPropertyName();
		sheet.addStyle(controlUserState, styleClass, flowLayoutControlProperties, propName, new VerticalAlignHandler());
	}

	@Override
	protected MessageWriter getMessageWriter()	
	{
		return messageWriter;
	}

	/**
	 * Returns false for a null layout, or when the spacer size's runtime value for this control
	 * state is null or empty; any other text, such as "10px", counts as a spacer.
	 */
	private boolean hasSpacer(ControlUserState ctrlUserState, FlowLayout layout) {
		if(layout!=null){
			String spacerSize = layout.getSpacerSize().getRuntimeValue(ctrlUserState);
			if(!StringUtil.isStringNullOrEmpty(spacerSize)){
				return true;
			}
		}
		return false;
	}
}
