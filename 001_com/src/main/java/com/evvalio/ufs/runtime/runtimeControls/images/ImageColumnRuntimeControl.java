/*
 * Runtime behaviour of an image column inside a table. On input it reads the clicked row from the
 * parameter key and registers an ImageColumnRequestAction. On output it writes one image element
 * per visible row, with CSS classes built from the user class, the image sub-id class and, on
 * striped rows, a striped class. Header cells show the column's header text.
 */
package com.evvalio.ufs.runtime.runtimeControls.images;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controlWriters.images.ImageTableElementWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnControlUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.images.ImageColumnStyleWriter;
import com.evvalio.ufs.texts.Txt;

public class ImageColumnRuntimeControl extends TableColumnRuntimeControl {

	/**
	 * Sub-id used to build the extra CSS class name added on striped rows.
	 */
	public static final String STRIPED_IMAGE_SUB_ID = "StripedImage";
	/**
	 * Sub-id used both for the styling assistant box and for the base CSS class name of each image
	 * cell.
	 */
	public static final String IMAGE_SUB_ID = "Image";

	public ImageColumnRuntimeControl(RuntimePage rp, Control con) {
		super(rp, con, TableColumnControlUserState.class);

		setStyleWriter(new ImageColumnStyleWriter());
	}

	@Override
	public void inboundParameter(Request request, RequestParameter rp) throws FormException {
		// no validation of value
		String[] keyStr = rp.getKeyParts();
		// the fifth key part holds the internal row id
		int ti = Integer.parseInt(keyStr[4]);
		// The action is set whenever a parameter arrives. Unlike the standalone image, there is no
		// check for an on-click event id here.
		RequestAction ra = new ImageColumnRequestAction(this, rp, ti);
		request.setRequestAction(ra);
	}

	@Override
	public void outbound(
		EbasePageInfo pageInfo, 
		ControlUserState trcus,
		InheritableProperties processedHierarchicInfo, 
		int ti, 
		boolean invisible,
		boolean inHorizontalPage, 
		boolean stripe)
		throws ControlWriterException
	{
		// Nothing is written for hidden cells or for columns outside the current horizontal page,
		// and no assistant box is registered for them either.
		if (invisible || ! inHorizontalPage)
			return;

		FormUserState fus = pageInfo.getUserForm();
		// Registered before the element is written, once for each rendered cell.
		pageInfo.registerAssistantBoxAttribute(
			pageInfo.createStylingAssistantBox(getControl(), IMAGE_SUB_ID));

		// Example: with user class "big" and stripe true, the result is "big <Image class>
		// <StripedImage class>". Without a user class and without stripe, only the Image class is
		// returned.
		String cssClasses =
			createCssClasses(fus, trcus, processedHierarchicInfo, ti, stripe);
		// Inline style comes from the column data style in this user's state and is passed to the
		// writer separately from the classes.
		String style = getColumnDataStyle(trcus);

		ImageTableElementWriter imageWriter = new ImageTableElementWriter();
		imageWriter.writeTableImageElement(pageInfo, this, ti, cssClasses, style, trcus);
	}

	/**
	 * Creates CSS classes for an output element
	 */
	private String createCssClasses(
		FormUserState fus,
		ControlUserState crTcus,
		InheritableProperties processedHierarchicInfo,
		Integer row,
		boolean stripe)
	{
		// The user class comes first and is followed by a space only when it is non-empty, so no
		// leading space appears when it is absent.
		String userClass = getColumnDataClass(crTcus);

		StringBuilder cssClasses = new StringBuilder();
		if (!StringUtil.isStringNullOrEmpty(userClass))
			cssClasses.append(userClass).append(" ");

		// Passing the row lets each row's class name differ.
		cssClasses.append(StyleWriterUtil.makeClassName(fus, this,
			processedHierarchicInfo, IMAGE_SUB_ID, row));

		// The striped class is appended after the base class, separated by a single space.
		if (stripe)
			cssClasses.append(" ").append(StyleWriterUtil.makeClassName(fus,
				this, processedHierarchicInfo, STRIPED_IMAGE_SUB_ID, row));

		return cssClasses.toString();
	}

	@Override
	public void outboundHeaderContents(
		EbasePageInfo pageInfo,
		ControlUserState trcus,
		TableRuntimeControl trc,
		TableControlProperties tcp,
		ControlUserState tableTCUS,
		InheritableProperties processedHierarchicInfo)
		throws ControlWriterException {
		
		RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
		ImageColumnProperties acp = (ImageColumnProperties)getControlProperties();
		// The header Txt is evaluated against the column's user state, resolved to a TextValue
		// through the form wrapper with both extra arguments null, and then written as the header
		// contents.
		Txt t = acp.getHeaderText().getRuntimeValue(trcus);
		TextValue tv = formWrapper.getTextValue_ignoreError(t, null, null);
		pageInfo.writeText(tv);
	}
}
