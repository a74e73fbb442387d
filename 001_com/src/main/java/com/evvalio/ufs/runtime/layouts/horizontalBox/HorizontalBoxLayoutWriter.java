package com.evvalio.ufs.runtime.layouts.horizontalBox;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.html.pagewriter.html.TrWriter;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.layouts.LayoutHorizontalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.panels.PanelRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

import java.util.Iterator;

/**
 * Writes the layout as an outer surround table with one row and one cell. Inside it is a layout
 * table with one row. Each visible child gets its own td, and a spacer td goes between children
 * when a spacer size is set.
 */
public class HorizontalBoxLayoutWriter extends LayoutWriter
{
	private static final String ASSISTANCE_LAYOUT_SPACER_CLASS = "layoutSpacer";
	private static final String LAYOUT_SURROUND_CLASS = "HorizontalBoxLayoutSurround";
	private static final String LAYOUT_CLASS = "HorizontalBoxLayout";
	private static final String LAYOUT_CELL_CLASS = "HorizontalBoxLayoutCell";
	/**
	 * One writer instance serves every call to getMessageWriter for this layout writer.
	 */
	private MessageWriter messageWriter = new MessageWriter(false);

	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState,
							  RuntimeControl runtimeControl, ControlUserState state,
							  InheritableProperties properties)
	{
		//Layout startLayout selectors
		HorizontalBoxLayout horizontalBoxLayout = (HorizontalBoxLayout)getLayout(runtimeControl, state);

		// Both alignments are read once and shared by the surround and layout styles. A fill value
		// becomes a 100% size on the layout table rather than an alignment on the surround cell.
		String vAlign = horizontalBoxLayout.getVAlign().getRuntimeValue(state);
		String hAlign = horizontalBoxLayout.getHAlign().getRuntimeValue(state);

		writeSurroundStyles(sheet, userState, runtimeControl, properties, vAlign, hAlign);
		writeLayoutStyles(sheet, userState, runtimeControl, properties, vAlign, hAlign);
		writeCellStyles(sheet, userState, runtimeControl, state, properties, horizontalBoxLayout);
		writeSpacerStyles(sheet, userState, runtimeControl, state, properties, horizontalBoxLayout);
	}

	private void writeSurroundStyles(StylingPropertiesSheet sheet, FormUserState userState,
									 RuntimeControl runtimeControl, InheritableProperties inheritedProperties,
									 String vAlign, String hAlign)
	{
		String surroundClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
																		  inheritedProperties,
																		  LAYOUT_SURROUND_CLASS, "table");

		sheet.addStyle(surroundClassName, getSurroundStyle(runtimeControl, userState));
		
		String surroundTDName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
																	   inheritedProperties,
																	   LAYOUT_SURROUND_CLASS, "td");

		sheet.addStyle(surroundTDName, "height:100%;");

		// Fill is not written as an alignment here. writeLayoutStyles stretches the inner table
		// instead.
		if (!LayoutVerticalAlignHandler.isFill(vAlign))
			sheet.addStyle(surroundTDName, vAlign, LayoutVerticalAlignHandler.singleton);

		if (!LayoutHorizontalAlignHandler.isFill(hAlign))
			sheet.addStyle(surroundTDName, hAlign, LayoutHorizontalAlignHandler.singleton);
	}

	private String getSurroundStyle(RuntimeControl runtimeControl, FormUserState userState)
	{
		boolean isMinWidthPanelControl =
			(runtimeControl instanceof PanelRuntimeControl) &&
			((PanelRuntimeControl)runtimeControl).isMinWidth(userState);

		// A min-width panel leaves out width:100%, so its surround table only takes the width of
		// its content.
		return isMinWidthPanelControl ?
			   "border-collapse:collapse;height:100%;" : "border-collapse:collapse;height:100%;width:100%;";
	}

	/**
	 * writes the style instructions for the layout table startLayout selectors.
	 *
	 * @param sheet                   <code>StylingPropertiesSheet</code> sheet to hold the styles for table layout.
	 * @param userState               <code>FormUserState</code> userState instance for which the user interface is being generated.
	 * @param runtimeControl          <code>RuntimeControl</code> runtimeControl instance for which the user interface is being generated.
	 * @param inheritedProperties <code>InheritableProperties</code> properties instance passed on by the parent of this layout.
	 */
	private void writeLayoutStyles(StylingPropertiesSheet sheet, FormUserState userState,
								   RuntimeControl runtimeControl,
								   InheritableProperties inheritedProperties,
								   String vAlign, String hAlign)
	{
		// The selector must come from the same control, properties and class constant that
		// writeLayoutTableOpen passes to makeCSSClass, or the rule will not match the table.
		String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,
																																											LAYOUT_CLASS, "table");

		sheet.addStyle(className, "border-collapse:collapse;");

		// This matches the layoutClass that createCellClasses puts on every child td, so fill
		// height reaches each cell.
		String tdClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,
																	LAYOUT_CELL_CLASS, "td");

		if (LayoutVerticalAlignHandler.isFill(vAlign))
		{
			sheet.addStyle(className, "height:100%;");
			sheet.addStyle(tdClassName, "height:100%;");
		}

		if (LayoutHorizontalAlignHandler.isFill(hAlign))
			sheet.addStyle(className, "width:100%;");
	}

	/**
	 * writes the cell startLayout styles for the contained runtime controls
	 *
	 * @param sheet                   <code>StylingPropertiesSheet</code> sheet to hold the styles for table layout.
	 * @param userState               <code>FormUserState</code> userState instance for which the user interface is being generated.
	 * @param runtimeControl          <code>RuntimeControl</code> runtimeControl instance for which the user interface is being generated.
	 * @param properties          <code>InheritableProperties</code> properties instance passed on by the parent of this layout.
	 * @param horizontalBoxLayout <code>HorizontalBoxLayout</code> HorizontalBoxLayout which is used to get the default alignment fields.
	 */
	private void writeCellStyles(StylingPropertiesSheet sheet, FormUserState userState,
								 RuntimeControl runtimeControl, ControlUserState state,
								 InheritableProperties properties, HorizontalBoxLayout horizontalBoxLayout)
	{
		// All layout children are styled here, including hidden ones, so a rule exists whichever
		// children are shown later.
		Iterator<RuntimeControl> children = getLayoutChildren(userState, runtimeControl, properties);
		while(children.hasNext())
		{
			RuntimeControl child = children.next();
			HorizontalBoxLayoutCell layoutChild = (HorizontalBoxLayoutCell)getLayoutCell(child, horizontalBoxLayout.getLayoutTypeId());
			// Built from the child and LAYOUT_CELL_CLASS, the same inputs as layoutOverrideClass
			// in createCellClasses. Change both together.
			String className = StyleWriterUtil.makeStyleSheetSelector(userState, child, properties,
																	  LAYOUT_CELL_CLASS);
			ControlUserState childState = child.getRuntimeState(userState, properties.isForAllUsers(), false);
			sheet.addStyle(className, getCellVerticalAlignment(state, horizontalBoxLayout, layoutChild, childState),
						   VerticalAlignHandler.singleton);
		}
	}

	/**
	 * The cell's own value wins. An empty or null value falls back to the layout's cell vAlign,
	 * which may itself be null or empty.
	 */
	private String getCellVerticalAlignment(ControlUserState state, HorizontalBoxLayout vLayout, HorizontalBoxLayoutCell layoutCell, ControlUserState childState)
	{
		String align = layoutCell.getVAlign().getRuntimeValue(childState);

		if (StringUtil.isStringNullOrEmpty(align))
			align = vLayout.getCellVAlign().getRuntimeValue(state);

		return align;
	}

	/**
	 * writes the styles for the default spacer which is used in between two cells.
	 *
	 * @param sheet                   <code>StylingPropertiesSheet</code> sheet to hold the styles for table layout.
	 * @param userState               <code>FormUserState</code> userState instance for which the user interface is being generated.
	 * @param runtimeControl          <code>RuntimeControl</code> runtimeControl instance for which the user interface is being generated.
	 * @param properties          <code>InheritableProperties</code> properties instance passed on by the parent of this layout.
	 * @param horizontalBoxLayout <code>HorizontalBoxLayout</code> HorizontalBoxLayout which is used to get the spacer size.
	 */
	private void writeSpacerStyles(StylingPropertiesSheet sheet, FormUserState userState,
								   RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties,
								   HorizontalBoxLayout horizontalBoxLayout)
	{
		// One selector per layout control, shared by every spacer cell that addSpacer writes.
		String spacerClassName =
				StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, properties,
													   ASSISTANCE_LAYOUT_SPACER_CLASS);
		// The spacer size is written as the CSS width of the spacer class. addSpacer writes no
		// spacer cell when the size is empty.
		sheet.addStyle(spacerClassName, horizontalBoxLayout.getSpacerSize().getRuntimeValue(state),
					   new DefaultHandler("width"));
	}

	/**
	 * writes the html for the layout table startLayout tags.
	 *
	 * @param pageInfo          <code>EbasePageInfo</code>pageInfo
	 * @param runtimeControl    <code>RuntimeControl</code>designed runtimeControl
	 * @param state             <code>ControlUserState</code>userState
	 * @param properties <code>InheritableProperties</code>inherited properties
	 * @throws ControlWriterException 
	 */
	@Override
	public void write(EbasePageInfo pageInfo,
					  RuntimeControl runtimeControl,
					  ControlUserState state,
					  InheritableProperties properties
					  ) throws ControlWriterException
	{
		HorizontalBoxLayout hozLayout = (HorizontalBoxLayout)getLayout(runtimeControl,
																		state
																		);
		// The same tr and td writers serve the surround row and cell and every child cell. Each
		// use sets its attributes again before writing.
		TrWriter tr = pageInfo.htmlTrWriter();
		TdWriter td = pageInfo.htmlTdWriter();
		writeSurroundTableOpen(pageInfo, runtimeControl, properties, tr, td);
		writeLayoutTableOpen(pageInfo, runtimeControl, state, properties, hozLayout);
		writeChildren(pageInfo, runtimeControl, state, hozLayout,  properties, tr, td);

		// Closes in reverse order of opening: inner table, surround td, surround tr, surround
		// table. The inner tr has already been closed at the end of writeChildren.
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
	}

	/**
	 * writes the tags for surrounding horizontal layout table.
	 *
	 * @param pageInfo          <code>EbasePageInfo</code>generated written html
	 * @param properties <code>InheritableProperties</code>inherited properties
	 * @param tr                <code>TrWriter</code> writer object to write  <tr>
	 * @param td                <code>TdWriter</code> writer object help to write <td>
	 */
	private void writeSurroundTableOpen(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
										InheritableProperties properties,
										TrWriter tr, TdWriter td)
	{
		String surroundClassName = StyleWriterUtil.makeClassName(pageInfo.getUserForm(),
																 runtimeControl, properties,
																 LAYOUT_SURROUND_CLASS);
		pageInfo.htmlTableWriter().setSummary("").setCssClass(surroundClassName).write().newLine().increaseIndent();
		tr.write().newLine().increaseIndent();
		td.setCssClass(surroundClassName).write().newLine().increaseIndent();
	}

	/**
	 * writes the opening tag of the layout table.
	 *
	 * @param pageInfo          <code>EbasePageInfo</code>generated written html
	 * @param properties <code>InheritableProperties</code>properties instance
	 * @param hozLayout
	 */
	private void writeLayoutTableOpen(EbasePageInfo pageInfo,
									  RuntimeControl runtimeControl,
									  ControlUserState state,
									  InheritableProperties properties,
									  HorizontalBoxLayout hozLayout)
	{
		FormUserState userState = pageInfo.getUserForm();
		String align = hozLayout.getHAlign().getRuntimeValue(state);
		// Turns the designer's choice into the value used for the table align attribute.
		align = LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(align);
		pageInfo.htmlTableWriter().setSummary("").setAlign(align).setCssClass(CSSUtil.makeCSSClass(userState,
																					 hozLayout.getTableClass().getRuntimeValue(state), runtimeControl, properties, LAYOUT_CLASS))
					.setStyle(hozLayout.getTableStyle().getRuntimeValue(state)).write().newLine()
					.increaseIndent();
	}

	/**
	 * writes html for begin and end tags of <tr tag and <td tags for each contained
	 * runtime control of this runtime control to each <td> layout class and style 
	 * attribute.
	 *
	 * @param pageInfo          <code>EbasePageInfo</code>EbasePage pageInfo
	 * @param inheritedProperties <code>InheritableProperties</code>containing runtime control class styling and event descriptions.
	 * @param tr                <code>TrWriter</code>to open and close <tr>
	 * @param td                <code>TdWriter</code>to open and close <td>
	 * @param state             <code>ControlUserState</code>layout state
	 * @throws ControlWriterException 
	 */
	private void writeChildren(EbasePageInfo pageInfo,
							   RuntimeControl runtimeControl,
							   ControlUserState state,
							   HorizontalBoxLayout hozLayout,
							   InheritableProperties inheritedProperties,
							   TrWriter tr, TdWriter td
							   ) throws ControlWriterException
	{
		String designedLayoutCellClass = hozLayout.getLayoutClass().getRuntimeValue(state);
		String designedLayoutCellStyle = hozLayout.getLayoutStyle().getRuntimeValue(state);

		// Children inherit from layoutProperties, which carries this layout's type.
		// inheritedProperties is still used for the layout's own class names and child list.
		InheritableProperties layoutProperties =
			InheritableProperties.copyNewProperties(inheritedProperties);
		layoutProperties.setLayoutType(hozLayout.getClass());
		tr.write().newLine().increaseIndent();
		Driver driver = pageInfo.getDriver();
		FormUserState userState = pageInfo.getUserForm();

		Iterator<RuntimeControl> children = getLayoutChildren(userState,
																								 runtimeControl, inheritedProperties);
		boolean isChildHidden;
		while(children.hasNext())
		{
			RuntimeControl child = children.next();

            InheritableProperties childProps = child.inheritProperties(userState,
                                                                       layoutProperties);

			// A hidden child gets no td and no spacer.
			isChildHidden = child.isInHiddenState(userState, childProps);

			if(!isChildHidden)
			{
				ControlUserState childState =
					child.getRuntimeState(userState, childProps.isForAllUsers(), false);
				HorizontalBoxLayoutCell layoutChild =
					(HorizontalBoxLayoutCell)getLayoutCell(child, hozLayout.getLayoutTypeId());

			  // create class attributes
				String tdClass = createCellClasses(userState, runtimeControl, inheritedProperties,
												   designedLayoutCellClass, child, childState, childProps,
												   layoutChild);

				// create style attribute
				String tdStyle = createCellStyles(pageInfo, designedLayoutCellStyle, child, childState, layoutChild);

				// The child's designer box is marked as a layout box and is not a select zone.
				pageInfo.registerDesignerBoxAttribute(
                    pageInfo.createBox(child.getControl()).setLayout(true).setSelectZone(false)
                   	);

				// The child's hAlign is read from the child's state. The layout fallback is read
				// from the layout's state.
				String cellAlign = getCellHorizontalAlign(state, hozLayout, layoutChild, childState);
				td.setAlign(
                    LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(cellAlign)).
                         setCSS(tdClass, tdStyle).write().newLine().increaseIndent();

				writeMessages(pageInfo, child, layoutProperties
                              );
                // Child output may change the driver indent. Restoring it keeps the closing td,
                // and any spacer after it, at this layout's indent.
                short restoreIndent = driver.getIndent();
			  	// The last argument tells the child whether its cell is horizontally filled.
			  	child.outbound(pageInfo, childProps,LayoutHorizontalAlignHandler.isFill(cellAlign));
			  	driver.setIndent(restoreIndent);

                td.decreaseIndent().writeAfter().newLine();
				// The shared iterator decides whether another child follows. A spacer is written
				// whenever any child remains, even if the remaining ones are all hidden.
				addSpacer(td, userState, runtimeControl, state, inheritedProperties, hozLayout, children);
			}
			else
			{
				// A hidden child with event messages only writes its messages and validation
				// input. The cast means such a child must be a FieldRuntimeControl, or a
				// ClassCastException is thrown.
				if (hasEventMessages(child, userState))
				{
					writeMessages(pageInfo, child, layoutProperties);

					CommonFieldFunctionality.writeValidationInputIfControlField((FieldRuntimeControl)
                        child, pageInfo.getRequest());
				}
				else
					child.outbound(pageInfo, childProps,false);
			}
		}

		tr.decreaseIndent().writeAfter().newLine();
	}

	private void addSpacer(TdWriter td, FormUserState userState,
						   RuntimeControl runtimeControl, ControlUserState state,
						   InheritableProperties properties, HorizontalBoxLayout layout,
						   Iterator<RuntimeControl> children)
	{
		String spacerSize = layout.getSpacerSize().getRuntimeValue(state);
		// No spacer after the last child, and none when the spacer size is null or empty.
		if (!StringUtil.isStringNullOrEmpty(spacerSize) && children.hasNext())
		{
			// Clears the align, class and style left by the previous child cell so they do not
			// carry onto the spacer. The spacer is written as an empty td.
			td.clear();
			td.setCssClass(StyleWriterUtil.makeClassName(userState,
														 runtimeControl,
														 properties, ASSISTANCE_LAYOUT_SPACER_CLASS))
			  .increaseIndent().write().writeAfter();
		}
	}

	/**
	 * layoutParentState is the layout's state and state is the child's state. Swapping them reads
	 * the properties against the wrong control.
	 */
	private String getCellHorizontalAlign(ControlUserState layoutParentState,
										  HorizontalBoxLayout layout,
										  HorizontalBoxLayoutCell layoutChild,
										  ControlUserState state)
	{
		String align = layoutChild.getHAlign().getRuntimeValue(state);

		if (StringUtil.isStringNullOrEmpty(align))
			align = layout.getCellHAlign().getRuntimeValue(layoutParentState);

		return align;
	}
	/**
	 * create style and its ordered sequences
	 *
	 * @param pageInfo      <code>EbasePageInfo</code>fresh webpage
	 * @param vLayoutStyle  <code>String</code> instance of layout style property
	 * @param runtimeControl <code>RuntimeControl</code>child runtimeControl whose
	 *                      cell highlight style is appended.
	 * @param state         <code>ControlUserState</code> for runtime state
	 * @param cellLayout    <code>HorizontalBoxLayoutCell</code> user layout
	 * @return tdStyle : string instance of styles value in form [property:value;] with
	 *                 sequences.
	 */
	private String createCellStyles(EbasePageInfo pageInfo, String vLayoutStyle,
									RuntimeControl runtimeControl, ControlUserState state,
									HorizontalBoxLayoutCell cellLayout)
	{
		// A non-null cell style replaces the layout style rather than merging with it. The child's
		// highlight style is then always appended.
		String tdStyle = vLayoutStyle;
		if (cellLayout != null)
		{
			String layoutCellStyle = cellLayout.getLayoutStyle().getRuntimeValue(state);
			tdStyle = layoutCellStyle != null ? layoutCellStyle : vLayoutStyle;
		}

		String highlightTableCellStyle =
			runtimeControl.getCellHighlightStyle(pageInfo.getRequest());
		tdStyle = CSSUtil.appendStyles(tdStyle, highlightTableCellStyle);
		return tdStyle;
	}

	/**
	 * Create the cell classes for the <td> tag.
	 * the returned class contains the designed cell class, the layout cell class and the child's cell class.
	 *
	 * @param userState
	 * @param layoutRuntimeControl
	 * @param layoutProperties
	 * @param designedLayoutCellClass : instance of property LayoutClass
	 * @param child                   <code>RuntimeControl</code> child runtimeControl
	 * @param state                   <code>ControlUserState</code> for runtime state
	 * @param cellLayout              <code>HorizontalBoxLayoutCell</code> user layout
	 */
	private String createCellClasses(FormUserState userState,
									 RuntimeControl layoutRuntimeControl,
									 InheritableProperties layoutProperties,
									 String designedLayoutCellClass,
									 RuntimeControl child,
									 ControlUserState state,
									 InheritableProperties childProperties,
									 HorizontalBoxLayoutCell cellLayout)
	{
		// A non-null cell class replaces the layout's designed class. The generated layout cell
		// class and the per-child class are always appended. For example, a designed class "a"
		// gives "a", then layoutClass, then layoutOverrideClass.
		String tdClass = designedLayoutCellClass;

		if (cellLayout != null)
		{
			String designedChildLayoutCellClass =
				cellLayout.getLayoutClass().getRuntimeValue(state);

			tdClass = designedChildLayoutCellClass != null ? designedChildLayoutCellClass
														   : designedLayoutCellClass;
		}

		String layoutClass =
			StyleWriterUtil.makeClassName(userState, layoutRuntimeControl, layoutProperties,
										  LAYOUT_CELL_CLASS);
		String layoutOverrideClass =
			StyleWriterUtil.makeClassName(userState, child, childProperties,
										  LAYOUT_CELL_CLASS);

		// With no designed class, only the two generated classes are joined.
		if (StringUtil.isStringNullOrEmpty(tdClass))
		  tdClass = CSSUtil.appendClasses(layoutClass, layoutOverrideClass);
		else
		  tdClass = CSSUtil.appendClasses(tdClass, layoutClass, layoutOverrideClass);

		return tdClass;
	}

	@Override
	protected MessageWriter getMessageWriter()
	{
		return messageWriter;
	}

}
