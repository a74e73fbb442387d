/*
 * Produces a grid control as an HTML table whose cells are the grid's child controls. writeStyle
 * builds the table rule and also a rule for the grid's cells, keyed with GridCellWriter.SUB_ID,
 * that sets their padding and cell border. writeBefore opens the table and writes a colgroup with
 * one col per column. writeChildren then optionally adds a designer-only dummy row and groups the
 * cells into tr elements by their row number, and writeAfter closes the table. The row grouping
 * relies on children arriving sorted by row, starting at row 1.
 */
package com.evvalio.ufs.runtime.controlWriters.grids;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.ContainerControlWriter;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;
import com.evvalio.ufs.runtime.controls.grids.GridProperties;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 * Writes the styles and the HTML table for a grid control.
 */
public class GridWriter extends ContainerControlWriter implements StyleWriter {

	/**
	 * Suffix for the table's selector and class names.
	 */
	public static final String GRID_SUB_ID = "Grid";

	/**
	 * This will write a style rule for the specified control and property values.
	 */
	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties inheritedProperties) {
		GridProperties props = (GridProperties) runtimeControl.getControlProperties();

		String gridClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,
				GRID_SUB_ID);

		sheet.addStyle(gridClassName, props.getHeight().getRuntimeValue(state),
				new DefaultHandler("height"));

		// border-collapse:collapse is added to the grid rule whatever the property values are.
		sheet.addStyle(gridClassName, "border-collapse:collapse;"); // override border collapse

		String width = props.getWidth().getRuntimeValue(state);
		// Width is skipped when it is null, empty or the word 'Child' in any letter case. For
		// example, '300px' becomes a width declaration, while 'child' adds nothing.
		if (!StringUtil.isStringNullOrEmpty(width) && !"Child".equalsIgnoreCase(width)) {
			sheet.addStyle(gridClassName, width, new DefaultHandler("width"));
		}

		StyleWriterUtil.addBackgroundProperties(sheet, state, gridClassName, props);
		StyleWriterUtil.addBorderProperties(sheet, state, gridClassName, props);
		StyleWriterUtil.addMarginProperties(sheet, state, gridClassName, props);
		StyleWriterUtil.addTextProperties(sheet, state, gridClassName, props);
		// The cell rule is written last, keyed on the grid control but with the cell suffix.
		writeGridCellBordersProperties(sheet, userState, runtimeControl, state, inheritedProperties, props);
	}

	private void writeGridCellBordersProperties(StylingPropertiesSheet sheet, FormUserState userState,
			RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties,
			GridProperties props) {
		// The selector is built from the grid control with GridCellWriter.SUB_ID.
		// GridCellWriter.writeBefore adds a class to each cell from the same parent and suffix.
		String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties,
				GridCellWriter.SUB_ID);
		// Cell padding is forced to zero, and the grid's cell-border properties then supply the
		// borders for the cells.
		sheet.addStyle(className, "padding:0px;");
		StyleWriterUtil.addBorderProperties(sheet, state, className, props.getCellBorder());
	}

	@Override
	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl) {
		// Returns null, so this override yields no designer box. writeBefore registers the base
		// class's box itself, with child drops turned off.
		return null;
	}

	/**
	 * This will write the HTML for the specified control and property.
	 * <p>
	 */
	@Override
	public void writeBefore(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state,
			InheritableProperties properties, boolean fill) throws ControlWriterException {
		FormUserState userState = pageInfo.getUserForm();
		GridProperties gridProperties = (GridProperties) runtimeControl.getControlProperties();
		// dont allow drops to grid
		pageInfo.registerDesignerBoxAttribute(super.createDesignerBoxForControl(pageInfo, runtimeControl)
				.setChildDropzone(false));

		// The table's classes join the general CSS class with the grid-specific class property
		// before makeCSSClass adds the grid suffix.
		String gridClasses = CSSUtil.appendClasses(
				gridProperties.getCssClass().getRuntimeValue(state),
				gridProperties.getGridClass().getRuntimeValue(state)
		);
		String gridStyles = createStyle(gridProperties, state, fill);

		// The control name is written as the table summary; writeAfter clears it again on the same
		// table writer.
		pageInfo.wrapWriter(pageInfo.htmlTableWriter()
						.setSummary(runtimeControl.getCtrl()),
						runtimeControl,
						gridProperties.getRootHtmlElementProperties())
						.setCssClass(
								CSSUtil.makeCSSClass(userState, gridClasses, runtimeControl, properties, GRID_SUB_ID))
						.setStyle(gridStyles)
						.increaseIndent().write().newLine();

		// The colgroup follows the table's opening tag and comes before any row written by
		// writeChildren.
		writeColumnWidths(pageInfo, runtimeControl, state);
	}

	private String createStyle(GridProperties gridProperties, ControlUserState state, boolean fill) {
		String gridStyles = CSSUtil.appendStyles(
				gridProperties.getStyle().getRuntimeValue(state),
				gridProperties.getGridStyle().getRuntimeValue(state)
		);
		// When fill is true, width:100% is appended to the combined general and grid styles.
		return (fill) ? CSSUtil.appendStyles(gridStyles, "width:100%") : gridStyles;
	}

	@Override
	protected void writeChildren(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties properties) throws ControlWriterException {
		GridControl gridControl = (GridControl) runtimeControl.getControl();
		// The dummy row, when written, comes before all real rows.
		insertDummyRowForFlyingSaucerWidthColgroupBug(pageInfo, gridControl);
		if (runtimeControl.hasChildren()) {
			// Starts at 0 so that the first cell always opens a row.
			int previousRow = 0;
			// writes out all the rows and all the td's
			for (RuntimeControl cell : runtimeControl.getChildren()) {
				previousRow = writeTableRowInformation(pageInfo, previousRow, cell);
				cell.outbound(pageInfo, properties, false);
			}
			// Closes the last open row. With no children, no tr is opened or closed here.
			writeRowEnd(pageInfo);
		}
	}

	private void insertDummyRowForFlyingSaucerWidthColgroupBug(EbasePageInfo pageInfo, GridControl gridControl) {
		FormUserState userState = pageInfo.getUserForm();
		// The dummy row is written only in the designer with the designer view shown, or in the
		// styling assistant.
		if ((pageInfo.getFormEngine().isDesigner() && userState.getFormEngine().isShowDesignerView())
                || pageInfo.getFormEngine().isStylingAssistant()) {
			pageInfo.htmlCommentWriter().setCommentLine(
					"Designer view only: Dummy row inserted to preserve correct width with fixed width tables.")
					.write();

			// One tr with border-width 0, holding an empty td for each of the grid's columns.
			pageInfo.htmlTrWriter().setStyle("border-width:0px;").increaseIndent().write().newLine();	
			
			int colCount = gridControl.getColumns();
			for (int i = 0; i < colCount; i++) {
				pageInfo.htmlTdWriter().increaseIndent().write().newLine();
				pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();				
			}
			pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();		
		}
	}

	@Override
	protected void writeAfter(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state,
			InheritableProperties properties) throws ControlWriterException {
		// Resets the summary set in writeBefore, then closes the table and undoes its indent.
		pageInfo.htmlTableWriter().setSummary("").decreaseIndent().writeAfter().newLine();
	}

	private int writeTableRowInformation(EbasePageInfo pageInfo, int previousRow, RuntimeControl cell) throws ControlWriterException {
		// Trace for cells in rows 1, 1, 2: the first cell opens a tr without closing anything,
		// since its row is 1. The second matches the previous row and writes nothing. The third
		// closes row 1 and opens row 2. A cell whose row is not above the previous one stays in
		// the current tr.
		int cellRow = ((GridCellControl) cell.getControl()).getRow();
		if (previousRow < cellRow) {
			if (cellRow != 1) {
				writeRowEnd(pageInfo);
			}
			writeRow(pageInfo);
		}
		return cellRow;
	}

	/**
	 * Starts a new table row.
	 */
	private void writeRow(EbasePageInfo pageInfo) throws ControlWriterException {
		pageInfo.htmlTrWriter().increaseIndent().write().newLine();
	}

	/**
	 * Pairs with writeRow and undoes its indent.
	 */
	private void writeRowEnd(EbasePageInfo pageInfo) throws ControlWriterException {
		pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
	}

	/**
	 * Writes a colgroup with one col per grid column; the column numbers passed to getColumnWidth
	 * start at 1. A width of '120px' becomes the style 'width:120px;', and a null or empty width
	 * writes the col with no style.
	 */
	private void writeColumnWidths(EbasePageInfo pageInfo, RuntimeControl runtimeControl, ControlUserState state) throws ControlWriterException {
		GridControl grid = (GridControl) runtimeControl.getControl();
		pageInfo.htmlColGroupWriter().increaseIndent().write().newLine();
		int colCount = grid.getColumns();
		for (int i = 0; i < colCount; i++) {
			String width = grid.getColumnWidth(state, i + 1);
			pageInfo.htmlColWriter().setStyle(StringUtil.isStringNullOrEmpty(width) ? null : "width:" + width + ";").increaseIndent().write();
		}
		pageInfo.htmlColGroupWriter().decreaseIndent().writeAfter().newLine();
	}

}
