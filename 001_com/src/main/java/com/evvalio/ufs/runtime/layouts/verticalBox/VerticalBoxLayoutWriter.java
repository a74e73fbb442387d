/*
 * Renders a vertical box as an outer one-row, one-cell "surround" table that holds an inner table,
 * with one row per visible child and optional spacer rows between them. writeStyle adds stylesheet
 * rules under selectors built from the same class-name constants that write puts on the elements,
 * so the two paths must stay in step. A cell's alignment, class and style come from the child's
 * layout cell first and fall back to the layout's own values. Hidden children get no row: they
 * write only their messages and a validation input, or their own outbound output. The shared tr
 * and td writers are cleared for each row and closed in reverse order of opening.
 */
package com.evvalio.ufs.runtime.layouts.verticalBox;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.html.TableWriter;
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

import java.util.Iterator;

/**
 * A layout writer for VerticalBoxLayouts.
 *
 */
public class VerticalBoxLayoutWriter extends LayoutWriter 
{

	private MessageWriter messageWriter = new MessageWriter(true, 1);

	/**
	 * These suffixes are used both for stylesheet selectors in writeStyle and for class attributes
	 * in write. Renaming one use without the other breaks the match between rules and elements.
	 */
	private static final String LAYOUT_SURROUND_CLASS = "VerticalBoxLayoutSurround";
	private static final String LAYOUT_CLASS = "VerticalBoxLayout";
	private static final String LAYOUT_CELL_CLASS = "VerticalBoxLayoutCell";
	private static final String LAYOUT_SPACER_CLASS = "layoutSpacer";


	/**
	 * Writes the surround, layout, cell and spacer styles of this layout.
	 */
	@Override
	protected void writeStyle(
			StylingPropertiesSheet sheet,
			FormUserState userState,
			RuntimeControl runtimeControl, 
			ControlUserState state,
			InheritableProperties properties) {

		// The layout-wide alignments are read once with the layout's own state and passed to both
		// the surround styles and the inner table styles.
		VerticalBoxLayout verticalLayout = (VerticalBoxLayout) getLayout(runtimeControl, state);
		String vAlign = verticalLayout.getVAlign().getRuntimeValue(state);
		String hAlign = verticalLayout.getHAlign().getRuntimeValue(state);

		writeSurroundStyles(sheet, userState, runtimeControl, properties, vAlign);

		writeLayoutStyles(sheet, userState, runtimeControl, properties, vAlign, hAlign);

		writeCellStyles(sheet, userState, runtimeControl, state, properties, verticalLayout);

		writeSpacerStyles(sheet, userState, runtimeControl, state, properties, verticalLayout);

	}

	private void writeSpacerStyles(
			StylingPropertiesSheet sheet,
			FormUserState userState,
			RuntimeControl runtimeControl, 
			ControlUserState state, 
			InheritableProperties properties,
			VerticalBoxLayout verticalLayout) {

		String spacerClassName = StyleWriterUtil.makeStyleSheetSelector(
				userState, runtimeControl, properties, LAYOUT_SPACER_CLASS);

		// The spacer size property, looked up by its metadata name, becomes the CSS height of the
		// spacer class that writeSpacer puts on spacer rows.
		sheet.addStyle(state, spacerClassName, verticalLayout, 
				verticalLayout.getSpacerSize().getMetadata().getPropertyName(), "height");

	}

	private void writeCellStyles(StylingPropertiesSheet sheet, FormUserState userState, 
			RuntimeControl runtimeControl, ControlUserState state, InheritableProperties properties,
			VerticalBoxLayout vLayout) {

		// Visits the same children as write, including hidden ones, and adds one cell rule per
		// child under that child's own selector.
		Iterator<RuntimeControl> children = getLayoutChildren(userState, runtimeControl, properties);
		while(children.hasNext()) {

			RuntimeControl child = children.next();
			ControlUserState childState = child.getRuntimeState(userState, properties.isForAllUsers(), false);

			VerticalBoxLayoutCell layoutCell = (VerticalBoxLayoutCell) 
				getLayoutCell(child, vLayout.getLayoutTypeId());

			String className = 
				StyleWriterUtil.makeStyleSheetSelector(userState, child, properties, LAYOUT_CELL_CLASS);

			String style = makeCellStyle(state, vLayout, layoutCell, childState);

			sheet.addStyle(className, style);
		}


	}

	/**
	 * The child cell's VAlign wins, and a null or empty value falls back to the layout's
	 * CellVAlign. For example, a cell value of "" with a layout value of "top" gives "top", which
	 * VerticalAlignHandler then converts to CSS. Horizontal cell alignment is not styled here;
	 * write puts it on the tr align attribute.
	 */
	private String makeCellStyle(ControlUserState layoutState, VerticalBoxLayout vLayout,
			VerticalBoxLayoutCell layoutCell, ControlUserState childState) {

		String align = layoutCell.getVAlign().getRuntimeValue(childState);
		if (StringUtil.isStringNullOrEmpty(align)) {
			align = vLayout.getCellVAlign().getRuntimeValue(layoutState);
		}
		return StyleWriterUtil.convertPropertyValueIntoCssStyle(
				align, VerticalAlignHandler.singleton);
	}

	private void writeLayoutStyles(StylingPropertiesSheet sheet, FormUserState userState, 
			RuntimeControl runtimeControl, InheritableProperties inheritedProperties,
			String vAlign, String hAlign) {

		// The inner table always collapses its borders. It gets width 100% only when hAlign is
		// fill, and height 100% only when vAlign is fill.
		String className = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, 
				LAYOUT_CLASS, "table");

		sheet.addStyle(className, "border-collapse:collapse;");

		if(LayoutHorizontalAlignHandler.isFill(hAlign))
			sheet.addStyle(className, "width:100%;");

		if(LayoutVerticalAlignHandler.isFill(vAlign))
			sheet.addStyle(className, "height:100%;");

	}

	private void writeSurroundStyles(StylingPropertiesSheet sheet, FormUserState userState, 
			RuntimeControl runtimeControl, InheritableProperties inheritedProperties, String vAlign) {

		String surroundClassName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl,
				inheritedProperties, LAYOUT_SURROUND_CLASS, "table");
		// The surround table and its td share one class name. The separate "table" and "td"
		// selectors let them carry different rules.
		sheet.addStyle(surroundClassName, getSurroundStyle(runtimeControl, userState) );

		String surroundTDName = StyleWriterUtil.makeStyleSheetSelector(userState, runtimeControl, inheritedProperties, 
				LAYOUT_SURROUND_CLASS, "td");

		sheet.addStyle(surroundTDName, "height:100%;"); 

		// When vAlign is fill, the inner table stretches through its own height rule instead.
		// Otherwise the alignment goes on the full-height surround td, which positions the inner
		// table inside it.
		if(!LayoutVerticalAlignHandler.isFill(vAlign))
			sheet.addStyle(surroundTDName, vAlign, LayoutVerticalAlignHandler.singleton);

	}

	private String getSurroundStyle(RuntimeControl runtimeControl, FormUserState userState) {

		// Only a PanelRuntimeControl in min-width mode drops width 100%, so its surround shrinks
		// to its content; any other control makes the surround stretch.
		boolean isMinWidthPanelControl = 
			runtimeControl instanceof PanelRuntimeControl &&
			((PanelRuntimeControl)runtimeControl).isMinWidth(userState);

		return isMinWidthPanelControl ? 
				"border-collapse:collapse;height:100%;" : 
				"border-collapse:collapse;height:100%;width:100%;";
	}

	@Override
	public void write(EbasePageInfo pageInfo, RuntimeControl runtimeControl, 
			ControlUserState state,	
			InheritableProperties inheritedProperties) 
	throws ControlWriterException 
	{

		// Opens the surround table, row and cell, then the inner table, then writes the children's
		// rows, and finally closes all four.
		VerticalBoxLayout verticalLayout = (VerticalBoxLayout) getLayout(runtimeControl, state);

		TableWriter table = pageInfo.htmlTableWriter();
		TrWriter tr = pageInfo.htmlTrWriter();
		TdWriter td = pageInfo.htmlTdWriter();

		writeSurroundTableOpen(pageInfo.getUserForm(), runtimeControl, inheritedProperties, table, tr, td);

		writeTable(pageInfo.getUserForm(), runtimeControl, state, inheritedProperties, verticalLayout, table);

		writeChildren(pageInfo, runtimeControl, state, verticalLayout, inheritedProperties, tr, td);

		// End tables
		table.decreaseIndent().writeAfter().newLine();
		// The inner table was closed on the previous line; these calls close the surround td, tr
		// and table. The one table writer serves both tables, so each writeAfter must follow the
		// indent changes made when the tables were opened.
		td.decreaseIndent().writeAfter().newLine();
		tr.decreaseIndent().writeAfter().newLine();
		table.decreaseIndent().writeAfter().newLine();
	}

	private void writeSurroundTableOpen(FormUserState userState, RuntimeControl runtimeControl, 
			InheritableProperties properties, TableWriter table, TrWriter tr, TdWriter td) {

		// makeClassName gives the class attribute value, while writeStyle builds the matching
		// selector with makeStyleSheetSelector and the same constant.
		String surroundClassName = StyleWriterUtil.makeClassName(userState, runtimeControl, properties, LAYOUT_SURROUND_CLASS);

		table.setSummary("").setCssClass(surroundClassName).write()
		.newLine().increaseIndent();
		tr.write().newLine().increaseIndent();
		td.setCssClass(surroundClassName).write().newLine().increaseIndent();

	}

	private void writeTable(FormUserState userState, RuntimeControl runtimeControl, 
			ControlUserState state, InheritableProperties properties,
			VerticalBoxLayout verticalLayout, TableWriter table) {

		// The designer's table class comes first and the generated class is appended. The align
		// attribute is HAlign converted by the horizontal align handler, and the style comes from
		// TableStyle.
		String designedTableClass = verticalLayout.getTableClass().getRuntimeValue(state);
		String assistantClass = StyleWriterUtil.makeClassName(userState, runtimeControl, properties, LAYOUT_CLASS);
		String align = verticalLayout.getHAlign().getRuntimeValue(state);

		table.setSummary("").setAlign(
				LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(align))
				.setStyle(verticalLayout.getTableStyle().getRuntimeValue(state))
				.setCssClass(CSSUtil.appendClasses(designedTableClass, assistantClass))
				.write().newLine().increaseIndent();
	}


	private void writeChildren(EbasePageInfo pageInfo, RuntimeControl runtimeControl, 
			ControlUserState state, VerticalBoxLayout verticalLayout,
			InheritableProperties properties, TrWriter tr, TdWriter td) throws ControlWriterException {

		String designedLayoutCellClass = verticalLayout.getLayoutClass().getRuntimeValue(state);
		String designedLayoutCellStyle = verticalLayout.getLayoutStyle().getRuntimeValue(state);

		FormUserState userState = pageInfo.getUserForm();
		Driver driver = pageInfo.getDriver();

		//Format children

		Iterator<RuntimeControl> children = getLayoutChildren(userState, runtimeControl, properties);

		InheritableProperties layoutProperties = 
			InheritableProperties.copyNewProperties(properties);
		// Children inherit from this copy, which records this layout's class as the layout type.
		// writeSpacer also uses it for the spacer class name.
		layoutProperties.setLayoutType(verticalLayout.getClass());

		while(children.hasNext()){
			// The row and cell writers are shared across iterations, so they are cleared first;
			// otherwise the previous row's align, class or style would carry over.
			tr.clear();
			td.clear();
			RuntimeControl child = children.next();

			InheritableProperties childProperties = child.inheritProperties(userState, layoutProperties);
			boolean isChildHidden = child.isInHiddenState(userState, childProperties);

			// if hidden and there are event messages for this child and its
			// children, then we have to show the hidden fields in the tree that
			// have event messages

			if(!isChildHidden) {

				ControlUserState childState = 
					child.getRuntimeState(userState, childProperties.isForAllUsers(), false);

				// Cast on the layout cell registered for this layout's type id.
				VerticalBoxLayoutCell layoutChild = (VerticalBoxLayoutCell) getLayoutCell(
						child, verticalLayout.getLayoutTypeId());

				//Output messages if any.

				writeMessages(pageInfo, child, properties);

				//Write the tr
				String cellAlign = getCellHorizontalAlign(state, verticalLayout, layoutChild, childState);
				// Messages for the child were written just above, before its row opens. The row's
				// align is the cell HAlign, falling back to the layout's CellHAlign, converted to
				// an HTML value.
				openRow(tr, LayoutHorizontalAlignHandler.singleton.getCSSValueForUserChoice(cellAlign));

				//Write the td
				openCell(pageInfo, td, designedLayoutCellClass, designedLayoutCellStyle, child,
						childState, childProperties, layoutChild);

				short revertIndent = driver.getIndent();

				// When the resolved cell alignment counts as fill, the child is asked to stretch.
				// The indent is restored afterwards because the child's own writing may change it.
				child.outbound(pageInfo, childProperties, LayoutHorizontalAlignHandler.isFill(cellAlign));
				driver.setIndent(revertIndent);

				//End Tds
				td.newLine().decreaseIndent().writeAfter().newLine();
				// The td was closed on the line above; this closes the child's row.
				tr.decreaseIndent().writeAfter().newLine();

				// The spacer depends on whether any child remains, not on whether the next child
				// is visible, so a spacer can come before a hidden child that writes no row.
				writeSpacer(pageInfo.getUserForm(), runtimeControl, state, 
						layoutProperties, verticalLayout, tr, td, children);

			}
			else{
				//Hidden but messages
				if(hasEventMessages(child, userState)){
					writeMessages(pageInfo, child, properties);
					// The cast requires a hidden child with event messages to be a
					// FieldRuntimeControl.
					CommonFieldFunctionality.writeValidationInputIfControlField(
							(FieldRuntimeControl) child, 
							pageInfo.getRequest());
				}
				//Hidden one
				else{
					// No row or cell is opened here, so any output the hidden child writes goes
					// straight into the inner table.
					child.outbound(pageInfo, childProperties, false);
				}

			}

		}
	}

	/**
	 * Treats null and empty as unset. For example, a cell HAlign of null with a layout CellHAlign
	 * of "center" returns "center".
	 */
	private String getCellHorizontalAlign(ControlUserState layoutState, VerticalBoxLayout layout, VerticalBoxLayoutCell layoutChild, 
			ControlUserState childState) {

		String align = layoutChild.getHAlign().getRuntimeValue(childState);
		if (StringUtil.isStringNullOrEmpty(align)) {
			align = layout.getCellHAlign().getRuntimeValue(layoutState);
		}
		return align;

	}

	private void openRow(TrWriter tr, String cellAlign) {
		tr.setAlign(cellAlign).write().newLine()
		.increaseIndent();
	}

	private void openCell(EbasePageInfo pageInfo, TdWriter td, String designedLayoutCellClass,
			String designedLayoutCellStyle, RuntimeControl child, ControlUserState state, 
			InheritableProperties childProperties,
			VerticalBoxLayoutCell layoutChild) {

		String tdClass = createCellClass(pageInfo.getUserForm(), designedLayoutCellClass, child, 
				state, childProperties, layoutChild);

		String tdStyle = createCellStyle(pageInfo, designedLayoutCellStyle, child, state, layoutChild);

		pageInfo.registerDesignerBoxAttribute(
				pageInfo.createBox(child.getControl()).setLayout(true).setSelectZone(false));
		
		// The designer box for the child's control is registered as a layout box that is not a
		// select zone, just before the td tag is written with the resolved class and style.
		td.setCSS(tdClass,tdStyle).write().newLine().increaseIndent();
		
		
	}

	private void writeSpacer(FormUserState userState, RuntimeControl runtimeControl, 
			ControlUserState state, InheritableProperties properties,
			VerticalBoxLayout layout,
			TrWriter tr, TdWriter td, Iterator<RuntimeControl> children)  {
		
		String spacerClassName = StyleWriterUtil.makeClassName(
				userState, runtimeControl, properties, LAYOUT_SPACER_CLASS);

		String spacerSize = layout.getSpacerSize().getRuntimeValue(state);
		// A spacer row is written only when SpacerSize is non-empty and another child follows. It
		// holds one empty td, and its height comes from the rule added in writeSpacerStyles.
		if (!StringUtil.isStringNullOrEmpty(spacerSize) && children.hasNext()){
			tr.clear();td.clear();
			tr.setCssClass(spacerClassName).write();
			td.write().writeAfter();
			tr.writeAfter();
		}
	}

	private String createCellStyle(EbasePageInfo pageInfo, String designedLayoutCellStyle,
			RuntimeControl child,
			ControlUserState state, VerticalBoxLayoutCell layoutChild) {

		String tdStyle = designedLayoutCellStyle;

		if(layoutChild != null){
			String designedChildCellStyle = layoutChild.getLayoutStyle().getRuntimeValue(state);
			// Any non-null child style replaces the layout-wide style, even an empty one, unlike
			// the alignment fallbacks, which treat empty as unset. The child's highlight style is
			// then appended.
			tdStyle = designedChildCellStyle != null ?  designedChildCellStyle : 
				designedLayoutCellStyle;
		}
		
		String highlightTableCellStyle = child.getCellHighlightStyle(pageInfo.getRequest()); 
		tdStyle = CSSUtil.appendStyles(tdStyle, highlightTableCellStyle);
		return tdStyle;
	}

	private String createCellClass(FormUserState userState, String designedLayoutCellClass,
			RuntimeControl child,
			ControlUserState childState, InheritableProperties childProperties,
			VerticalBoxLayoutCell layoutChild) {

		String tdClass = null;
		if (layoutChild != null) {
			String designedChildLayoutCellClass = layoutChild.getLayoutClass().getRuntimeValue(childState);
			// With no layout cell, tdClass stays null and the layout-wide class is not used.
			// Otherwise a non-null child class replaces the layout-wide class.
			tdClass = designedChildLayoutCellClass != null ? designedChildLayoutCellClass : 
				designedLayoutCellClass;
		}

		String layoutOverrideClass = 
			StyleWriterUtil.makeClassName(userState, child, childProperties, LAYOUT_CELL_CLASS);

		// The generated per-child cell class is always present, either alone or appended after the
		// designer class. For example, a designer class "a" gives "a" followed by the generated
		// name.
		if(StringUtil.isStringNullOrEmpty(tdClass))
			tdClass = layoutOverrideClass;
		else 
			tdClass = CSSUtil.appendClasses(tdClass, layoutOverrideClass);

		return tdClass;
	}

	@Override
	protected MessageWriter getMessageWriter() {
		return this.messageWriter;
	}


}
