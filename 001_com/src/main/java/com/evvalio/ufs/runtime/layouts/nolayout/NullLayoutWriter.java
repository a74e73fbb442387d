package com.evvalio.ufs.runtime.layouts.nolayout;

import com.evvalio.html.pagewriter.Driver;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;

import java.util.Iterator;

/**
 * A layout writer for NoLayouts.
 *
 */
public class NullLayoutWriter extends LayoutWriter {

	private MessageWriter messageWriter = new MessageWriter(true);


	/**
	 * Writes the children without extra HTML except for the hidden fields and messages.
	 */
	@Override
	public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state, 
			InheritableProperties inheritedProperties) throws ControlWriterException
	{
		// Children are listed and their properties inherited against the same user form state.
		FormUserState userState = pageInfo.getUserForm();

		Iterator<RuntimeControl> children = getLayoutChildren(pageInfo.getUserForm(),runtimeControl, 
				inheritedProperties);

		InheritableProperties layoutProperties = 
			InheritableProperties.copyNewProperties(inheritedProperties);

		// Children are told they sit in no layout type; the vertical box writer passes its own
		// class here instead.
		layoutProperties.setLayoutType(null);
		Driver driver = pageInfo.getDriver();
		short indentBeforeWrites = driver.getIndent();
		//lower the indentation level as to make the html look ok
		short indentNow = (short)Math.max(0, indentBeforeWrites - 3);
		driver.setIndent(indentNow);
		while(children.hasNext()) {
			RuntimeControl child = children.next();
			InheritableProperties childProperties = child.inheritProperties(userState, layoutProperties);
			boolean isChildHidden = child.isInHiddenState(userState, childProperties);
			//if hidden and there are event messages for this child and its 
			//children, then we have to show the hidden fields in the tree that 
			//have event messages
			if(!isChildHidden){
				pageInfo.htmlCommentWriter().setCommentLines(null, null).write();
				// The child's outbound may change the indent, so it is put back after each child.
				short restoreIndent = driver.getIndent();
				
				child.outbound(pageInfo, layoutProperties, false);
				
				// Messages follow the child's markup and are given the unchanged inherited
				// properties, not the layout copy.
				writeMessages(pageInfo, child, inheritedProperties);
				
				driver.setIndent(restoreIndent);
			}
			else{
				//hidden but there are messages w/n
				if(hasEventMessages(child, userState)){
					// A hidden child with event messages writes only its messages and validation
					// input, not its own markup.
					writeMessages(pageInfo, child, inheritedProperties);
					CommonFieldFunctionality.writeValidationInputIfControlField(
							(FieldRuntimeControl) child, 
							pageInfo.getRequest());
				}
				else {
					// A hidden child without messages still goes through outbound so it can write
					// whatever it emits while hidden.
					child.outbound(pageInfo, layoutProperties, false);
				}
			}

		}
		// Restores the indent seen on entry, undoing the lowering above.
		driver.setIndent(indentBeforeWrites);

	}

	@Override
	protected MessageWriter getMessageWriter() {
		return this.messageWriter;
	}



}
