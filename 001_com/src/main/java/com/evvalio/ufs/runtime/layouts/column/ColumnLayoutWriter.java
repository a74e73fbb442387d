/*
 * Renders a column layout as an HTML table and fills its cells row by row with the control's
 * layout children. When the layout's vertical alignment is not fill, an extra surround table wraps
 * the layout table. writeStyle emits the stylesheet rules separately from the markup: surround
 * table and cell sizing, the layout table's width and height for fill alignments, and each child's
 * cell vertical alignment and padding. write opens the optional surround table and then the layout
 * table, and writeChildren walks the children. writeChildren opens a row when the cell count is
 * zero, closes it after columnCount cells, and pads a short last row with empty cells. Each open
 * increases the indent and each matching close decreases it, so opens and closes must stay paired.
 */
package com.evvalio.ufs.runtime.layouts.column;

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

import java.util.Iterator;

/** LayoutWriter for the ColumnLayout */
public class ColumnLayoutWriter extends LayoutWriter
{

	//----------------------------------------------------------------------
	// CONSTANTS
	//----------------------------------------------------------------------
	/**
	 * Style Sheet Class name for Layout table's surround table.
	 */
	public static final String LAYOUT_SURROUND_CLASS = "ColumnLayoutSurround";

	/** Style Sheet class name for the Layout table */
	public static final String LAYOUT_CLASS = "ColumnLayout";

	//----------------------------------------------------------------------
	// MEMBERS
	//----------------------------------------------------------------------
	private MessageWriter messageWriter = new MessageWriter(false);

	//----------------------------------------------------------------------
	// PROTECTED METHODS
	//----------------------------------------------------------------------

	@Override
	protected void writeStyle(StylingPropertiesSheet sheet,
			FormUserState userState,
			RuntimeControl runtimeControl,
			ControlUserState controlUserState,
			InheritableProperties inheritedProperties)
	{
		// The layout is resolved for this control state, and its hAlign and vAlign decide which
		// rules each helper below emits.
		ColumnLayout columnLayout = (ColumnLayout) getLayout(runtimeControl,
															 controlUserState);

		String hAlign = columnLayout.getHAlign().getRuntimeValue(
				controlUserState);
		String vAlign = columnLayout.getVAlign().getRuntimeValue(
				controlUserState);

		// Surround rules are emitted whatever the alignment, although write only outputs the
		// surround table when vAlign is not fill.
		writeSurroundStyles(sheet, runtimeControl, userState,
							inheritedProperties, hAlign, vAlign);
		writeLayoutStyles(sheet, runtimeControl, userState, inheritedProperties,
						  hAlign, vAlign);
		writeParentOverrideStyles(sheet, runtimeControl, userState,
								  controlUserState, inheritedProperties,
								  columnLayout);
	}

	private void writeSurroundStyles(StylingPropertiesSheet sheet,
			RuntimeControl runtimeControl,
			FormUserState userState,
			InheritableProperties inheritedProperties, String hAlign,
			String vAlign)
	{
		// The table selector and the td selector share the LAYOUT_SURROUND_CLASS name and differ
		// only in the element part passed last.
		String surroundClassName =
			StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
												   inheritedProperties,
												   LAYOUT_SURROUND_CLASS,
												   "table");

		sheet.addStyle(surroundClassName, getSurroundStyle(runtimeControl,
				userState));

		String surroundTDName =
			StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
												   inheritedProperties,
												   LAYOUT_SURROUND_CLASS, "td");

		// Always have 100% height
		sheet.addStyle(surroundTDName, "height:100%;");

		// With fill vertical alignment the surround cell gets no vertical-align rule, and the
		// stretch is done by height:100% on the layout table in writeLayoutStyles instead.
		if (!LayoutVerticalAlignHandler.isFill(vAlign))
		{
			sheet.addStyle(surroundTDName, vAlign,
						   LayoutVerticalAlignHandler.singleton);
		}

		// A non-fill horizontal choice is translated into CSS by the handler; fill adds nothing
		// here and becomes width:100% on the layout table.
		if (!LayoutHorizontalAlignHandler.isFill(hAlign))
		{
			sheet.addStyle(surroundTDName, hAlign,
						   LayoutHorizontalAlignHandler.singleton);
		}

	}

	private String getSurroundStyle(RuntimeControl runtimeControl, FormUserState userState)
	{
		// Only a panel that reports min-width keeps its surround table at content width; any other
		// control gets width:100%.
		boolean isMinWidthPanelControl =
			runtimeControl instanceof PanelRuntimeControl &&
			((PanelRuntimeControl) runtimeControl).isMinWidth(userState);

		return isMinWidthPanelControl
			   ? "border-collapse:collapse;height:100%;"
			   : "border-collapse:collapse;height:100%;width:100%;";
	}

	private void writeLayoutStyles(StylingPropertiesSheet sheet,
			RuntimeControl runtimeControl,
			FormUserState userState,
			InheritableProperties inheritedProperties, String hAlign,
			String vAlign)
	{
		String className =
			StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
												   inheritedProperties,
												   LAYOUT_CLASS, "table");

		// Fill alignments stretch the layout table itself; otherwise it keeps its natural size and
		// is positioned by the surround cell's alignment rules.
		sheet.addStyle(className, "border-collapse:collapse;");

		if (LayoutVerticalAlignHandler.isFill(vAlign))
		{
			sheet.addStyle(className, "height:100%;");
		}

		if (LayoutHorizontalAlignHandler.isFill(hAlign))
		{
			sheet.addStyle(className, "width:100%;");
		}

	}

	private void writeParentOverrideStyles(StylingPropertiesSheet sheet,
			RuntimeControl runtimeControl,
			FormUserState userState,
			ControlUserState controlUserState,
			InheritableProperties inheritedProperties,
			ColumnLayout layout)
	{
		// These are the same children writeChildren iterates, so each rendered cell has a matching
		// rule here.
		Iterator<RuntimeControl> children =
			getLayoutChildren(userState, runtimeControl, inheritedProperties);

		while (children.hasNext())
		{
			RuntimeControl child = children.next();
			// The child's own cell settings are read in the child's runtime state, while
			// layout-wide defaults are read in the layout's controlUserState.
			ControlUserState runtimeState =
				child.getRuntimeState(userState,
									  inheritedProperties.isForAllUsers(),
									  false);

			ColumnLayoutCell layoutChild =
				(ColumnLayoutCell) getLayoutCell(child, layout.getLayoutTypeId());

			// The selector is built from the child and LAYOUT_CLASS, the same inputs
			// createCellClass uses for the class it appends to that child's td.
			String className =
				StyleWriterUtil.makeStyleSheetSelector(userState, child,
													   inheritedProperties,
													   LAYOUT_CLASS);

			sheet.addStyle(className, getCellVerticalAlignment(controlUserState,
					runtimeState, layout, layoutChild),
						   LayoutVerticalAlignHandler.singleton);

			// The cell's own padding and the layout-wide cell padding are both passed, and the
			// layout's state is used to evaluate them.
			StyleWriterUtil.addPaddingProperties(sheet, controlUserState,
												 className, layoutChild,
												 layout.getCellPadding());

		}
	}

	private String getCellVerticalAlignment(ControlUserState controlUserState,
			ControlUserState runtimeState,
			ColumnLayout vLayout,
			ColumnLayoutCell layoutCell)
	{
		// The cell's own vertical alignment wins. A null or empty value falls back to the layout's
		// cellVAlign, so a blank cell in a layout set to "top" yields "top".
		String align = layoutCell.getVAlign().getRuntimeValue(
				runtimeState);

		if (StringUtil.isStringNullOrEmpty(align))
		{
			align = vLayout.getCellVAlign().getRuntimeValue(
					controlUserState);
		}

		return align;
	}

	/** Constructs an HTML table and delegates to its inner controls to write */
	@Override
	public void write(EbasePageInfo pageInfo,
			RuntimeControl runtimeControl,
			ControlUserState controlUserState,
			InheritableProperties inheritedProperties)
		throws ControlWriterException
	{
		// The layout is resolved again here because write and writeStyle are invoked
		// independently.
		ColumnLayout columnLayout = (ColumnLayout) getLayout(runtimeControl,
															 controlUserState);

		// write table open
		TrWriter tr = pageInfo.htmlTrWriter();
		TdWriter td = pageInfo.htmlTdWriter();

		String vAlign = columnLayout.getVAlign().getRuntimeValue(
								controlUserState);
		// The surround table, row and cell are opened only when layout vertical alignment is not
		// fill. The closes at the end must mirror that same flag, or the HTML nesting breaks.
		boolean addSurround = !LayoutVerticalAlignHandler.isFill(vAlign);

		// Fill alignment does not need to stretch to the bottom of the outer
		// layout cell.  Note valign is not set on inner td withOUT a surround.
		if (addSurround)
		{
			// Opens table, tr and td, each with one indent step. The three closes at the end of
			// write undo these steps in reverse order.
			writeSurroundTableOpen(pageInfo, runtimeControl, inheritedProperties, tr, td);
		}

		// The layout table is opened in every case. It is closed by the single table close right
		// after writeChildren.
		writeLayoutTableOpen(pageInfo, runtimeControl, controlUserState,
							 inheritedProperties, columnLayout);

		// Write all children in the designed order in proper table cell
		writeChildren(pageInfo, runtimeControl, controlUserState,
					  inheritedProperties, columnLayout, tr, td);

		// write outer table close
		pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();

		// The closes run cell, row, then table, the reverse of writeSurroundTableOpen.
		if (addSurround)
		{
			pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
			pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
			pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
		}
	}

	/**
	 * Opens the surrounding table, its row and its cell.
	 */
	private void writeSurroundTableOpen(EbasePageInfo pageInfo,
			RuntimeControl runtimeControl,
			InheritableProperties inheritedProperties,
			TrWriter tr, TdWriter td)
	{
		// A class name is used here rather than a selector. The same class goes on both the table
		// and its td, matching the "table" and "td" selectors written by writeSurroundStyles.
		String surroundClassName =
			StyleWriterUtil.makeClassName(pageInfo.getUserForm(),
										  runtimeControl,
										  inheritedProperties,
										  LAYOUT_SURROUND_CLASS);
		pageInfo.htmlTableWriter().setSummary("").setCssClass(
				surroundClassName).write().newLine().increaseIndent();

		tr.write().newLine().increaseIndent();
		td.setCssClass(surroundClassName).write().newLine().increaseIndent();
	}

	/** Responsible for opening the table that contains the children */
	private void writeLayoutTableOpen(EbasePageInfo pageInfo,
			RuntimeControl runtimeControl,
			ControlUserState controlUserState,
			InheritableProperties inheritedProperties,
			ColumnLayout columnLayout)
	{
		// Get the user's form
		FormUserState userState = pageInfo.getUserForm();

		// Get the user's choice for the horizontal align
		String align = columnLayout.getHAlign().getRuntimeValue(
							   controlUserState);
		// The user's horizontal choice is mapped to a CSS value before it becomes the table's
		// align attribute.
		align = LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(
				align);

		// write the table open
		pageInfo.htmlTableWriter()
				.setSummary("")
				.setAlign(align)
				.setCssClass(
						CSSUtil.makeCSSClass(userState,
											 columnLayout.getTableClass().getRuntimeValue(
													 controlUserState),
											 runtimeControl,
											 inheritedProperties, LAYOUT_CLASS))
				.setStyle(columnLayout.getTableStyle().getRuntimeValue(
								  controlUserState))
				.write().newLine().increaseIndent();
	}

	/**
	 * Responsible for delegating to all children in the order that they are
	 * in the stored order.
	 */
	private void writeChildren(EbasePageInfo pageInfo,
			RuntimeControl runtimeControl,
			ControlUserState controlUserState,
			InheritableProperties inheritedProperties,
			ColumnLayout columnLayout,
			TrWriter tr, TdWriter td) throws ControlWriterException
	{
		// These are layout-wide defaults for every cell. createCellClass and createCellStyle
		// replace them with the cell's own values when those are not null.
		String designedLayoutCellClass = columnLayout.getLayoutClass().getRuntimeValue(
												 controlUserState);
		String designedLayoutCellStyle = columnLayout.getLayoutStyle().getRuntimeValue(
												 controlUserState);

		Integer columnCountI = columnLayout.getColumns().getRuntimeValue(
									   controlUserState);
		// Null, zero or negative column counts become 1, so the row-closing test ++cellCount ==
		// columnCount can always be reached. For example, a count of 3 gives three cells per row.
		int columnCount =
			columnCountI != null && columnCountI.intValue() > 0
			? columnCountI.intValue()
			: 1;

		// record the column layout's type so that each child's LayoutWriter
		// can use it if need be.
		InheritableProperties layoutProperties =
			InheritableProperties.copyNewProperties(inheritedProperties);
		// Children inherit from layoutProperties, which carry this layout's class as the layout
		// type for their own writers.
		layoutProperties.setLayoutType(columnLayout.getClass());

		Driver driver = pageInfo.getDriver();

		FormUserState userState = pageInfo.getUserForm();

		Iterator<RuntimeControl> children =
			getLayoutChildren(pageInfo.getUserForm(), runtimeControl,
							  inheritedProperties);
		// This counts the cells in the current row. Zero means no row is open.
		int cellCount = 0;

		while (children.hasNext())
		{
			RuntimeControl child = children.next();

			InheritableProperties childProperties =
				child.inheritProperties(userState, layoutProperties);

			boolean isChildHidden = child.isInHiddenState(userState, childProperties);
			boolean eventMessages = hasEventMessages(child, userState);

			// A hidden child without event messages gets no cell and does not count toward the
			// columns. A hidden child with event messages still gets a cell for its messages, but
			// its outbound is skipped further down.
			if (isChildHidden && !eventMessages)
			{
				// a hidden child still goes through outbound, without a cell
				child.outbound(pageInfo, childProperties, false);
				continue;
			}

			// Rows are opened lazily, so no empty tr is written when the remaining children are
			// all hidden.
			if (cellCount == 0)
			{
				tr.write().newLine().increaseIndent();
			}

			ControlUserState runtimeState =
				child.getRuntimeState(userState, childProperties.isForAllUsers(), false);

			ColumnLayoutCell layoutChild =
				(ColumnLayoutCell) getLayoutCell(child, columnLayout.getLayoutTypeId());

			String tdClass =
				createCellClass(designedLayoutCellClass, child, userState,
								runtimeState, inheritedProperties, layoutChild);

			String tdStyle =
				createCellStyle(pageInfo, designedLayoutCellStyle, child,
								runtimeState, layoutChild);

			// Each rendered child is registered as a layout designer box with its select zone
			// turned off.
			pageInfo.registerDesignerBoxAttribute(
					pageInfo.createBox(child.getControl()).setLayout(
							true).setSelectZone(false));

			String cellAlign =
				getCellHorizontalAlign(controlUserState, runtimeState,
									   columnLayout, layoutChild);

			// The cell's horizontal alignment becomes the td align attribute, and the same raw
			// choice later tells the child whether to fill.
			td.setAlign(LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(
					cellAlign)).setCSS(tdClass, tdStyle).write().
					newLine().increaseIndent();

			// Messages are written inside the cell, before the child's own content.
			writeMessages(pageInfo, child, layoutProperties);

			// Output a hidden validation input element for a child with
			// event messages
			if (eventMessages)
			{
				// The cast relies on hasEventMessages being true only for children that are
				// FieldRuntimeControl instances.
				CommonFieldFunctionality.writeValidationInputIfControlField(
						(FieldRuntimeControl) child, pageInfo.getRequest());
			}

			// The indent is saved so that anything the child's output leaves changed is reset
			// before the td is closed.
			short revertIndent = driver.getIndent();

			if (!isChildHidden)
			{
				// The child is told to stretch horizontally only when its cell alignment is fill.
				child.outbound(pageInfo, childProperties,
							   LayoutHorizontalAlignHandler.isFill(cellAlign));
			}

			// restore the indent level after the child has been written
			driver.setIndent(revertIndent);

			td.newLine().decreaseIndent().writeAfter().newLine();

			// For example, with columnCount 2 and five visible children, two full rows close here
			// and cellCount ends at 1 with the third row open.
			if (++cellCount == columnCount)
			{
				tr.decreaseIndent().writeAfter().newLine();
				cellCount = 0;
			}
		}

		// fill the rest of an incomplete last row with empty cells
		if (cellCount != 0)
		{
			// Continuing that example, one empty td brings cellCount to 2 before the row is
			// closed. When cellCount is 0, the last row was already closed or none was opened.
			for (; cellCount < columnCount; ++cellCount)
			{
				td.write();
				td.writeAfter().newLine();
			}

			tr.decreaseIndent().writeAfter().newLine();
		}
	}

	private String getCellHorizontalAlign(ControlUserState controlUserState,
			ControlUserState runtimeState,
			ColumnLayout layout,
			ColumnLayoutCell layoutChild)
	{
		// This uses the same fallback as vertical alignment: the cell value first, then the
		// layout's cellHAlign when the cell value is null or empty.
		String align = layoutChild.getHAlign().getRuntimeValue(
				runtimeState);

		if (StringUtil.isStringNullOrEmpty(align))
		{
			align = layout.getCellHAlign().getRuntimeValue(controlUserState);
		}

		return align;
	}

	private String createCellStyle(EbasePageInfo pageInfo, String tdStyle, RuntimeControl child,
			ControlUserState runtimeState, ColumnLayoutCell layoutChild)
	{
		// Only null falls back to the layout-wide style, so an empty cell style still replaces it.
		// A null layoutChild keeps the layout-wide style.
		if (layoutChild != null)
		{
			String designedChildCellStyle =
				layoutChild.getLayoutStyle().getRuntimeValue(
						runtimeState);
			tdStyle = designedChildCellStyle != null ? designedChildCellStyle : tdStyle;
		}

		String highlightTableCellStyle = child.getCellHighlightStyle(pageInfo.getRequest());
		// The child's highlight style for this request is appended after the designed style.
		tdStyle = CSSUtil.appendStyles(tdStyle, highlightTableCellStyle);

		return tdStyle;
	}

	private String createCellClass(String designedLayoutCellClass, RuntimeControl child, FormUserState userState,
			ControlUserState runtimeState, InheritableProperties inheritedProperties,
			ColumnLayoutCell layoutChild)
	{
		// Without cell settings, tdClass stays null, so only the override class appended below
		// ends up on the td.
		String tdClass = null;
		if (layoutChild != null)
		{
			String designedChildLayoutCellClass = layoutChild.getLayoutClass().getRuntimeValue(
														  runtimeState);
			tdClass =
					designedChildLayoutCellClass != null ? designedChildLayoutCellClass : designedLayoutCellClass;
		}

		// Child's wrapping table may contain override style for this layout
		// This is uniquely designed by the parent, so we append it to the
		// parent's style settings
		String layoutOverrideClass = StyleWriterUtil.makeClassName(userState, child,
				inheritedProperties, LAYOUT_CLASS);
		tdClass = CSSUtil.appendClasses(tdClass, layoutOverrideClass);

		return tdClass;
  }

	//----------------------------------------------------------------------
	// FINAL METHODS RE: IMPLEMENTING ABSTRACT CUSTOMIZATION METHODS
	//----------------------------------------------------------------------

	@Override
  protected MessageWriter getMessageWriter()
	{
		// A single MessageWriter, created with false, is reused for every write by this writer
		// instance.
		return messageWriter;
	}

}
