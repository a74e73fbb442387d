/*
 * Renders a table control's paging navigation strip as nested HTML tables through the shared page
 * writers on pageInfo, and adds the CSS rules that style the strip. The public write method
 * decides whether a strip is needed: more than one vertical page, horizontal scrolling, or an info
 * message in the header. If so, it opens an outer table, calls writeNavigationBar, and closes the
 * table. writeNavigationBar picks a left, centre or right layout from the top or bottom alignment
 * property. Each layout places the row-information text and the button cells (first, previous,
 * page numbers, next, last) in its own inner tables. writeStyles is a separate pass that emits
 * stylesheet rules for the class names the writing pass puts on the elements.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.SpanWriter;
import com.evvalio.html.pagewriter.html.TableWriter;
import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationRowProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.SystemText;
import com.evvalio.ufs.utility.Pagination;

import java.util.List;

/**
 * Writes the navigation bar of a common table
 */
public class CommonTableNavigationWriter {

	/**
	 * These suffixes go to StyleWriterUtil.makeClassName when elements are written and to
	 * makeStyleSheetSelector in writeStyles, so an element's class and its stylesheet rule come
	 * from the same string; renaming a constant changes both sides together.
	 */
	public static final String TABLE_NAV = "tableNav";
	public static final String TABLE_NAV_ROW_INFO_PREFIX = "tableNavRowPrefix";
	public static final String TABLE_NAV_ROW_INFO = "tableNavRowInfo";
	public static final String TABLE_NAV_ROW = "tableNavRow";
	public static final String TABLE_NAV_ACTIVATE_PAGE = "tableNavActivePage";
	public static final String TABLE_NAV_INACTIVATE_PAGE = "tableNavInactivePage";
	public static final String TABLE_NAV_PAGE_NAVIGATION = "tablePageNavigation";
	public static final String TABLE_NAV_PAGE_NAVIGATION_INACTIVE = "tablePageNavigationInactive";
	/**
	 * Spacer suffixes are applied to cells that hold content next to the page numbers;
	 * writeSpacerStyles gives them padding-right or padding-left equal to the configured spacer
	 * size.
	 */
	private static final String ASSISTANCE_SPACER_CLASS_RIGHT = "navSpacerRight";
	private static final String ASSISTANCE_SPACER_CLASS_LEFT = "navSpacerLeft";
		
	/* ********************************************************************
	 *                  WRITING NAVIGATION THINGS
	 * ******************************************************************** */

	/**
	 * Write the common table navigation
	 */
	public void write(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, InheritableProperties inheritedProperties, boolean isHeader)
		throws ControlWriterException
	{
		// The control properties must be a CommonTableProperties, otherwise this cast throws
		// ClassCastException.
		CommonTableProperties tableControl = (CommonTableProperties)runtime.getControlProperties();
		boolean isDesigner = pageInfo.getFormEngine().isDesigner();
		FormUserState userState = pageInfo.getUserForm();
		
		// In the designer the page count is fixed at 5, so the preview always counts as multi-page
		// and does not depend on real rows.
		int numberOrVerticalPages = isDesigner ? 5 : 
			runtime.calculateRequiredNumberOfVerticalPages(userState, state);
		
		// Vertical navigation needs at least two pages and doWriteNavigation agreeing for this
		// position (header or footer).
		boolean needVerticalScroll = numberOrVerticalPages > 1 && 
			runtime.doWriteNavigation(state, isHeader);
		
		// Horizontal scrolling is only offered in the header, so a footer never gets a strip for
		// it.
		boolean needHorizontalScroll = (runtime.canScrollLeft(userState) || runtime.canScrollRight(userState))
			&& isHeader;
		
		// The row-count message is also header-only, so a footer with a single page writes nothing
		// at all.
		boolean showInfoMsg = tableControl.getShowInfoMessage().getRuntimeValue(state) 
			&& isHeader;
		
		boolean navBarNeeded = needVerticalScroll || needHorizontalScroll; 
		// The outer table must be opened before writeNavigationBar writes rows into it and closed
		// after, because the bar assumes an open table.
		if(navBarNeeded || showInfoMsg)
		{
			this.writeOpenInternalTable(pageInfo, runtime, tableControl, inheritedProperties, state);
			this.writeNavigationBar(pageInfo, runtime, state, inheritedProperties, isHeader);
			this.writeTableClose(pageInfo);
		}		
	}

	/**
	 * Applies the same tests as write without producing output. Keep both methods in step if any
	 * condition changes, or callers will disagree with what write actually emits.
	 */
	public boolean isNavigationNeeded(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, boolean isHeader)
	{
		CommonTableProperties tableControl = (CommonTableProperties)runtime.getControlProperties();
		boolean isDesigner = pageInfo.getFormEngine().isDesigner();
		FormUserState userState = pageInfo.getUserForm();
		
		int numberOrVerticalPages = isDesigner ? 5 : 
			runtime.calculateRequiredNumberOfVerticalPages(userState, state);
		
		boolean needVerticalScroll = numberOrVerticalPages > 1 && 
			runtime.doWriteNavigation(state, isHeader);
		
		boolean needHorizontalScroll = (runtime.canScrollLeft(userState) || runtime.canScrollRight(userState))
			&& isHeader;
		
		boolean showInfoMsg = tableControl.getShowInfoMessage().getRuntimeValue(state) 
			&& isHeader;
		
		boolean navBarNeeded = needVerticalScroll || needHorizontalScroll; 

		return navBarNeeded || showInfoMsg;
	}

	/**
	 * Write the navigation bar
	 */
	public void writeNavigationBar(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, InheritableProperties inheritedProperties, boolean isHeader) 
		throws ControlWriterException
	{		
		// Works out the page count itself rather than taking it from write. In the designer it is
		// 10 here (5 in write); both exceed 1, so the designer always takes the multi-page branch.
		boolean isDesigner = pageInfo.getFormEngine().isDesigner();
		
		try 
		{
			FormUserState userState = pageInfo.getUserForm();		
			int numberOrVerticalPages = isDesigner ? 10 :
				  runtime.calculateRequiredNumberOfVerticalPages(userState, state);

			// With one page or fewer, only the header gets a row, holding the info message; the
			// footer writes nothing.
			if(numberOrVerticalPages > 1)
			{
				// Real scrolling capability is rechecked through canScroll; the designer skips
				// this so the preview always shows the bar.
				if(isDesigner || runtime.canScroll(userState, state))
				{
					// Opens the row and the full-width cell that the chosen alignment layout
					// fills; both are closed after the layout returns.
					pageInfo.htmlTrWriter().increaseIndent().write().newLine();
					
					pageInfo.htmlTdWriter()
						.setWidth(this.getNavigationBarWidth())
						.increaseIndent().write().newLine();
					
					// The header reads the top alignment and the footer reads the bottom one. If
					// the value is none of L, C or R, no layout is written and the cell stays
					// empty.
					if(this.matchNavigationAligned(runtime, state, isHeader, "L")) 
					{
						this.writeLeftAlignedTable(pageInfo, runtime, state,
								inheritedProperties, isHeader, numberOrVerticalPages);
					}
					else if(this.matchNavigationAligned(runtime, state, isHeader, "C")) 
					{
						this.writeCenterAlignedTable(pageInfo, runtime, state,
								inheritedProperties, isHeader, numberOrVerticalPages);
					}
					else if(this.matchNavigationAligned(runtime, state, isHeader, "R")) 
					{
						this.writeRightAlignedTable(pageInfo, runtime, state, 
								inheritedProperties, isHeader, numberOrVerticalPages);
					}

					// The cell closes before writeLeftRightScroll, so anything a subclass writes
					// there lands in the same row, beside the navigation cell, before the row
					// closes.
					pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
					this.writeLeftRightScroll(pageInfo, runtime, state, isHeader);
					pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
				}
			}
			else
			{
				
				if(isHeader)
				{
					// writeTableInformationStyle opens a row and a cell; writeRowInformation
					// closes the cell; the row is closed on the next lines after the scroll hook.
					this.writeTableInformationStyle(pageInfo);
					this.writeRowInformation(pageInfo, runtime, state, inheritedProperties, isHeader);
					this.writeLeftRightScroll(pageInfo, runtime, state, isHeader);
					pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
				}
			}
		}
		catch(FormException fe) {
			// FormException from property or system-text lookups is rewrapped, because this public
			// method only declares ControlWriterException.
			throw new ControlWriterException(fe);
		}
	}
	
	/**
	 * Does navigation bar match the alignment?
	 * @param align This string should be "L", "C", or "R"
	 */
	public boolean matchNavigationAligned(CommonTableRuntimeControl runtime, ControlUserState state,
			boolean isHeader, String align) 
	{
		// Compares the runtime alignment value with the given letter for the current position.
		// Only an equal string matches, so each layout test is independent.
		CommonTableProperties tableControl = (CommonTableProperties)runtime.getControlProperties();
		if(isHeader)
		{
			return StringUtil.areStringsEqual
			(
				tableControl.getNavigationAlignTop().getRuntimeValue(state), 
				align
			);
		}
		else
		{
			return StringUtil.areStringsEqual
			(
				tableControl.getNavigationAlignBottom().getRuntimeValue(state), 
				align
			);
		}		
	}

	/*                       -----left table-----
	 * navigationBar | rowInfo
	 */
	private void writeLeftAlignedTable(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, InheritableProperties inheritedProperties, 
			boolean isHeader, int numberOfVerticalPages)
		throws FormException
	{
		// No width is set, so this left-aligned table with cellpadding 3 takes only the space its
		// cells need.
		pageInfo.htmlTableWriter()
			.setBorder(0)
			.setSummary("")
			.setAlign(TdWriter.ALIGN_LEFT)
			.setCellpadding("3")
			.setCellspacing("0")
			.increaseIndent().write().newLine();

		pageInfo.htmlTrWriter().increaseIndent().write().newLine();		
		// The private writeNavigationBar writes its cells straight into the row opened just above.
		this.writeNavigationBar(pageInfo, runtime, state, inheritedProperties, isHeader, 
				numberOfVerticalPages);
		
		// This cell has no matching close here, because writeRowInformation always closes the td
		// as its last step.
		pageInfo.htmlTdWriter()
			.setAlign(TdWriter.ALIGN_LEFT)
			.setVAlign(TdWriter.VALIGN_MIDDLE)			
			.increaseIndent().write().newLine();
		
		this.writeRowInformation(pageInfo, runtime, state, inheritedProperties, isHeader);			
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();		
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
	}

	/**
	 * Write the standard navigation bar.  This looks like
	 * (first icon)(prev icon)(...1...2...3...)(next)(last)
	 * 
	 * Left/right scrolling is not done inside the outter table, this allows
	 * alignment of the navigation table TO the left or right
	 */
	private void writeNavigationBar(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, InheritableProperties inheritedProperties, boolean isHeader, 
			int numberOfVerticalPages) 
		throws FormException
	{
		// Same cast assumption as in write: the properties must be CommonTableProperties.
		CommonTableProperties ctc = (CommonTableProperties)runtime.getControlProperties();
		
		// When doWriteNavigation says no, a single nbsp cell is written so the open row still
		// holds a cell.
		if(runtime.doWriteNavigation(state, isHeader))
		{
			RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
			FormUserState userState = pageInfo.getUserForm();

			// The prefix cell appears only when the display-prefix flag is on and the
			// TABLE_SCROLL_PREFIX system text is not null.
			if(ctc.getDisplayInfoPrefix().getRuntimeValue(state))
			{
				String advancedProperties = ctc.getInfoPrefixClass().getRuntimeValue(state);
				// The configured prefix class and the generated tableNavRowPrefix class are joined
				// so both the designer styles and user classes apply.
				String cssProperties = StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
						TABLE_NAV_ROW_INFO_PREFIX);
				String prefix = formWrapper.getSystemText(SystemText.TABLE_SCROLL_PREFIX);
				if(prefix != null)
				{
					pageInfo.htmlTdWriter()
						.setAlign(TdWriter.ALIGN_CENTER)
						.setVAlign(TdWriter.VALIGN_MIDDLE)			
						.increaseIndent().write();
					pageInfo.htmlDivWriter()
						.setCSS(CSSUtil.appendClasses(advancedProperties, cssProperties), 
								ctc.getInfoPrefixStyle().getRuntimeValue(state))
						.write();
					pageInfo.htmlTextWriter().setText(prefix).write();
					pageInfo.htmlDivWriter().writeAfter();		
					pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
				}
			}
			
			// All four arrow cells are always written, even when empty, so the cell layout stays
			// stable. The spacer class is added only when the matching isWrite predicate says the
			// cell gets content, so empty cells add no padding. First and previous pad on the
			// right; next and last pad on the left, so the padding faces the page numbers.
			pageInfo.htmlTdWriter()
				.setAlign(TdWriter.ALIGN_CENTER)
				.setVAlign(TdWriter.VALIGN_MIDDLE)
				.setCssClass
				(
					this.isWriteFirstPage(pageInfo, runtime, state, ctc) ?
					StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties, 
						ASSISTANCE_SPACER_CLASS_RIGHT) : null
				)
				.increaseIndent().write();
			this.writeFirstPageString(pageInfo, runtime, state, inheritedProperties, ctc);
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();		

			pageInfo.htmlTdWriter()
				.setAlign(TdWriter.ALIGN_CENTER)
				.setVAlign(TdWriter.VALIGN_MIDDLE)
				.setCssClass
				(
					this.isWritePrevious(pageInfo, runtime, state, ctc) ?
					StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
						ASSISTANCE_SPACER_CLASS_RIGHT) : null
				)
				.increaseIndent().write();
			this.writePreviousString(pageInfo, runtime, state, inheritedProperties, ctc);
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
			
			// The page-number cells sit between previous and next.
			this.writePages(pageInfo, runtime, state, inheritedProperties, numberOfVerticalPages);
		
			pageInfo.htmlTdWriter()
				.setAlign(TdWriter.ALIGN_CENTER)
				.setVAlign(TdWriter.VALIGN_MIDDLE)
				.setCssClass
				(
					this.isWriteNext(pageInfo, runtime, state, ctc) ?
					StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
						ASSISTANCE_SPACER_CLASS_LEFT) : null
				)
				.increaseIndent().write();
			this.writeNextString(pageInfo, runtime, state, inheritedProperties, ctc);
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();		

			pageInfo.htmlTdWriter()
				.setAlign(TdWriter.ALIGN_CENTER)
				.setVAlign(TdWriter.VALIGN_MIDDLE)
				.setCssClass
				(
					this.isWriteLastPage(pageInfo, runtime, state, ctc) ?
					StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
						ASSISTANCE_SPACER_CLASS_LEFT) : null
				)
				.increaseIndent().write();
			this.writeLastPageString(pageInfo, runtime, state, inheritedProperties, ctc);
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		}
		else
		{
			pageInfo.htmlTdWriter().increaseIndent().write();	
			pageInfo.writeNbsp();
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		}		
	}
	
	private void writeFirstPageString(EbasePageInfo pageInfo, CommonTableRuntimeControl runtime, 
			ControlUserState state, InheritableProperties inheritedProperties, 
			CommonTableProperties control) 
		throws FormException
	{	
		// The designer flag makes every button render as active, whatever the real scroll
		// position.
		boolean isDesigner = pageInfo.getUserForm().getFormEngine().isDesigner(); 
		// First and last buttons depend on the top/bottom icons flag; previous and next do not
		// check it.
		if(control.getDisplayScrollTopBottomIcons().getRuntimeValue(state))
		{		
			FormUserState userState = pageInfo.getUserForm();
			RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
			
			// Not being able to scroll up means the first page is already shown. The button then
			// becomes an inactive image or text, or nothing when inactive icons are switched off.
			if(!isDesigner && !runtime.canScrollUp(userState, state))
			{
				if(control.getShowInactiveScrollIcons().getRuntimeValue(state))
				{
					// Only null falls back to the active icon. An empty string is kept, and
					// writeInactiveScrollIcon then shows the text instead.
					String image = control.getInactiveScrollToTopIcon().getRuntimeValue(state);
					if(image == null) {
						image = control.getScrollToTopIcon().getRuntimeValue(state);
					}
					String altText = formWrapper.getSystemText(SystemText.SCROLL_TOP);
					String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_FIRST_PAGE);
					String cssProperties = StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
							TABLE_NAV_PAGE_NAVIGATION_INACTIVE);
					String cssClass = control.getInactiveNavigationClass().getRuntimeValue(state);
					String style = control.getInactiveNavigationStyle().getRuntimeValue(state);
					
					this.writeInactiveScrollIcon(pageInfo, image, altText, text, 
							CSSUtil.appendClasses(cssClass, cssProperties), style);
				}
			}
			else
			{
				// Name and id are built per table for the scroll-to-top action and passed to
				// writeButton with the active class, style, image, text and alt text.
				String inputName = TableHTMLNames.makeScrollTopHTMLName(userState, runtime);
				String inputId = TableHTMLNames.makeScrollTopHTMLId(userState, runtime);
				String image = control.getScrollToTopIcon().getRuntimeValue(state);
				String altText = formWrapper.getSystemText(SystemText.SCROLL_TOP);
				String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_FIRST_PAGE);				
				String cssProperties = StyleWriterUtil.makeClassName(userState, runtime, inheritedProperties,
						TABLE_NAV_PAGE_NAVIGATION);
				String cssClass = control.getNavigationClass().getRuntimeValue(state);
				String style = control.getNavigationStyle().getRuntimeValue(state);
				
				pageInfo.writeButton(null, null, inputName, inputId, 
					CSSUtil.appendClasses(cssClass, cssProperties), style, 
					image, text, altText, null, true, true, true, runtime.getControl().getUid(), false);
			}
		}	
	}
	
	/**
	 * Mirrors the branches of writeFirstPageString so the right spacer is applied only when that
	 * cell can get content; change the two together.
	 */
	private boolean isWriteFirstPage(EbasePageInfo info, CommonTableRuntimeControl runtime, 
			ControlUserState state, CommonTableProperties control) 
		throws FormException
	{
		return control.getDisplayScrollTopBottomIcons().getRuntimeValue(state) && 
			( 
				info.getUserForm().getFormEngine().isDesigner() ||
				runtime.canScrollUp(info.getUserForm(), state) ||
				control.getShowInactiveScrollIcons().getRuntimeValue(state)
			);
	}
	
	private void writeInactiveScrollIcon(EbasePageInfo pageInfo, String image, String altText,
			String text, String cssClass, String style)
	{
		// An image wins when it is non-null and non-empty. Otherwise the text goes in a span with
		// the same class and style. If the text is also null, nothing is written.
		if(!StringUtil.isStringNullOrEmpty(image))
		{
			pageInfo.htmlImgWriter()
				.setSrc(image)
				.setAlt(altText)
				.setCSS(cssClass, style)
				.write();
		}
		else
		if(text != null)
		{			
			// The span writer is kept so the same instance closes the span after the text.
			SpanWriter spanWriter = (SpanWriter)pageInfo.htmlSpanWriter()
				.setCSS(cssClass, style)
				.write();
			pageInfo.writeText(new TextValue(text, false));
			spanWriter.writeAfter();
		}
	}

	/**
	 * Uses canScrollUp, like the first-page button, so first and previous become inactive together
	 * when the first page is shown.
	 */
	private void writePreviousString(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties, 
			CommonTableProperties ctc) 
		throws FormException
	{
		FormUserState userState = pageInfo.getUserForm();
		RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
		
		boolean isDesigner = userState.getFormEngine().isDesigner();
		if(!isDesigner && !runtimeControl.canScrollUp(userState, state))
		{
			if(ctc.getShowInactiveScrollIcons().getRuntimeValue(state))
			{
				// Null falls back to the active up icon, so an inactive state still shows an image
				// unless both are unset.
				String image = ctc.getInactiveScrollUpIcon().getRuntimeValue(state);
				if(image == null) {
					image = ctc.getScrollUpIcon().getRuntimeValue(state);
				}
				String altText = formWrapper.getSystemText(SystemText.SCROLL_UP);
				String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_PREVIOUS_PAGE);
				String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
						TABLE_NAV_PAGE_NAVIGATION_INACTIVE);
				String cssClass = ctc.getInactiveNavigationClass().getRuntimeValue(state);
				String style = ctc.getInactiveNavigationStyle().getRuntimeValue(state);

				this.writeInactiveScrollIcon(pageInfo, image, altText, text, 
						CSSUtil.appendClasses(cssClass, cssProperties), style);
			}
		}
		else
		{
			// The active branch is also taken in the designer, because isDesigner short-circuits
			// the inactive test above.
			String inputName = TableHTMLNames.makeScrollUpHTMLName(userState, runtimeControl);
			String inputId = TableHTMLNames.makeScrollUpHTMLId(userState, runtimeControl);
			String image = ctc.getScrollUpIcon().getRuntimeValue(state);
			String altText = formWrapper.getSystemText(SystemText.SCROLL_UP);
			String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_PREVIOUS_PAGE);
			String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
					TABLE_NAV_PAGE_NAVIGATION);
			String cssClass = ctc.getNavigationClass().getRuntimeValue(state);
			String style = ctc.getNavigationStyle().getRuntimeValue(state);

			pageInfo.writeButton(null, null, inputName, inputId, 
					CSSUtil.appendClasses(cssClass, cssProperties), style, 
					image, text, altText, null, true, true, true, runtimeControl.getControl().getUid(), false);
		}
	}
	
	/**
	 * Unlike isWriteFirstPage, this does not check the top/bottom icons flag, because
	 * writePreviousString always writes something when any of these holds.
	 */
	private boolean isWritePrevious(EbasePageInfo info, CommonTableRuntimeControl runtime, 
			ControlUserState state, CommonTableProperties control)
		throws FormException
	{
		return runtime.canScrollUp(info.getUserForm(), state) || 
			info.getUserForm().getFormEngine().isDesigner() || 
			control.getShowInactiveScrollIcons().getRuntimeValue(state);
	}

	/**
	 * Uses canScrollDown, so next and last both become inactive once the final page is shown.
	 */
	private void writeNextString(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties, 
			CommonTableProperties ctc)
		throws FormException
	{
		FormUserState userState = pageInfo.getUserForm();
		RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

		boolean isDesigner = userState.getFormEngine().isDesigner();
		if(!isDesigner && !runtimeControl.canScrollDown(userState, state))
		{
			if(ctc.getShowInactiveScrollIcons().getRuntimeValue(state))
			{
				// Same fallback as the other arrows: only a null inactive icon is replaced by the
				// active one.
				String image = ctc.getInactiveScrollDownIcon().getRuntimeValue(state);
				if(image == null) {
					image = ctc.getScrollDownIcon().getRuntimeValue(state);
				}
				String altText = formWrapper.getSystemText(SystemText.SCROLL_DOWN);
				String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_NEXT_PAGE);
				String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
						TABLE_NAV_PAGE_NAVIGATION_INACTIVE);
				String cssClass = ctc.getInactiveNavigationClass().getRuntimeValue(state);
				String style = ctc.getInactiveNavigationStyle().getRuntimeValue(state);
				
				this.writeInactiveScrollIcon(pageInfo, image, altText, text, 
						CSSUtil.appendClasses(cssClass, cssProperties), style);
			}
		}
		else
		{
			// Name and id come from the scroll-down builders, giving a button distinct from the
			// numbered page buttons.
			String inputName = TableHTMLNames.makeScrollDownHTMLName(userState, runtimeControl);
			String inputId = TableHTMLNames.makeScrollDownHTMLId(userState, runtimeControl);
			String image = ctc.getScrollDownIcon().getRuntimeValue(state);
			String altText = formWrapper.getSystemText(SystemText.SCROLL_DOWN);
			String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_NEXT_PAGE);
			String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
					TABLE_NAV_PAGE_NAVIGATION);
			String cssClass = ctc.getNavigationClass().getRuntimeValue(state);
			String style = ctc.getNavigationStyle().getRuntimeValue(state);

			pageInfo.writeButton(null, null, inputName, inputId, 
					CSSUtil.appendClasses(cssClass, cssProperties), style, 
					image, text, altText, null, 
					true, true, true, runtimeControl.getControl().getUid(), false);
		}
	}

	/**
	 * Must return true exactly when writeNextString writes its active or inactive form, since it
	 * controls the left spacer on that cell.
	 */
	private boolean isWriteNext(EbasePageInfo info, CommonTableRuntimeControl runtime, 
			ControlUserState state, CommonTableProperties control)
		throws FormException
	{
		return runtime.canScrollDown(info.getUserForm(), state) || 
			info.getUserForm().getFormEngine().isDesigner() || 
			control.getShowInactiveScrollIcons().getRuntimeValue(state);
	}
	
	/**
	 * Structured like writeFirstPageString but tests canScrollDown and uses the bottom icons and
	 * texts.
	 */
	private void writeLastPageString(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties, 
			CommonTableProperties control)
		throws FormException
	{
		FormUserState userState = pageInfo.getUserForm();
		RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();

		boolean isDesigner = userState.getFormEngine().isDesigner();
		// With the top/bottom icons flag off, the cell opened by the caller stays empty, and
		// isWriteLastPage also returns false for it.
		if(control.getDisplayScrollTopBottomIcons().getRuntimeValue(state))
		{
			if(!isDesigner && !runtimeControl.canScrollDown(userState, state))
			{
				if(control.getShowInactiveScrollIcons().getRuntimeValue(state))
				{
					// Null falls back to the active scroll-to-bottom icon.
					String image = control.getInactiveScrollToBottomIcon().getRuntimeValue(state);
					if(image == null) {
						image = control.getScrollToBottomIcon().getRuntimeValue(state);
					}					
					String altText = formWrapper.getSystemText(SystemText.SCROLL_BOTTOM);
					String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_LAST_PAGE);
					String cssClass = control.getInactiveNavigationClass().getRuntimeValue(state);
					String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
							TABLE_NAV_PAGE_NAVIGATION_INACTIVE);
					String style = control.getInactiveNavigationStyle().getRuntimeValue(state);

					this.writeInactiveScrollIcon(pageInfo, image, altText, text, 
							CSSUtil.appendClasses(cssClass, cssProperties), style);
				}
			}
			else
			{
				// Active 
				String inputName = TableHTMLNames.makeScrollBottomHTMLName(userState, runtimeControl);
				String inputId = TableHTMLNames.makeScrollBottomHTMLId(userState, runtimeControl);
				String image = control.getScrollToBottomIcon().getRuntimeValue(state);
				String altText = formWrapper.getSystemText(SystemText.SCROLL_BOTTOM);
				String text = formWrapper.getSystemText(SystemText.TABLE_SCROLL_DISPLAY_LAST_PAGE);
				String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
						TABLE_NAV_PAGE_NAVIGATION);
				String cssClass = control.getNavigationClass().getRuntimeValue(state);
				String style = control.getNavigationStyle().getRuntimeValue(state);
				
				pageInfo.writeButton(null, null, inputName, inputId, 
					CSSUtil.appendClasses(cssClass, cssProperties), 
					style, image, text, altText, null, 
					true, true, true, runtimeControl.getControl().getUid(), false);
			}
		}
	}

	/**
	 * Mirrors writeLastPageString's conditions to decide the left spacer on the last cell.
	 */
	private boolean isWriteLastPage(EbasePageInfo info, CommonTableRuntimeControl runtime, 
			ControlUserState state, CommonTableProperties control)
		throws FormException
	{
		return control.getDisplayScrollTopBottomIcons().getRuntimeValue(state) &&
			( 
				info.getUserForm().getFormEngine().isDesigner() ||
				runtime.canScrollDown(info.getUserForm(), state) ||
				control.getShowInactiveScrollIcons().getRuntimeValue(state)
			);
	}
	
	/**
	 * Returns null for a null or empty URL and the URL unchanged otherwise, so callers only need a
	 * null test.
	 */
	protected String getNavigationImageString(String imageUrl)
	{
		return StringUtil.isStringNullOrEmpty(imageUrl) ? null : imageUrl;
	}
	
	private void writePages(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties, 
			int numberOfVerticalPages) 
		throws FormException
	{
		CommonTableProperties commonTableContol = (CommonTableProperties)runtimeControl.getControlProperties();
		// With page numbers switched off, one centred cell holding writeSpacer8 output takes the
		// place of all the number cells.
		if(commonTableContol.getIncludePageNumbers().getRuntimeValue(state))
		{
			boolean isDesigner = pageInfo.getFormEngine().isDesigner();
			// The designer treats page 1 as current, so its number shows as the non-clickable
			// current page.
			int currentPage = isDesigner ? 1 :
				this.getCurrentPageNumber(pageInfo, runtimeControl, state, commonTableContol);

			// The visible page numbers come from Pagination, limited by the maximum-result-pages
			// property.
			List<Integer> pageList = this.getNavigationPageNumbers(state, commonTableContol, 
					numberOfVerticalPages, currentPage);

			// index is 1-based, so every cell except the last gets the right spacer. For pages [3,
			// 4, 5], cells 3 and 4 are padded and 5 is not.
			int index = 1;
			for(Integer integer : pageList)
			{
				int pageNumber = integer.intValue();
				String spacer = index < pageList.size() ?
						StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtimeControl, 
								inheritedProperties, ASSISTANCE_SPACER_CLASS_RIGHT) 
						: null;

				pageInfo.htmlTdWriter()
					.setAlign(TdWriter.ALIGN_CENTER)
					.setVAlign(TdWriter.VALIGN_MIDDLE)
					.setCssClass(spacer)
					.write().newLine();
				this.writeNavigationString(pageInfo, runtimeControl, state, inheritedProperties,
						pageNumber, currentPage, commonTableContol);
				pageInfo.htmlTdWriter().writeAfter().newLine();
				index++;
			}
		}
		else
		{
			pageInfo.htmlTdWriter()
				.setAlign(TdWriter.ALIGN_CENTER)
				.setVAlign(TdWriter.VALIGN_MIDDLE)
				.write().newLine();
			pageInfo.writeSpacer8();
			pageInfo.htmlTdWriter().writeAfter().newLine();
		}
	}

	private void writeNavigationString(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties, int pageIndex, 
			int currentPage, CommonTableProperties control) 
		throws FormException
	{
		FormUserState userState = pageInfo.getUserForm();
		
		boolean isDesigner = pageInfo.getFormEngine().isDesigner();
		// The first row of a page is zero-based: page 3 with 10 visible rows gives (3 - 1) * 10 =
		// 20. In the designer every button uses 1.
		int startIndexValue = isDesigner ? 1 : 
		(
			((pageIndex) - 1)
			* control.getNumVisibleRows().getRuntimeValue(state)
		);

		// Every page except the current one becomes a button named after its start row, with the
		// page number as both label and alt text.
		if(pageIndex != currentPage)
		{
			String inputName = TableHTMLNames.makeScrollToRowHTMLName(userState, runtimeControl, 
					startIndexValue);
			String advancedProperties = control.getPageNumbersClass().getRuntimeValue(state);
			String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
					TABLE_NAV_ACTIVATE_PAGE);
			String cssClass = CSSUtil.appendClasses(advancedProperties, cssProperties);
			String cssStyle = control.getPageNumbersStyle().getRuntimeValue(state);
			String numberTxt = String.valueOf(pageIndex);
			
			pageInfo.writeButton(null, null, inputName, null, cssClass, cssStyle, null, 
					numberTxt, numberTxt, null, true, true, true, runtimeControl.getControl().getUid(), false);

		} 
		else 
		{	
			// The current page is plain text in a div with the current-page class, so it cannot be
			// clicked.
			String advancedProperties = control.getCurrentPageClass().getRuntimeValue(state);
			String cssProperties = StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties,
					TABLE_NAV_INACTIVATE_PAGE);
			String cssClass = CSSUtil.appendClasses(advancedProperties, cssProperties);
			String style = control.getCurrentPageStyle().getRuntimeValue(state);
			
			pageInfo.htmlDivWriter()
				.setCssClass(cssClass)
				.setStyle(style)
				.write();
			pageInfo.htmlTextWriter().setText(String.valueOf(pageIndex)).write();
			pageInfo.htmlDivWriter().writeAfter().newLine();
		}
	}
	
	private List<Integer> getNavigationPageNumbers(ControlUserState state, CommonTableProperties 
			tableControl, int numberOfVerticalPages, int currentPage)
	{
		// Rebuilds a fresh Pagination with the total page count, 1, the current page and the
		// configured maximum, and returns the page list it picks.
		Pagination p = new Pagination();
		p.rebuild
		(
			numberOfVerticalPages, 
			1, 
			currentPage, 
			tableControl.getMaxNumberOfResultPages().getRuntimeValue(state)
		);
		return p.getPages();
	}
	
	private int getCurrentPageNumber(EbasePageInfo pageInfo, CommonTableRuntimeControl runtimeControl, 
			ControlUserState state, CommonTableProperties control) 
	{
		// The first visible row id is zero-based; this method inverts the start-row formula in
		// writeNavigationString.
		int currentFirstRow = runtimeControl.findFirstVisibleDisplayRowId(pageInfo.getUserForm(), state);
		int maxRows = control.getNumVisibleRows().getRuntimeValue(state);
		
		// The guard returns page 1 when the row count is zero or negative. Otherwise 25 / 0.0f
		// would be Infinity, cast to Integer.MAX_VALUE, and the + 1 would overflow.
		if(maxRows <= 0) 
		{
			return 1;
		}
		
		// Example: first row 25 with 10 rows per page gives floor(2.5) + 1 = 3; row 20 also gives
		// 3, matching page 3's start row.
		return ((int)Math.floor((float)currentFirstRow / (float)maxRows) + 1);
	}
	
	private void writeRowInformation(EbasePageInfo pageInfo,CommonTableRuntimeControl tableControl, 
			ControlUserState state, InheritableProperties inheritedProperties, boolean isHeader) 
		throws FormException
	{
		FormUserState formUserState = pageInfo.getUserForm();
		boolean isDesigner = pageInfo.getFormEngine().isDesigner();
		CommonTableProperties ctc = (CommonTableProperties)tableControl.getControlProperties();
		
		// Even when the message is off or this is the footer, the td close at the end still runs,
		// because callers rely on it.
		if(ctc.getShowInfoMessage().getRuntimeValue(state) && isHeader)
		{
			String advancedProperties = ctc.getRowInformationClass().getRuntimeValue(state);
			String cssProperties = StyleWriterUtil.makeClassName(formUserState, 
					tableControl, inheritedProperties, TABLE_NAV_ROW_INFO);
			
			SpanWriter spanWriter = (SpanWriter)pageInfo.htmlSpanWriter()
				.setCSS(CSSUtil.appendClasses(advancedProperties, cssProperties),
						ctc.getRowInformationStyle().getRuntimeValue(state))
				.write();

			// The designer has no row counts, so it shows the no-records text as a placeholder.
			if(isDesigner)
			{
				String txt = pageInfo.getFormWrapper()
					.getSystemText(SystemText.TABLE_NO_RECORDS);
				pageInfo.htmlTextWriter().setText(txt).write();
			}
			else
			{
				pageInfo.htmlTextWriter()
					.setText(buildNumberOfRecordsString(tableControl, formUserState, state))
					.write();
			}
			spanWriter.writeAfter();
		}
		// Closes the td that the caller opened before calling this method; this is why the
		// alignment layouts close only the tr.
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
	}
	
	private String buildNumberOfRecordsString(CommonTableRuntimeControl tableControl, 
			FormUserState formUserState, ControlUserState state)
	{
		RuntimeFormWrapper formWrapper = formUserState.getRuntimeFormWrapper();
		int totalRows = tableControl.getTotalNumberOfRows(formUserState);
		// With no rows, the no-records system text is used, falling back to a fixed English
		// sentence if the lookup fails.
		if(totalRows == 0)
		{
			try {
				return formWrapper.getSystemText(SystemText.TABLE_NO_RECORDS);
			}
			catch(FormException e2)
			{
				return "No records found";
			}
		}
		
		try
		{
			// The four system texts are fetched together; if any lookup throws, the catch uses
			// English defaults for all of them.
			String displaying = formWrapper.getSystemText(SystemText.TABLE_DISPLAYING);
			String to = formWrapper.getSystemText(SystemText.TABLE_THREE_DOTS);
			String of = formWrapper.getSystemText(SystemText.TABLE_OF);
			String records = formWrapper.getSystemText(SystemText.TABLE_RECORDS);

			return this.buildNumberOfRecordsString(formUserState, tableControl, state, 
					displaying, to, of, records);
		}
		catch(FormException fe)
		{
			// The fallback " to " carries its own spaces because the assembler appends the
			// separator with none around it. The fallback word is singular when there is exactly
			// one row.
			return this.buildNumberOfRecordsString(formUserState, tableControl, state, 
					"Displaying", " to ", "of", (totalRows == 1) ? "record" : "records");
		}
	}
	
	private String buildNumberOfRecordsString(FormUserState formUserState, CommonTableRuntimeControl 
			tableControl,ControlUserState state, String displaying, String to, String of, String records)
	{
		StringBuilder builder = new StringBuilder();
		
		// Row ids are zero-based, hence the + 1 on both ends. First id 10, last id 19 and total 45
		// give "Displaying 11 to 20 of 45 records" with the fallback words.
		builder.append(displaying).append(' ');
		builder.append(tableControl.getFirstVisibleDisplayRowId(formUserState) + 1);
		builder.append(to);
		builder.append(tableControl.calculateLastVisibleDisplayRowId
				(formUserState, state) + 1);
		builder.append(' ').append(of).append(' ');
		// The total is read again from the control here rather than passed in from the caller.
		builder.append(tableControl.getTotalNumberOfRows(formUserState));
		builder.append(' ').append(records);
		
		return builder.toString();
	}
	
	/*                    -----center table-----
	 * rowInfo (30%) | navigationBar (40%) | empty (30%)
	 */
	private void writeCenterAlignedTable(EbasePageInfo pageInfo, 
			CommonTableRuntimeControl runtimeControl, ControlUserState state, 
			InheritableProperties inheritedProperties, boolean isHeader, 
			int numberOfVerticalPages) 
		throws FormException
	{
		// Three columns of 30%, 40% and 30%. The empty right column balances the row-info column
		// so the bar sits in the middle of the full-width table.
		pageInfo.htmlTableWriter()
			.setWidth("100%")
			.setSummary("")
			.setBorder(0)
			.setAlign(TableWriter.ALIGN_LEFT)
			.setCellpadding("0")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		pageInfo.htmlTdWriter()
			.setWidth("30%")
			.increaseIndent().write().newLine();
		// A nested full-width table holds the row information in the left column.
		pageInfo.htmlTableWriter()
			.setWidth("100%")
			.setBorder(0)
			.setSummary("")
			.setAlign(TableWriter.ALIGN_LEFT)
			.setCellpadding("0")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		// This td is closed by writeRowInformation, so the next close is the inner tr.
		pageInfo.htmlTdWriter()
			.setAlign(TdWriter.ALIGN_LEFT)
			.setVAlign(TdWriter.VALIGN_MIDDLE)
			.increaseIndent().write().newLine();
		this.writeRowInformation(pageInfo, runtimeControl, state, inheritedProperties, isHeader);
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		// mid column
		pageInfo.htmlTdWriter().setWidth("40%").increaseIndent().write().newLine();
		// The middle table is centred with cellpadding 3 and no width, so the buttons stay compact
		// inside the 40% column.
		pageInfo.htmlTableWriter()
			.setBorder(0)
			.setSummary("")
			.setAlign(TableWriter.ALIGN_CENTER)
			.setCellpadding("3")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		this.writeNavigationBar(pageInfo, runtimeControl, state, inheritedProperties, isHeader, 
				numberOfVerticalPages);
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		// right column		
		pageInfo.htmlTdWriter().setWidth("30%").increaseIndent().write().newLine();
		pageInfo.writeNbsp();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();		
	}
	
	/*                    -----right table-----
	 * rowInfo (20%) | empty (20%) | navigationBar (60%)
	 */
	private void writeRightAlignedTable(EbasePageInfo pageInfo, 
			CommonTableRuntimeControl runtimeControl, ControlUserState state, 
			InheritableProperties inheritedProperties, boolean isHeader, 
			int numberOfVerticalPages) 
		throws FormException
	{
		// Three columns of 20%, 20% and 60%. The bar's inner table is right-aligned inside the
		// wide last column.
		pageInfo.htmlTableWriter()
			.setWidth("100%")
			.setBorder(0)
			.setSummary("")
			.setAlign(TableWriter.ALIGN_LEFT)
			.setCellpadding("0")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		pageInfo.htmlTdWriter()
			.setWidth("20%")
			.increaseIndent().write().newLine();
		pageInfo.htmlTableWriter()
			.setWidth("100%")
			.setBorder(0)
			.setSummary("")
			.setAlign(TableWriter.ALIGN_LEFT)
			.setCellpadding("0")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		// As in the other layouts, writeRowInformation closes this td.
		pageInfo.htmlTdWriter()
			.setAlign(TdWriter.ALIGN_LEFT)
			.setVAlign(TdWriter.VALIGN_MIDDLE)
			.increaseIndent().write().newLine();
		this.writeRowInformation(pageInfo, runtimeControl, state, inheritedProperties, isHeader);
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		// middle column
		pageInfo.htmlTdWriter().setWidth("20%").increaseIndent().write().newLine();
		pageInfo.writeNbsp();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		// right column		
		pageInfo.htmlTdWriter().setWidth("60%").increaseIndent().write().newLine();
		// Right alignment pushes the buttons to the right edge of the 60% column.
		pageInfo.htmlTableWriter()
			.setBorder(0)
			.setSummary("")
			.setAlign(TableWriter.ALIGN_RIGHT)
			.setCellpadding("3")
			.setCellspacing("0")
			.increaseIndent().write().newLine();
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		this.writeNavigationBar(pageInfo, runtimeControl, state, inheritedProperties, isHeader, 
				numberOfVerticalPages);
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();			
	}
	
	// writes nothing here; subclasses may add left/right scrolling
	protected void writeLeftRightScroll(EbasePageInfo pageInfo, CommonTableRuntimeControl tableControl, 
			ControlUserState state, boolean isHeader)
		throws FormException
	{
	}
	
	// opens the row and cell that hold the row information
	private void writeTableInformationStyle(EbasePageInfo pageInfo)
		throws FormException
	{
		// The td opened here is closed by writeRowInformation, and the tr by the caller after the
		// scroll hook.
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
		
		// The width comes from the overridable getNavigationBarWidth, the same one used for the
		// multi-page cell.
		pageInfo.htmlTdWriter()
			.setWidth(this.getNavigationBarWidth())
			.increaseIndent().write().newLine();		
	}
	
	private void writeOpenInternalTable(EbasePageInfo pageInfo, CommonTableRuntimeControl tableControl, 
			CommonTableProperties tcp, InheritableProperties inheritedProperties,
			ControlUserState state) 
	{
		// Registers a styling assistant box for this control with the id tableNav before the table
		// markup is written.
		pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(tableControl.getControl())
				.setId(TABLE_NAV));
		
		// The outer table's class joins the configured navigation-bar class with the generated
		// tableNavRow class, and the configured inline style is added after.
		String cssProperties = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), tableControl, 
				inheritedProperties, TABLE_NAV_ROW); 
		TableWriter writer = pageInfo.htmlTableWriter()
			.setWidth("100%")
			.setBorder(0)
			.setCellspacing("0")
			.setSummary("")
			.setCellpadding("0");

		String advancedProperties = tcp.getNavigationBarClass().getRuntimeValue(state);
		writer.setCssClass(CSSUtil.appendClasses(advancedProperties, cssProperties))
			.setStyle(tcp.getNavigationBarStyle().getRuntimeValue(state));
		
		// Left open for the rows that follow; writeTableClose closes it.
		writer.increaseIndent().write().newLine();
	}
	
	private void writeTableClose(EbasePageInfo pageInfo) 
	{
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
	}
	
	/**
	 * Subclasses may override this; it sets the width of both the multi-page cell and the
	 * single-page info cell.
	 */
	protected String getNavigationBarWidth() {
		return "100%";
	}
	
	
	/* ********************************************************************
	 *                       STYLING 
	 * ******************************************************************** */
	
	public void writeStyles(StylingPropertiesSheet sheet, FormUserState userState, 
			CommonTableRuntimeControl runtimeControl, ControlUserState state, 
			InheritableProperties inheritedProperties)
	{
		// Must produce a selector for each suffix the writing pass uses as a class, otherwise
		// those elements get no generated style.
		CommonTableProperties control = (CommonTableProperties)runtimeControl.getControlProperties();

		String rowInformationPrefixClass = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_ROW_INFO_PREFIX);
		String rowInformationClass = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_ROW_INFO);
		String navigationClass = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_ROW);
		// Only the two clickable variants (active page numbers and active arrow buttons) get the
		// leading "a"; the inactive and informational selectors are used as they come.
		String activePageClass = "a" + StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_ACTIVATE_PAGE);
		String inactivePageClass = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_INACTIVATE_PAGE);
		String pageNavigationClass = "a" + StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, inheritedProperties, TABLE_NAV_PAGE_NAVIGATION);
		String pageNavigationInactiveClass = StyleWriterUtil.makeStyleSheetSelector(
				userState, runtimeControl, inheritedProperties, TABLE_NAV_PAGE_NAVIGATION_INACTIVE);

		// Each property group is applied to its own selector; only the navigation row also gets
		// border, background and padding.
		NavigationRowProperties rowPrefix = control.getRowPrefixProperties();
		StyleWriterUtil.addTextProperties(sheet, state, rowInformationPrefixClass, rowPrefix);
		
		NavigationRowProperties rowInformation = control.getRowInformationProperties();
		StyleWriterUtil.addTextProperties(sheet, state, rowInformationClass, rowInformation);
		
		NavigationBarStyleProperties navProperties = control.getNavigationStyleProperties();
		StyleWriterUtil.addTextProperties(sheet, state, navigationClass, navProperties);
		StyleWriterUtil.addBorderProperties(sheet, state, navigationClass, navProperties);
		StyleWriterUtil.addBackgroundProperties(sheet, state, navigationClass, navProperties);
		StyleWriterUtil.addPaddingProperties(sheet, state, navigationClass, navProperties);
		
		TextStyleProperties activePage = control.getActivePageNumberProperties();
		TextStyleProperties inactivePage = control.getInactivePageNumberProperties();
		StyleWriterUtil.addTextProperties(sheet, state, activePageClass, activePage);
		StyleWriterUtil.addTextProperties(sheet, state, inactivePageClass, inactivePage);
		
		TextStyleProperties pageNavigation = control.getPageNavigationProperties();
		StyleWriterUtil.addTextProperties(sheet, state, pageNavigationClass, pageNavigation);
		
		TextStyleProperties pageNavigationInactive = control.getPageNavigationInactiveProperties();
		StyleWriterUtil.addTextProperties(sheet, state, pageNavigationInactiveClass, 
				pageNavigationInactive);		

		// Spacer rules are written last, from the navigation style's spacer size.
		this.writeSpacerStyles(sheet, userState, runtimeControl, state, 
				inheritedProperties, control);
	}

	private void writeSpacerStyles(StylingPropertiesSheet sheet, FormUserState userState, 
			RuntimeControl runtimeControl, ControlUserState state, 
			InheritableProperties properties, CommonTableProperties tableControl)
	{
		// Both spacers use the same configured size; the right class pads on the right and the
		// left class on the left, matching how the cells are assigned in the writing pass.
		String spacerClassNameRight = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, properties, ASSISTANCE_SPACER_CLASS_RIGHT);
		String spacerClassNameLeft = StyleWriterUtil.makeStyleSheetSelector(userState, 
				runtimeControl, properties, ASSISTANCE_SPACER_CLASS_LEFT);

		sheet.addStyle(spacerClassNameRight, 
				tableControl.getNavigationStyleProperties().getSpacerSize().getRuntimeValue(state),
				new DefaultHandler("padding-right"));
		sheet.addStyle(spacerClassNameLeft, 
				tableControl.getNavigationStyleProperties().getSpacerSize().getRuntimeValue(state),
				new DefaultHandler("padding-left"));
	}
}
