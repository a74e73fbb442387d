/*
 * Renders a container's children as rows of an HTML table with three columns (label, editor, info)
 * and writes the stylesheet rules those rows use. writeStyle finds the container's FieldLayout and
 * decides once whether cells are spaced. It then writes rules for the surround table, the layout
 * table, the layout-wide cell types and, per child, the override cell types. The border rules it
 * picks depend on whether cells are spaced. write walks the children in order: inline-capable
 * children with their new-line flag off are gathered into the pending FieldLineWriter, and other
 * children either start a new line or are written as a full-width row by FullWidthWriter. The
 * private class and style getters merge layout-level settings with each child's own cell settings.
 */
package com.evvalio.ufs.runtime.layouts.field;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.Driver;
import com.evvalio.html.pagewriter.html.TdWriter;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.TextValue;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldEditWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldInfoWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldLabelWriter;
import com.evvalio.ufs.runtime.controlWriters.messages.MessageWriter;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.layouts.LayoutVerticalAlignHandler;
import com.evvalio.ufs.runtime.layouts.LayoutWriter;
import com.evvalio.ufs.runtime.runtimeControls.ContainerRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonFieldFunctionality;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldWriterCallback;
import com.evvalio.ufs.runtime.runtimeControls.panels.PanelRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.BorderStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.VerticalAlignHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;
import com.evvalio.ufs.texts.TextReference;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("PMD.ExcessiveClassLength")
public class FieldLayoutWriter extends LayoutWriter {
	/**
	 * Each sub-ID is a suffix given to StyleWriterUtil.makeStyleSheetSelector and makeClassName,
	 * so the rule written in writeStyle and the class written into the HTML in write are built
	 * from the same parts. These layout-level IDs are always combined with the container control.
	 */
	public static final String LAYOUT_SURROUND_ID = "FieldLayoutSurround";
	public static final String LAYOUT_SUB_ID = "FieldLayout";
	public static final String LAYOUT_ROW_SUB_ID = "FieldLayoutRow";
	public static final String LABEL_SUB_ID = "FieldLayoutLabel";
	public static final String EDITOR_SUB_ID = "FieldLayoutEditor";
	public static final String EDITOR_NO_INFO_SUB_ID = "FieldLayoutEditorSpan";
	public static final String INFO_SUB_ID = "FieldLayoutInfo";
	public static final String FULL_WIDTH_SUB_ID = "FieldLayoutFullWidth";

	/**
	 * The override IDs are combined with the child control instead of the container. Each child's
	 * cells therefore carry a second class that matches the per-child rules written by
	 * writeCellStyles. That class is appended after the layout-level one.
	 */
	public static final String LABEL_OVERRIDE_SUB_ID = "FieldLayoutOverrideLabel";
	public static final String EDITOR_OVERRIDE_SUB_ID = "FieldLayoutOverrideEditor";
	public static final String EDITOR_NO_INFO_OVERRIDE_SUB_ID = "FieldLayoutOverrideEditorSpan";
	public static final String INFO_OVERRIDE_SUB_ID = "FieldLayoutOverrideInfo";
	public static final String FULL_WIDTH_OVERRIDE_SUB_ID = "FieldLayoutOverrideFullWidth";
	public static final String LAYOUT_ROW_OVERRIDE_SUB_ID = "FieldLayoutOverrideRow";

	/**
	 * One instance of each part writer is kept per layout writer and reused for every field in
	 * every line. labelWriter is also reached from writeLabelInSpan, which the inner
	 * SameLineFieldWriter calls.
	 */
	private FieldLabelWriter labelWriter = new FieldLabelWriter();
	private FieldEditWriter entryWriter = new FieldEditWriter();
	private FieldInfoWriter infoWriter = new FieldInfoWriter();
	/**
	 * Shared by writeMessages and handed out by getMessageWriter, so the messages written here and
	 * those asked for through the superclass come from the same instance.
	 */
	private MessageWriter messageWriter = new MessageWriter(true, Integer.valueOf(3));

	/**
	 * Writes the styles needed by the layout.
	 */
	@Override
	protected void writeStyle(StylingPropertiesSheet sheet,
			FormUserState userState, RuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties ip) {

		// Both casts assume the control is a container whose layout is a FieldLayout; any other
		// type fails here with a ClassCastException.
		ContainerRuntimeControl crc =
			(ContainerRuntimeControl) runtimeControl;
		FieldLayout layout =
			(FieldLayout) crc.getLayout(null);

		String vAlign = layout.getVAlign().getRuntimeValue(state);

		// Computed once and passed to all three writers, so that the table's border-collapse, the
		// surround borders and the per-cell border scheme all follow the same spacing decision.
		boolean areCellsSpaced = areCellsSpaced(state, layout);

		writeSurroundStyles(sheet, userState, runtimeControl,
				state, ip, layout, vAlign, areCellsSpaced);

		// The layout-wide rules are written before writeCellStyles adds the per-child override
		// rules.
		writeLayoutStyles(sheet, runtimeControl, userState, state, ip, layout,
				vAlign, areCellsSpaced);

		writeCellStyles(sheet, userState, runtimeControl, state, ip, layout,
				areCellsSpaced);
	}

    /**
     * Writes the rules for the layout table, its rows and the layout-wide full-width, label,
     * editor and info cells, then the border rules for those cells.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
	private void writeLayoutStyles(StylingPropertiesSheet sheet,
			RuntimeControl runtimeControl, FormUserState userState, ControlUserState state,
			InheritableProperties ip, FieldLayout fieldLayout,
            String vAlign, boolean areCellsSpaced) {

		String selector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, LAYOUT_SUB_ID);
		// The table always takes the full width. border-collapse is added only when cells are not
		// spaced, because collapsed borders leave no room between cells for the spacing to show.
		sheet.addStyle(selector, "width:100%;");
        if(!areCellsSpaced) {
            sheet.addStyle(selector, "border-collapse:collapse;");
        }
        // With fill vertical alignment the table itself stretches to full height; write also
        // leaves out the surround table in that case.
        if (LayoutVerticalAlignHandler.isFill(vAlign)) {
            sheet.addStyle(selector, "height:100%;");
        }

		String rowsSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, LAYOUT_ROW_SUB_ID);
		// The layout's background properties go on every row, not on the table, so a per-child row
		// override can replace them for a single row.
		StyleWriterUtil.addBackgroundProperties(sheet, state, rowsSelector, fieldLayout);

		// The layout's cell padding acts as the default "all sides" padding for every layout-wide
		// cell type. Through determineValue, a cell type's own non-empty all-padding takes its
		// place.
		EBValue<String> paddingData = fieldLayout.getCellPadding();

		String fullWidthSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, FULL_WIDTH_SUB_ID);
		// Full-width cells get no background here because null is passed, only padding and
		// vertical alignment.
		writeProperties(sheet, state, fullWidthSelector, null,
				fieldLayout.getFullWidthPadding(), paddingData,
				fieldLayout.getFullWidthVAlign());

		String labelSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, LABEL_SUB_ID);
		writeProperties(sheet, state, labelSelector, fieldLayout.getLabelBackground(),
				fieldLayout.getLabelPadding(), paddingData,
				fieldLayout.getLabelVAlign());

		String editorSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, EDITOR_SUB_ID);
		writeProperties(sheet, state, editorSelector, fieldLayout.getEditorBackground(),
				fieldLayout.getEditorPadding(), paddingData,
				fieldLayout.getEditorVAlign());

		// The no-info editor selector gets no padding, background or alignment; it is only used
		// for the right-edge border rules in writeBordersNoCellSpacing.
		String selectorNoInfo = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, EDITOR_NO_INFO_SUB_ID);

		String infoSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
						runtimeControl, ip, INFO_SUB_ID);
		writeProperties(sheet, state, infoSelector, fieldLayout.getInfoBackground(),
				fieldLayout.getInfoPadding(), paddingData,
				fieldLayout.getInfoVAlign());

		// The full-width selector is passed as the outer selector, so full-width cells are the
		// ones that take all four border sides.
		writeBorderStyles(sheet, state, fieldLayout, fullWidthSelector, editorSelector,
                        selectorNoInfo, infoSelector, labelSelector, areCellsSpaced);
	}

	/**
	 * Adds the background only when one is given, then the padding (falling back to
	 * defaultPadding), then the vertical alignment through VerticalAlignHandler.
	 */
	private void writeProperties(StylingPropertiesSheet sheet, ControlUserState state,
			String selector, BackgroundStyleProperties bgProps,
			PaddingStyleProperties padProps,	EBValue<String> defaultPadding,
			EBValue<String> cellData) {
		if (null != bgProps) {
			StyleWriterUtil.addBackgroundProperties(sheet, state, selector, bgProps);
		}
		writePadding(sheet, state, selector, padProps,  defaultPadding);
		sheet.addStyle(selector, cellData.getRuntimeValue(state), new VerticalAlignHandler());
	}

	/**
	 * Writes the padding shorthand before the four sides. The shorthand may fall back to
	 * defaultPadding, but the side values come only from padProps. Example: all-padding empty,
	 * default "4px" and top "2px" give padding 4px followed by padding-top 2px.
	 */
	private void writePadding(StylingPropertiesSheet sheet, ControlUserState state,
			String selector, PaddingStyleProperties padProps,
			EBValue<String> defaultPadding) {

		sheet.addStyle(selector,
				determineValue(state, padProps.getAllPadding(), defaultPadding), new DefaultHandler("padding"));
		sheet.addStyle(selector,
				padProps.getTopPadding().getRuntimeValue(state), new DefaultHandler("padding-top"));
		sheet.addStyle(selector,
				padProps.getBottomPadding().getRuntimeValue(state), new DefaultHandler("padding-bottom"));
		sheet.addStyle(selector,
				padProps.getLeftPadding().getRuntimeValue(state), new DefaultHandler("padding-left"));
		sheet.addStyle(selector,
				padProps.getRightPadding().getRuntimeValue(state), new DefaultHandler("padding-right"));
	}

	/**
	 * Returns the first non-empty of the two runtime values, or null when both are null or empty,
	 * so an empty string never reaches the sheet as a padding value. Example: override "" and
	 * global "5px" give "5px".
	 */
	private String determineValue(ControlUserState state, EBValue<String> overrideValue, EBValue<String> globalValue) {
		String value = overrideValue.getRuntimeValue(state);
		if (!StringUtil.isStringNullOrEmpty(value)) {
			return value;
		} else {
			value = globalValue.getRuntimeValue(state);
			if (!StringUtil.isStringNullOrEmpty(value)) {
				return value;
			}
		}
		return null;
	}

    /**
     * Treats any non-empty spacing that does not start with "0", or that contains a decimal point,
     * as spaced. Examples: "2px" gives true, "0" and "0px" give false, "0.5px" gives true, and
     * null or empty gives false.
     */
    private boolean areCellsSpaced(ControlUserState state, FieldLayout fieldLayout) {
        String cellSpacing = fieldLayout.getCellSpacing().getRuntimeValue(state);
        if(!StringUtil.isStringNullOrEmpty(cellSpacing)) {
            if(!cellSpacing.startsWith("0") || cellSpacing.contains(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by the layout-wide rules (props is the layout) and the per-child rules (props is the
     * child's cell). Nothing is written when the border style is empty or "None" in any case.
     */
    private void writeBorderStyles(StylingPropertiesSheet sheet, ControlUserState state,
            BorderStyleProperties props, String selector, String editorSelector, String selectorNoInfo,
            String infoSelector, String labelSelector, boolean areCellsSpaced) {

        String style = props.getBorderStyle().getRuntimeValue(state);
        if(!StringUtil.isStringNullOrEmpty(style) && !"None".equalsIgnoreCase(style)) {
            if(areCellsSpaced) {
                writeBordersCellSpacing(sheet, state, props, selector, labelSelector,
                        editorSelector, infoSelector);
            } else {
                writeBordersNoCellSpacing(sheet, state, props, selector, editorSelector,
                        selectorNoInfo, infoSelector, labelSelector, style);
            }
        }
    }

    /**
     * In spaced mode every cell type, including full width, gets the complete border set. Each
     * cell then draws its own box, with the spacing showing between the boxes.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    private void writeBordersCellSpacing(StylingPropertiesSheet sheet, ControlUserState state, BorderStyleProperties props,
            String selector, String labelSelector, String editorSelector, String infoSelector) {
        StyleWriterUtil.addBorderProperties(sheet, state, selector, props);
        StyleWriterUtil.addBorderProperties(sheet, state, labelSelector, props);
        StyleWriterUtil.addBorderProperties(sheet, state, editorSelector, props);
        StyleWriterUtil.addBorderProperties(sheet, state, infoSelector, props);
    }

    // Without cell spacing the cells don't get full borders; instead each cell
    // gets selective thicknesses, styles and colours so that together they
    // look like a border around the row.
    @SuppressWarnings("PMD.ExcessiveParameterList")
    private void writeBordersNoCellSpacing(StylingPropertiesSheet sheet,
                ControlUserState state, BorderStyleProperties props, String selector, String editorSelector, String selectorNoInfo,
                String infoSelector, String labelSelector, String borderStyle) {

        // Each side uses its own width when it is non-empty and otherwise the general border
        // width. Example: general "1px" and left "" give left "1px".
        String leftBorderThickness = StyleWriterUtil.determineValue(state, props.getLeftBorderWidth(),
            props.getBorderWidth());
        // The side flags decide which cell selectors later get a width, a colour and a style for
        // that side.
        boolean isLeft = isBorderSet(leftBorderThickness);

        String rightBorderThickness = StyleWriterUtil.determineValue(state, props.getRightBorderWidth(),
            props.getBorderWidth());
        boolean isRight = isBorderSet(rightBorderThickness);

        String topBorderThickness = StyleWriterUtil.determineValue(state, props.getTopBorderWidth(),
            props.getBorderWidth());
        boolean isTop = isBorderSet(topBorderThickness);

        String bottomBorderThickness = StyleWriterUtil.determineValue(state, props.getBottomBorderWidth(),
            props.getBorderWidth());
        boolean isBottom = isBorderSet(bottomBorderThickness);

        // Widths are written first, then colour and style, and only for the selectors whose sides
        // are set.
        addBorderThicknessStyles(sheet, selector, editorSelector, selectorNoInfo, infoSelector, labelSelector, leftBorderThickness,
                isLeft, rightBorderThickness, isRight, topBorderThickness, isTop, bottomBorderThickness, isBottom);
        addBorderStyleAndColourStyles(sheet, state, props, selector, editorSelector, selectorNoInfo, infoSelector,
                labelSelector, borderStyle, isLeft, isRight, isTop, isBottom);
    }

    /**
     * Colour and style go only to selectors that can receive a width. Full width takes any side;
     * label takes left, top and bottom; editor takes top and bottom; info takes right, top and
     * bottom; the no-info editor takes right only. Example: only a right border gives colour and
     * style to full width, info and no-info editor, and none to label or editor.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    private void addBorderStyleAndColourStyles(StylingPropertiesSheet sheet, ControlUserState state,
            BorderStyleProperties props, String selector, String editorSelector, String selectorNoInfo, String infoSelector,
            String labelSelector, String borderStyle, boolean isLeft, boolean isRight, boolean isTop, boolean isBottom) {

        String bColour = props.getBorderColor().getRuntimeValue(state);

        if(isLeft || isTop || isBottom || isRight) {
            //add border styles
            sheet.addStyle(selector, bColour, new DefaultHandler("border-color"));
            sheet.addStyle(selector, borderStyle, new BorderStyleHandler());
        }

        if(isLeft || isTop || isBottom) {
            sheet.addStyle(labelSelector, bColour, new DefaultHandler("border-color"));
            sheet.addStyle(labelSelector, borderStyle, new BorderStyleHandler());
        }

        if(isTop || isBottom) {
            sheet.addStyle(editorSelector, bColour, new DefaultHandler("border-color"));
            sheet.addStyle(editorSelector, borderStyle, new BorderStyleHandler());
        }

        if(isRight || isTop || isBottom) {
            sheet.addStyle(infoSelector, bColour, new DefaultHandler("border-color"));
            sheet.addStyle(infoSelector, borderStyle, new BorderStyleHandler());
        }

        // The no-info class is added to the editor cell only when it spans the info column, so
        // that cell takes the right edge that the info cell would otherwise draw.
        if(isRight) {
            sheet.addStyle(selectorNoInfo, bColour, new DefaultHandler("border-color"));
            sheet.addStyle(selectorNoInfo, borderStyle, new BorderStyleHandler());
        }
    }

    /**
     * Resets every selector except no-info to a zero width, then sets widths per side. The no-info
     * selector needs no reset because it only appears on a cell that also carries the editor
     * class, which is reset.
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    private void addBorderThicknessStyles(StylingPropertiesSheet sheet, String selector,
            String editorSelector, String selectorNoInfo, String infoSelector, String labelSelector,
            String leftBorderThickness, boolean isLeft, String rightBorderThickness,
            boolean isRight, String topBorderThickness, boolean isTop, String bottomBorderThickness,
            boolean isBottom) {
        //set thickness to 0 to begin with so that all sides have no border thickness
        sheet.addStyle(selector, "0px", new DefaultHandler("border-width"));
        sheet.addStyle(labelSelector, "0px", new DefaultHandler("border-width"));
        sheet.addStyle(editorSelector, "0px", new DefaultHandler("border-width"));
        sheet.addStyle(infoSelector, "0px", new DefaultHandler("border-width"));

        //now set the border widths
        if(isLeft) {
            sheet.addStyle(selector, leftBorderThickness, new DefaultHandler("border-left-width"));
            sheet.addStyle(labelSelector, leftBorderThickness, new DefaultHandler("border-left-width"));
        }
        if(isRight) {
            sheet.addStyle(selector, rightBorderThickness, new DefaultHandler("border-right-width"));
            // The right edge goes on the info cell and also on a merged editor cell through its
            // no-info class, so the row is closed on the right whether or not the info cell
            // exists.
            sheet.addStyle(selectorNoInfo, rightBorderThickness, new DefaultHandler("border-right-width"));
            sheet.addStyle(infoSelector, rightBorderThickness, new DefaultHandler("border-right-width"));
        }
        if(isTop) {
            sheet.addStyle(selector, topBorderThickness, new DefaultHandler("border-top-width"));
            sheet.addStyle(labelSelector, topBorderThickness, new DefaultHandler("border-top-width"));
            sheet.addStyle(editorSelector, topBorderThickness, new DefaultHandler("border-top-width"));
            sheet.addStyle(infoSelector, topBorderThickness, new DefaultHandler("border-top-width"));
        }
        if(isBottom) {
            sheet.addStyle(selector, bottomBorderThickness, new DefaultHandler("border-bottom-width"));
            sheet.addStyle(labelSelector, bottomBorderThickness, new DefaultHandler("border-bottom-width"));
            sheet.addStyle(editorSelector, bottomBorderThickness, new DefaultHandler("border-bottom-width"));
            sheet.addStyle(infoSelector, bottomBorderThickness, new DefaultHandler("border-bottom-width"));
        }
    }

    /**
     * Only the exact text "0px" (any case) counts as no border, besides null or empty; any other
     * value, "0" included, counts as set.
     */
    private boolean isBorderSet(String thickness) {
        if (!StringUtil.isStringNullOrEmpty(thickness) && !"0px".equalsIgnoreCase(thickness)) {
            return true;
        }
        return false;
    }

	/**
	 * Writes the surround table's rules and those of its single cell. write emits that surround
	 * only when the vertical alignment is not fill.
	 */
	@SuppressWarnings("PMD.ExcessiveParameterList")
	private void writeSurroundStyles(StylingPropertiesSheet sheet,
			FormUserState userState, RuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties ip, FieldLayout layout,
			String vAlign, boolean areCellsSpaced) {

		String selector = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, LAYOUT_SURROUND_ID);
		// getSurroundStyle always collapses borders and fills the height; it fills the width
		// unless the control is a min-width panel.
		sheet.addStyle(selector, getSurroundStyle(runtimeControl, userState));
        // In spaced mode the layout's own border and background also go on the surround table; in
        // collapsed mode the border is built from the cells instead.
        if(areCellsSpaced) {
            StyleWriterUtil.addBorderProperties(sheet, state, selector, layout);
      	    StyleWriterUtil.addBackgroundProperties(sheet, state, selector, layout);
        }

		String selectorTd = StyleWriterUtil.makeStyleSheetSelector(userState,
				runtimeControl, ip, LAYOUT_SURROUND_ID, "td");
		sheet.addStyle(selectorTd, "height:100%;width:100%");
		// The surround cell carries the vertical alignment that positions the inner table. With
		// fill, the inner table takes height:100% instead.
		if (!LayoutVerticalAlignHandler.isFill(vAlign)) {
			sheet.addStyle(selectorTd, vAlign, LayoutVerticalAlignHandler.singleton);
		}
	}

    /**
     * A panel that reports min width in this user state drops width:100%, so the surround can
     * shrink to its content. Any other control fills the width.
     */
    private String getSurroundStyle(RuntimeControl runtimeControl, FormUserState userState) {
        boolean isMinWidthPanelControl = runtimeControl instanceof PanelRuntimeControl && ((PanelRuntimeControl) runtimeControl).isMinWidth(userState);
        return isMinWidthPanelControl ? "border-collapse:collapse;height:100%;" : "border-collapse:collapse;height:100%;width:100%;";
    }

    @SuppressWarnings("PMD.ExcessiveParameterList")
	private void writeCellStyles(StylingPropertiesSheet sheet, FormUserState userState,
			RuntimeControl runtimeControl, ControlUserState state, InheritableProperties ip,
			FieldLayout fieldLayout, boolean areCellsSpaced) {
		// Walks the same children that write renders, in the same order. For each child it writes
		// override rules under selectors built from that child, using the child's FieldLayoutCell
		// in place of the layout.
		Iterator<RuntimeControl> iter =
					getLayoutChildren(userState, runtimeControl, ip);
		while (iter.hasNext()) {
			RuntimeControl rc = iter.next();
			FieldLayoutCell layoutCell =
				(FieldLayoutCell) getLayoutCell(rc, fieldLayout.getLayoutTypeId());

			String selector = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, LAYOUT_ROW_OVERRIDE_SUB_ID);
			// Row and cell overrides mirror the layout-wide rules in writeLayoutStyles. The
			// difference is that padding comes only from the cell, with no cell-padding default.
			StyleWriterUtil.addBackgroundProperties(sheet, state, selector, layoutCell);
			String fullWidthSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, FULL_WIDTH_OVERRIDE_SUB_ID);
			writeCellProperties(sheet, state, fullWidthSelector, null,
					layoutCell.getFullWidthPadding(),
					layoutCell.getFullWidthVAlign());

			String labelSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, LABEL_OVERRIDE_SUB_ID);
			writeCellProperties(sheet, state, labelSelector, layoutCell.getLabelBackground(),
					layoutCell.getLabelPadding(),
					layoutCell.getLabelVAlign());

			String editorSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, EDITOR_OVERRIDE_SUB_ID);
			writeCellProperties(sheet, state, editorSelector,
					layoutCell.getEditorBackground(),
					layoutCell.getEditorPadding(),
					layoutCell.getEditorVAlign());

			String selectorNoInfo = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, EDITOR_NO_INFO_OVERRIDE_SUB_ID);

			String infoSelector = StyleWriterUtil.makeStyleSheetSelector(userState,
					rc, ip, INFO_OVERRIDE_SUB_ID);
			writeCellProperties(sheet, state, infoSelector, layoutCell.getInfoBackground(),
					layoutCell.getInfoPadding(),
					layoutCell.getInfoVAlign());

   			// The child's cell is the source of the border properties. The spacing flag is still
   			// the layout's, so per-child borders use the same scheme as the layout.
   			writeBorderStyles(sheet, state, layoutCell, fullWidthSelector, editorSelector,
					selectorNoInfo, infoSelector, labelSelector, areCellsSpaced);
		}
	}

    /**
     * Same as writeProperties but without a default padding; StyleWriterUtil.addPaddingProperties
     * takes the padding from padProps alone.
     */
    private void writeCellProperties(StylingPropertiesSheet sheet, ControlUserState state,
			String selector, BackgroundStyleProperties bgProps,
			PaddingStyleProperties padProps,  EBValue<String> cellData) {
		if (null != bgProps) {
			StyleWriterUtil.addBackgroundProperties(sheet, state, selector, bgProps);
		}
		StyleWriterUtil.addPaddingProperties(sheet, state, selector, padProps);
		sheet.addStyle(selector, cellData.getRuntimeValue(state), new VerticalAlignHandler());
	}

	/**
	 * Writes the table for the layout. Fields that share a line are collected
	 * and written together; other children are written as full width rows.
	 */
	@Override
	public void write (EbasePageInfo pageInfo, RuntimeControl runtimeControl,
			ControlUserState state, InheritableProperties ip) throws ControlWriterException {
		// Holds the line being built. Null means no line is pending, so the next inline-capable
		// child must start a new line.
		FieldLineWriter lineWriter = null;
		FormUserState userState = pageInfo.getUserForm();
		ContainerRuntimeControl crc =
			(ContainerRuntimeControl) runtimeControl;
		FieldLayout fieldLayout =
			(FieldLayout) crc.getLayout(null);

		String vAlign = fieldLayout.getVAlign().getRuntimeValue(state);
        // The surround table, row and cell are opened only when the vertical alignment is not
        // fill. They are closed after the layout table, in reverse order.
        boolean addSurround = !LayoutVerticalAlignHandler.isFill(vAlign);
        if (addSurround) {
		    writeSurroundTableOpen(pageInfo, runtimeControl, ip);
        }
		String designedTableClass = fieldLayout.getTableClass().getRuntimeValue(state);
		String designedTableStyle = fieldLayout.getTableStyle().getRuntimeValue(state);

		// The cellspacing attribute takes the raw spacing value, the one areCellsSpaced tested
		// when the styles were written. The class joins the designer's table class with the layout
		// class.
		pageInfo.htmlTableWriter()
			.setCellspacing(fieldLayout.getCellSpacing().getRuntimeValue(state))
			.setSummary("")
			.setCssClass(CSSUtil.makeCSSClass(userState, designedTableClass,
					runtimeControl, ip, LAYOUT_SUB_ID))
			.setStyle(designedTableStyle)
			.write().newLine().increaseIndent();

		// Three col elements fix the label, editor and info column widths; full-width cells span
		// all three.
		writeColumnWidths(pageInfo, state, fieldLayout);

		Iterator<RuntimeControl> iter = getLayoutChildren(userState, runtimeControl, ip);
		while (iter.hasNext()) {
			RuntimeControl rc = iter.next();
			InheritableProperties nip = rc.inheritProperties(userState, ip);
			boolean isSameLine = false;
			// A child joins the open line only when it is inline-capable, a line is open and its
			// new-line property is false. The first inline child after a break therefore always
			// starts a new line.
			boolean supportsInline = rc.getControl().supportsInLine();
			if (supportsInline) {
				isSameLine = lineWriter != null
						&& !rc.getControlProperties().getNewLine()
								.getRuntimeValue(rc.getRuntimeState(userState, false, false));
			}

			// We finished a same line block, so write it
			if (!isSameLine) {
				// The pending line is written before anything of the current child, so output
				// order follows child order. writeCurrentFields does nothing when no line is
				// pending.
				writeCurrentFields(pageInfo, lineWriter, ip);
				lineWriter = null;
			}

			// Messages for a control field, and in the designer for any non-field child, are
			// written before the hidden check, so they appear even when the child itself is
			// hidden. The validation input for a control field is written here too.
			if (rc instanceof FieldRuntimeControl) {
			    if(((FieldRuntimeControl) rc).getFieldControl().getFieldOrTable().isControlField()){
			        writeMessages(pageInfo, rc, nip);
			    }
				CommonFieldFunctionality.writeValidationInputIfControlField((FieldRuntimeControl)rc,pageInfo.getRequest());
			} else if (pageInfo.getFormEngine().isDesigner()) {
				writeMessages(pageInfo, rc, nip);
			}
            // nothing more is written for a control in hidden state
            if (rc.isInHiddenState(userState, nip)) {
                // A hidden child has already closed the previous line if it was not same-line, but
                // it opens no line itself. Example: visible A, hidden B with new line on, then C
                // with new line off gives C a new line of its own.
                continue;
            }

			// Same-line children are only added here; they are written when the line is flushed.
			if (isSameLine && lineWriter != null) {
				// Another field on the same line, so add it
				lineWriter.addSameLineField(rc);
			} else if (supportsInline) {
				// Create a new line to track
				lineWriter = new FieldLineWriter(runtimeControl, state, ip, rc);
			} else {
				// Either a panel, or a full width field type, write as full width
				FullWidthWriter fwWriter = new FullWidthWriter(runtimeControl, state, ip,
																						fieldLayout);
				// The full-width writer gets the child's runtime state for the form's all-users
				// setting and the child's own inherited properties.
				fwWriter.write(pageInfo, rc,
						rc.getRuntimeState(pageInfo.getUserForm(),
								ip.isForAllUsers(), false), nip, false);
			}
		}
		// Flushes the last line, which the loop leaves pending because no later child closes it.
		writeCurrentFields(pageInfo, lineWriter, ip);
		// The layout table is closed first; then, if it was opened, the surround's cell, row and
		// table, in the reverse of writeSurroundTableOpen.
		pageInfo.htmlTableWriter().newLine().decreaseIndent().writeAfter().newLine();
        if (addSurround) {
		    pageInfo.htmlTdWriter().decreaseIndent().writeAfter().newLine();
		    pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		    pageInfo.htmlTableWriter().decreaseIndent().writeAfter().newLine();
        }
	}

    /**
     * Opens the surround table, one row and one cell, giving the table and cell the same class so
     * the rules written by writeSurroundStyles for the table and its td both apply. Each step
     * raises the indent, matching the decreases at the end of write.
     */
    private void writeSurroundTableOpen(EbasePageInfo pageInfo,
        RuntimeControl runtimeControl, InheritableProperties ip) {
        String className = StyleWriterUtil.makeClassName(pageInfo.getUserForm(), runtimeControl, ip, LAYOUT_SURROUND_ID);
        pageInfo.htmlTableWriter()
            .setSummary("")
            .setCssClass(className)
            .write().newLine().increaseIndent();
        pageInfo.htmlTrWriter().write().newLine().increaseIndent();
        pageInfo.htmlTdWriter().setCssClass(className).write().newLine().increaseIndent();

    }

	/**
	 * A null width leaves its col without a style. Example: label width "30%" gives style
	 * "width:30%" on the first col.
	 */
	private void writeColumnWidths(EbasePageInfo pageInfo,
						ControlUserState state, FieldLayout fieldLayout) throws ControlWriterException {
		pageInfo.htmlColGroupWriter().write();
		String lblWidth = fieldLayout.getLabelWidth().getRuntimeValue(state);
		String editorWidth = fieldLayout.getEditorWidth().getRuntimeValue(state);
		String infoWidth = fieldLayout.getInfoWidth().getRuntimeValue(state);
		pageInfo.htmlColWriter()
			.setStyle(lblWidth != null ? "width:" + lblWidth : null)
			.write();
		pageInfo.htmlColWriter()
			.setStyle(editorWidth != null ? "width:" + editorWidth : null)
			.write();
		pageInfo.htmlColWriter()
			.setStyle(infoWidth != null ? "width:" + infoWidth : null)
			.write();
		pageInfo.htmlColGroupWriter().writeAfter().newLine();
	}

	/**
	 * The rc and state arguments are passed as null because FieldLineWriter.write takes the
	 * control and state from its own first control.
	 */
	private void writeCurrentFields(EbasePageInfo pageInfo,	FieldLineWriter lineWriter, InheritableProperties ip)
		throws ControlWriterException {
		if (lineWriter != null) {
			lineWriter.write(pageInfo, null, null, ip, false);
		}
	}

	/**
	 * Style fragments are merged by RuntimeControl.combineStyles and class names joined by
	 * getClassesString before the td is opened. The indent is raised for the cell content and
	 * lowered again in endCell.
	 */
	private void startCell(EbasePageInfo pageInfo, Integer colSpan,
			String[] cellClasses, String[] cellStyles, String hAlign) {
		String style = RuntimeControl.combineStyles(null, null, null, cellStyles);
		TdWriter writer = pageInfo.htmlTdWriter();
		writer.setColspan(colSpan)
			.setAlign(hAlign)
			.setStyle(style)
			.setCssClass(getClassesString(cellClasses));
		writer.write().newLine().increaseIndent();
	}

	private void endCell(EbasePageInfo pageInfo) {
		pageInfo.htmlTdWriter()
			.decreaseIndent().writeAfter().newLine();
	}

	/**
	 * A single-element array is returned as is, null included. Longer arrays skip null entries and
	 * join the rest with single spaces. Example: {"a", null, "b"} gives "a b".
	 */
	private String getClassesString(String[] classes) {
		if (classes.length == 1) {
			return classes[0];
		}
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (String s : classes) {
			if (s != null) {
				if (!first) {
					sb.append(' ');
				}
				sb.append(s);
				first = false;
			}
		}
		return sb.toString();
	}

	/**
	 * Registers a designer box with the id "LABEL" before writing the label through the shared
	 * labelWriter. The final argument is true when the field's display-label-text property is off.
	 */
	private void writeLabelInSpan(EbasePageInfo pageInfo,
		FieldRuntimeControl bprc, ControlUserState state,
		InheritableProperties ip, String cssClass, String[] styles) throws ControlWriterException {

		RuntimeControl rc = bprc;
		String elementName = "LABEL";
		pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(rc.getControl()).setMouseEvents(true).setId(elementName));
		FieldWriterCallback callback = new FieldWriterCallback(pageInfo, bprc, state, ip);
		boolean hasLabel = ((FieldProperties) bprc.getControlProperties()).getDisplayLabelText()
				.getRuntimeValue(state);

		labelWriter.write(
				pageInfo, bprc, state, ip, bprc, callback, null,
				true, cssClass, styles, !hasLabel);
	}

	/**
	 * The editor is written only when the field's display-editor property is true in the given
	 * state.
	 */
	private void writeEntry(EbasePageInfo pageInfo,	FieldRuntimeControl bprc,
		ControlUserState state,	InheritableProperties ip) throws ControlWriterException {

			boolean displayEntry;
			displayEntry = ((FieldProperties) bprc.getControlProperties()).getDisplayEditor()
					.getRuntimeValue(state);
			if (displayEntry) {
				FieldWriterCallback callback = new FieldWriterCallback(pageInfo, bprc, state, ip);
				entryWriter.write(pageInfo, bprc, bprc, null, callback, false, ip);
			}
	}

	/**
	 * The info text is written only when the field's display-info-text property is true.
	 */
	private void writeInfo(EbasePageInfo pageInfo,	FieldRuntimeControl bprc,
		ControlUserState state,	InheritableProperties ip)
		throws ControlWriterException {

			boolean displayInfo;
			displayInfo = ((FieldProperties) bprc.getControlProperties()).getDisplayInfoText()
					.getRuntimeValue(state);
			if (displayInfo) {
				infoWriter.write(pageInfo, state, ip, bprc);
			}
	}


	/**
	 * Writes local messages for this control and for the siblings that follow it on the same line.
	 * Because the loop is do-while, the first control is always processed. Example: siblings A, B
	 * with new line off, then C with new line on give messages for A and B only. A sibling that is
	 * not inline-capable also ends the walk.
	 */
	@Override
	protected void writeMessages(EbasePageInfo pageInfo, RuntimeControl rc, InheritableProperties ip)
			throws ControlWriterException {

		// write messages for this control and the following controls on the same line
		FormUserState userState = pageInfo.getUserForm();
		RuntimeControl inProcessRC = rc;
		do {
			if (inProcessRC.getControl().isDisplayLocalMessages()) {
				messageWriter.writeControlMessages(pageInfo, inProcessRC);
			}
			inProcessRC = inProcessRC.getNextSibling();
		} while (inProcessRC != null
			&& inProcessRC.getControl().supportsInLine()
			&& !inProcessRC.getControlProperties().getNewLine()
				.getRuntimeValue(inProcessRC.getRuntimeState(userState, false, false)));
	}


	/**
	 * Collects one visual line: the control that started it and the same-line controls added after
	 * it. When the line is flushed it renders them as one table row.
	 */
	private class FieldLineWriter extends AbstractControlWriter {
		/**
		 * These describe the layout container and are fixed at construction. They are used for the
		 * layout-level class and style lookups, while the writeControl arguments describe the
		 * child.
		 */
		private final RuntimeControl layoutControl;
		private final ControlUserState layoutState;
		private final InheritableProperties layoutProperties;
		private final RuntimeControl firstControl;
		private ArrayList<RuntimeControl> sameLineControls = new ArrayList<RuntimeControl>();

		private FieldLineWriter(RuntimeControl layoutControl, ControlUserState layoutState,
				InheritableProperties layoutProperties, RuntimeControl firstControl) {
			this.firstControl = firstControl;
			this.layoutState = layoutState;
			this.layoutProperties = layoutProperties;
			this.layoutControl = layoutControl;
		}

		void addSameLineField(RuntimeControl control) {
			sameLineControls.add(control);
		}

		/**
		 * The rc and state arguments are ignored. The base writer receives the first control with
		 * its own runtime state and inherited properties. When super.write returns true the method
		 * returns at once; otherwise a first control that is a field gets its validation input
		 * written.
		 */
		@Override
		public boolean write (EbasePageInfo pageInfo, RuntimeControl rc,
						ControlUserState state, InheritableProperties ip, boolean shared)
				throws ControlWriterException {
			boolean isVisited = super.write(pageInfo, firstControl,
					firstControl.getRuntimeState(pageInfo.getUserForm(), ip.isForAllUsers(), false),
					firstControl.inheritProperties(pageInfo.getUserForm(), ip), shared);
			if(isVisited){
			    return isVisited;
			}
			if(firstControl instanceof FieldRuntimeControl){
			    CommonFieldFunctionality.writeValidationInputIfControlField((FieldRuntimeControl) firstControl, pageInfo.getRequest());
			}
			return false;

		}

		/**
		 * Field controls get a row of label, editor and info cells, or a single cell for
		 * label-type fields. Other controls get one cell spanning all three columns, with their
		 * own output followed by the same-line controls.
		 */
		@Override
        @SuppressWarnings("PMD.ExcessiveMethodLength")
		public void writeControl(EbasePageInfo pageInfo, RuntimeControl rc,
						ControlUserState state, InheritableProperties ip, boolean shared)
			throws ControlWriterException {
			ContainerRuntimeControl crc = (ContainerRuntimeControl) layoutControl;
			FieldLayout fieldLayout = (FieldLayout) crc.getLayout(null);
			FieldLayoutCell layoutCell = (FieldLayoutCell) FieldLayoutWriter.this.getLayoutCell(rc,
					fieldLayout.getLayoutTypeId());
			FormUserState userState = pageInfo.getUserForm();
			Driver driver = pageInfo.getDriver();

			// write any messages for this line
			FieldLayoutWriter.this.writeMessages(pageInfo, rc, ip);

			// True only for field controls. The same flag also decides whether the designer box is
			// marked as a drop location.
			boolean renderDivWithWidth = rc instanceof  FieldRuntimeControl;

            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(rc.getControl())
                    .setLayout(true).setSelectZone(true).setHoverZone(true).setHighlightOnHover(true).setHighlightWhenSelected(true).setDNDLocation(renderDivWithWidth));

			if (renderDivWithWidth) {
				FieldRuntimeControl frc = (FieldRuntimeControl) rc;
				// The row is wrapped with the field's root HTML element properties and carries
				// both the layout row class and the child's row override class.
				pageInfo.wrapWriter(pageInfo.htmlTrWriter(), frc, frc.getControlProperties().getRootHtmlElementProperties())
					.setCssClass(createRowClassNames(userState, layoutControl, layoutProperties, rc, ip)).write()
					.newLine().increaseIndent();
				String labelTdClass;
				String editorTdClass;
				String editorTdStyle;
				String infoTdClass;
				String infoTdStyle;

				FormField field = frc.getFieldControl().getFieldOrTable();
				String type = field.getDisplayType();
				// A label-type field writes no editor or info. Its single cell uses the full-width
				// class but still takes the label cell style.
				boolean writeNoField = FieldDisplayTypes.isLabel(type);
				if (writeNoField) {
					labelTdClass = getFullWidthCellClass(userState, layoutControl, layoutState,
							layoutProperties, fieldLayout, layoutCell, frc, state, ip);
				} else {
					labelTdClass = getLabelCellClass(userState, layoutControl, layoutState,
							layoutProperties, fieldLayout, layoutCell, frc, state, ip);
				}
				String labelTdStyle = getLabelCellStyle(layoutState, fieldLayout, layoutCell, state);
				editorTdClass = getEditorCellClass(pageInfo.getUserForm(), layoutControl,
						layoutState, layoutProperties, fieldLayout, layoutCell, frc, state, ip);
				editorTdStyle = getEditorCellStyle(layoutState, fieldLayout, layoutCell, state);
				infoTdClass = getHelpCellClass(pageInfo.getUserForm(), layoutControl, layoutState,
						layoutProperties, fieldLayout, layoutCell, frc, state, ip);
				infoTdStyle = getHelpCellStyle(layoutState, fieldLayout, layoutCell, state);

				// The cell highlight goes on each cell's style; the data highlight goes on the
				// label's own content and, for a label-type field, on its cell too.
				String cssHighlight = frc.getCellHighlightStyle(pageInfo.getRequest());
				String cssHighlight2 = frc.getDataHighlightStyle(pageInfo.getRequest());

				// The child cell's horizontal alignment wins when non-empty; otherwise the
				// layout's label alignment is used.
				String labelHAlign = getLabelHAlign(layoutState, fieldLayout,
						layoutCell.getLabelHAlign().getRuntimeValue(state));

                pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(rc.getControl())
                        .setMouseEvents(true).setId("LABEL").setHoverZone(true));

                String labelsClass = frc.getPropertyAsString(userState, BaseFieldControl.Properties.labelClass);
                String style = frc.getPropertyAsString(userState, BaseFieldControl.Properties.labelStyle);
				if (writeNoField) {
					startCell(pageInfo, 3, new String[]{labelTdClass}, new String[]{labelTdStyle, cssHighlight, cssHighlight2}, labelHAlign);

					// The indent is saved before the nested writers run and restored before
					// endCell, so the closing td lines up with its opening tag whatever indent the
					// nested writers leave.
					short revertIndent = driver.getIndent();
					writeLabelInSpan(pageInfo, (FieldRuntimeControl)rc, state, ip, labelsClass, new String[]{style, cssHighlight2});

					writeSameLineFields(pageInfo, ip);
					driver.setIndent(revertIndent);
					endCell(pageInfo);
				} else {
					startCell(pageInfo, null, new String[]{labelTdClass}, new String[]{labelTdStyle, cssHighlight}, labelHAlign);

					short revertIndent = driver.getIndent();

                    boolean hasLabel = ((FieldProperties) rc.getControlProperties()).getDisplayLabelText()
                            .getRuntimeValue(state);
                    FieldWriterCallback callback = new FieldWriterCallback(pageInfo, (FieldRuntimeControl)rc, state, ip);
					labelWriter.write(
							pageInfo, rc, state, ip, (FieldRuntimeControl)rc, callback, null,
							true, labelsClass, new String[]{style, cssHighlight2}, !hasLabel);
					driver.setIndent(revertIndent);
					endCell(pageInfo);

					// help position 0 is none, 2 is underneath
					final int helpPositon = frc.getPropertyAsInt(userState, BaseFieldControl.Properties.helpPos);
					// These values feed mergeEntryAndInfo. cellPresent is the display-info-text
					// property; the help text is looked up with errors ignored and tested for
					// emptiness.
					final boolean noHelp = helpPositon == PresConsts.HELP_OPTION_NONE;
					final boolean helpUnderneath = helpPositon == PresConsts.HELP_OPTION_UNDERNEATH;
					final boolean cellPresent = ((FieldProperties) rc.getControlProperties())
							.getDisplayInfoText().getRuntimeValue(state);
					final TextReference textRef = field.getTextReference(2);
					final TextValue helpText = pageInfo.getFormWrapper().getTextValue_ignoreError(textRef, null, PresConsts.NO_INFO_SET);
					final boolean helpTextEmpty = TextValue.isNullOrEmpty(helpText);
					

					String eHAlign = getEditorHAlign(layoutState, fieldLayout, layoutCell.getEditorHAlign().getRuntimeValue(state));
					boolean mergedEntryAndInfoCell = mergeEntryAndInfo(pageInfo, noHelp, helpUnderneath, cellPresent, helpTextEmpty);
					String[] eCssClasses;
					if (mergedEntryAndInfoCell) {
                        // A merged cell carries the editor class plus the layout's and the child's
                        // no-info classes, so the right-edge border rules aimed at the no-info
                        // selector reach it.
                        eCssClasses = new String[]{editorTdClass, createLayoutStyleClass(pageInfo.getUserForm(), layoutControl, layoutProperties, EDITOR_NO_INFO_SUB_ID),
                                StyleWriterUtil.makeClassName(pageInfo.getUserForm(), frc, ip, EDITOR_NO_INFO_OVERRIDE_SUB_ID)};
					} else {
						eCssClasses = new String[]{editorTdClass};
					}
					String[] eCssStyle = new String[]{editorTdStyle, cssHighlight};
					// A span of two covers the editor and info columns; without a merge the editor
					// cell spans only its own column.
					Integer span = (mergedEntryAndInfoCell) ? Integer.valueOf(2) : null;
					startCell(pageInfo, span, eCssClasses, eCssStyle, eHAlign);
					revertIndent = driver.getIndent();

					writeEntry(pageInfo, (FieldRuntimeControl)rc, state, ip);

					// now write out the same line fields
					writeSameLineFields(pageInfo, ip);

					// With help placed underneath and empty help text, a line break is written
					// after the editor and same-line fields.
					if (helpUnderneath && helpTextEmpty) {
						pageInfo.htmlBrWriter().write();
					}

					if (!mergedEntryAndInfoCell) {
						// the info text goes into a cell of its own
						driver.setIndent(revertIndent);
						// Without a merge the editor cell closes here and the info cell opens,
						// with the field's help style placed before the cell style and highlight.
						// With a merge the info is written into the editor cell after the
						// same-line fields.
						endCell(pageInfo);
						String iHAlign = getInfoHAlign(layoutState, fieldLayout, layoutCell.getInfoHAlign().getRuntimeValue(state));
						startCell(pageInfo, null, new String[]{infoTdClass},
							new String[]{frc.getPropertyAsString(userState, BaseFieldControl.Properties.helpStyle), infoTdStyle, cssHighlight}, iHAlign);
					}

					// Called on both paths; writeInfo writes nothing when the display-info-text
					// property is off.
					writeInfo(pageInfo, frc, state, ip);

					driver.setIndent(revertIndent);
					endCell(pageInfo);
				}
			} else {
				// A non-field child gets a plain row, without the root element wrapping used for
				// fields, and one cell spanning all three columns.
				pageInfo.htmlTrWriter()
					.setCssClass(createRowClassNames(pageInfo.getUserForm(), layoutControl, layoutProperties, rc, ip))
					.write().increaseIndent().newLine();
				String tdClass = getFullWidthCellClass(pageInfo.getUserForm(), layoutControl, layoutState,
							layoutProperties, fieldLayout, layoutCell, rc, state, ip);

				String tdStyle = getLabelCellStyle(layoutState, fieldLayout, layoutCell, state);

				String cssHighlight = rc.getCellHighlightStyle(pageInfo.getRequest());
				String cssHighlight2 = rc.getDataHighlightStyle(pageInfo.getRequest());

				String hAlign = getFullWidthHAlign(layoutState, fieldLayout,
						layoutCell.getFullWidthHAlign().getRuntimeValue(state));
				startCell(pageInfo, 3, new String[]{tdClass}, new String[]{tdStyle, cssHighlight, cssHighlight2}, hAlign);

				Driver driver2 =  pageInfo.getDriver();
				short revertIndent = driver2.getIndent();
				rc.outbound(pageInfo,
				rc.inheritProperties(userState, ip), false);
				// now write out the same line fields
				writeSameLineFields(pageInfo, ip);
				// Restored after the child's own output and the same-line controls, before the
				// cell closes.
				driver2.setIndent(revertIndent);
				endCell(pageInfo);
			}
			// Closes the row on both paths, after all cells.
			pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		}

		// decides whether the entry cell spans the info cell as well
		private boolean mergeEntryAndInfo(EbasePageInfo pageInfo, final boolean noHelp, final boolean helpUnderneath,
			final boolean cellPresent, final boolean helpTextEmpty) {

			// Merges when help is underneath, when there is no help, or when the info cell is
			// switched off. Outside designer view and the styling assistant, empty help text also
			// merges. Example: help beside, info on, empty text merges at runtime but keeps a
			// separate info cell in designer view.
			boolean helpFieldShown;
			// in the designer an empty help text does not merge the cells
			if ((pageInfo.getFormEngine().isDesigner() && pageInfo.getFormEngine().isShowDesignerView())
					|| pageInfo.getFormEngine().isStylingAssistant()) {
				helpFieldShown = helpUnderneath || noHelp || !cellPresent;
			} else {
			    helpFieldShown = helpUnderneath || noHelp || helpTextEmpty || !cellPresent;
			}
			return helpFieldShown;
		}

		private void writeSameLineFields(EbasePageInfo pageInfo, InheritableProperties ip)
				throws ControlWriterException {
			// now write out the same line fields
			SameLineFieldWriter sameLineFieldWriter = new SameLineFieldWriter();
			// Each same-line control is written in the order it was added, with its own runtime
			// state and inherited properties, into the cell currently open.
			for (RuntimeControl rc : sameLineControls) {
				InheritableProperties nip = rc.inheritProperties(pageInfo.getUserForm(), ip);
				sameLineFieldWriter.write(pageInfo, rc,
					rc.getRuntimeState(pageInfo.getUserForm(), ip.isForAllUsers(), false),
					nip, false);
			}
		}
	}

	/**
	 * Writes a follower inline inside the cell that the line's first control opened: an outer span
	 * with the highlight style, a spacer, then the content. Field followers get a label and editor
	 * but never an info text.
	 */
	private class SameLineFieldWriter extends AbstractControlWriter {

		/**
		 * When super.write returns true nothing more is done; otherwise a field control gets its
		 * validation input written, as in FieldLineWriter.write.
		 */
		@Override
		public boolean write(EbasePageInfo pageInfo, RuntimeControl rc,
				ControlUserState state, InheritableProperties ip, boolean shared)
				throws ControlWriterException {
			boolean isVisited = super.write(pageInfo, rc, state, ip, shared);
			if (isVisited) {
				return isVisited;
			}
			if (rc instanceof FieldRuntimeControl) {
				CommonFieldFunctionality.writeValidationInputIfControlField((FieldRuntimeControl)rc, pageInfo.getRequest());
			}
			return false;
		}


		@Override
		public void writeControl(EbasePageInfo pageInfo, RuntimeControl rc, ControlUserState state,
				InheritableProperties ip, boolean shared) throws ControlWriterException {

			if (rc instanceof FieldRuntimeControl) {
				FieldRuntimeControl frc = (FieldRuntimeControl)rc;
				final FormUserState userState = pageInfo.getUserForm();
				// Unlike the first control, a follower's label class and style pass through
				// getCombinedCssClasses and getCombinedStyles before they reach the label.
				final String labelClass = frc.getCombinedCssClasses(pageInfo.getUserForm(),
						frc.getPropertyAsString(userState, BaseFieldControl.Properties.labelClass));
				final String labelStyle = frc.getCombinedStyles(pageInfo.getRequest(),
						null, frc.getPropertyAsString(userState, BaseFieldControl.Properties.labelStyle));
				FormField field = frc.getField();
				String type = field.getDisplayType();
				boolean writeNoField = FieldDisplayTypes.isLabel(type);

				// the highlight styles go on the surrounding span
				final String cssHighlight = frc.getCellHighlightStyle(pageInfo.getRequest());
				// Both highlights go on the outer span here, since a follower has no cell of its
				// own.
				final String cssHighlight2 = frc.getDataHighlightStyle(pageInfo.getRequest());
				final String highlightStyle = CSSUtil.appendStyles(cssHighlight, cssHighlight2);

				pageInfo.htmlSpanWriter().setStyle(highlightStyle).write();
				pageInfo.writeSpacer8();

				writeLabelInSpan(pageInfo, (FieldRuntimeControl)rc, state, ip, labelClass, new String[]{labelStyle});
				// A label-type follower writes its label only.
				if (!writeNoField) {
					writeEntry(pageInfo, (FieldRuntimeControl)rc, state, ip);
				}
				pageInfo.htmlSpanWriter().writeAfter();
			} else {
				String cssHighlight = rc.getCellHighlightStyle(pageInfo.getRequest());
				// A non-field follower gets only the cell highlight on its outer span, and an
				// inner span around its rendered output. Both spans close afterwards, inner first.
				pageInfo.htmlSpanWriter().setStyle(cssHighlight).write();
				pageInfo.writeSpacer8();

				pageInfo.htmlSpanWriter().write();
				rc.outbound(pageInfo, ip, false);
				pageInfo.htmlSpanWriter().writeAfter();
				pageInfo.htmlSpanWriter().writeAfter();
			}
		}
	}

	/**
	 * Writes a child that cannot sit in a line as one row with a single cell spanning the three
	 * columns. write creates a new instance for each such child.
	 */
	private class FullWidthWriter extends AbstractControlWriter {
		private final RuntimeControl layoutRuntimeControl;
		private final ControlUserState layoutState;
		private final InheritableProperties layoutProperties;
		private final FieldLayout layout;

		public FullWidthWriter(RuntimeControl layoutRuntimeControl, ControlUserState layoutState,
				InheritableProperties layoutProperties, FieldLayout layout) {
			this.layoutRuntimeControl = layoutRuntimeControl;
			this.layoutState = layoutState;
			this.layoutProperties = layoutProperties;
			this.layout = layout;
		}

		/**
		 * Follows the same row steps as the non-field path of FieldLineWriter.writeControl but
		 * adds no same-line controls. It writes the child's messages, registers its designer box,
		 * then writes the row, the cell and the child's output.
		 */
		@Override
		public void writeControl(EbasePageInfo pageInfo, RuntimeControl rc,
				ControlUserState state, InheritableProperties ip, boolean shared) throws ControlWriterException {
			FieldLayoutCell layoutCell = (FieldLayoutCell) FieldLayoutWriter.this.getLayoutCell(rc,
					layout.getLayoutTypeId());

			FieldLayoutWriter.this.writeMessages(pageInfo, rc, ip);

            pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(rc.getControl())
                .setLayout(true).setSelectZone(true).setHoverZone(true));

			pageInfo.htmlTrWriter().setCssClass(createRowClassNames(
			        pageInfo.getUserForm(), layoutRuntimeControl, layoutProperties, rc, ip)).write().newLine().increaseIndent();
			String tdClass = getFullWidthCellClass(pageInfo.getUserForm(), layoutRuntimeControl, layoutState,
						layoutProperties, layout, layoutCell, rc, state, ip);

			String tdStyle = getLabelCellStyle(layoutState, layout, layoutCell, state);

			String cssHighlight = rc.getCellHighlightStyle(pageInfo.getRequest());
			String cssHighlight2 = rc.getDataHighlightStyle(pageInfo.getRequest());

			String hAlign = getFullWidthHAlign(layoutState, layout,
					layoutCell.getFullWidthHAlign().getRuntimeValue(state));
			startCell(pageInfo, 3, new String[]{tdClass}, new String[]{tdStyle, cssHighlight, cssHighlight2}, hAlign);

			Driver driver =  pageInfo.getDriver();
			short revertIndent = driver.getIndent();
			// The indent is restored after the child's output so that the cell and row close at
			// the indent they opened with.
			rc.outbound(pageInfo, ip, false);

			driver.setIndent(revertIndent);
			endCell(pageInfo);
			pageInfo.htmlTrWriter().decreaseIndent().writeAfter().newLine();
		}
	}

	/**
	 * Returns the same shared instance that writeMessages uses.
	 */
	@Override
	protected MessageWriter getMessageWriter() {
		return messageWriter;
	}
	
	/**
	 * The child cell's label class wins when it is non-null, and is used even when empty, which
	 * drops the layout's class. The chosen class comes first, then the layout's label class, then
	 * the child's label override class. Example: layout "lbl" with a null cell value gives "lbl",
	 * the generated label class, then the override.
	 */
	private String getLabelCellClass(FormUserState userState, RuntimeControl layoutRuntimeControl,
			ControlUserState layoutState, InheritableProperties layoutProperties, FieldLayout layout,
			FieldLayoutCell layoutChildCell, RuntimeControl childControl, ControlUserState childState,
			InheritableProperties childProperties) {
		String cls = layout.getLabelCellClass().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getLabelCellClass().getRuntimeValue(childState);
		String layoutClass = createCssClasses(userState, layoutRuntimeControl, layoutProperties,
				(cellClass == null) ? cls : cellClass, LABEL_SUB_ID);
		return  CSSUtil.appendClasses(layoutClass,
				StyleWriterUtil.makeClassName(userState, childControl, childProperties, LABEL_OVERRIDE_SUB_ID));

	}
	
	/**
	 * Takes the same label-class source as getLabelCellClass but builds the generated classes with
	 * the full-width sub-IDs.
	 */
	private String getFullWidthCellClass(FormUserState userState, RuntimeControl layoutRuntimeControl,
			ControlUserState layoutState, InheritableProperties layoutProperties, FieldLayout layout,
			FieldLayoutCell layoutChildCell, RuntimeControl childControl, ControlUserState childState,
			InheritableProperties childProperties) {
		String cls = layout.getLabelCellClass().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getLabelCellClass().getRuntimeValue(childState);
		String layoutClass = createCssClasses(userState, layoutRuntimeControl, layoutProperties,
				(cellClass == null) ? cls : cellClass, FULL_WIDTH_SUB_ID);
		return  CSSUtil.appendClasses(layoutClass,
				StyleWriterUtil.makeClassName(userState, childControl, childProperties, FULL_WIDTH_OVERRIDE_SUB_ID));

	}

	/**
	 * Returns the child cell's label style when non-null, else the layout's. Full-width cells use
	 * this as well.
	 */
	private String getLabelCellStyle(ControlUserState layoutState, FieldLayout layout,
			FieldLayoutCell layoutChildCell, ControlUserState childState) {
		String cls = layout.getLabelCellStyle().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getLabelCellStyle().getRuntimeValue(childState);
		return  (cellClass == null) ? cls : cellClass;
	}

	/**
	 * Follows the same precedence as getLabelCellClass, using the editor class values and editor
	 * sub-IDs.
	 */
	private String getEditorCellClass(FormUserState userState, RuntimeControl layoutRuntimeControl,
			ControlUserState layoutState, InheritableProperties layoutProperties, FieldLayout layout,
			FieldLayoutCell layoutChildCell, RuntimeControl childControl, ControlUserState childState,
			InheritableProperties childProperties) {
		String cls = layout.getEditorCellClass().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getEditorCellClass().getRuntimeValue(childState);
		String layoutClass = createCssClasses(userState, layoutRuntimeControl, layoutProperties,
				(cellClass == null) ? cls : cellClass, EDITOR_SUB_ID);
		return  CSSUtil.appendClasses(layoutClass,
				StyleWriterUtil.makeClassName(userState, childControl, childProperties, EDITOR_OVERRIDE_SUB_ID));
	}

	/**
	 * Builds the generated class from the layout control and sub-ID only; no child override is
	 * added.
	 */
	private String createLayoutStyleClass(FormUserState userState, RuntimeControl layoutRuntimeControl,
            InheritableProperties layoutProperties, String styleId) {
	    return StyleWriterUtil.makeClassName(userState, layoutRuntimeControl, layoutProperties, styleId);
    }

    /**
     * Returns the child's editor style when non-null, else the layout's.
     */
    private String getEditorCellStyle(ControlUserState layoutState, FieldLayout layout,
			FieldLayoutCell layoutChildCell, ControlUserState childState) {
		String cls = layout.getEditorCellStyle().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getEditorCellStyle().getRuntimeValue(childState);
		return  (cellClass == null) ? cls : cellClass;
	}

	/**
	 * Follows the same precedence as getLabelCellClass, using the help class values and info
	 * sub-IDs.
	 */
	private String getHelpCellClass(FormUserState userState, RuntimeControl layoutRuntimeControl,
			ControlUserState layoutState, InheritableProperties layoutProperties, FieldLayout layout,
			FieldLayoutCell layoutChildCell, RuntimeControl childControl, ControlUserState childState,
			InheritableProperties childProperties) {
		String cls = layout.getHelpCellClass().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getHelpCellClass().getRuntimeValue(childState);
		String layoutClass = createCssClasses(userState, layoutRuntimeControl, layoutProperties,
				(cellClass == null) ? cls : cellClass, INFO_SUB_ID);
		return  CSSUtil.appendClasses(layoutClass,
				StyleWriterUtil.makeClassName(userState, childControl, childProperties, INFO_OVERRIDE_SUB_ID));
	}

	/**
	 * Returns the child's help style when non-null, else the layout's.
	 */
	private String getHelpCellStyle(ControlUserState layoutState, FieldLayout layout,
			FieldLayoutCell layoutChildCell, ControlUserState childState) {
		String cls = layout.getHelpCellStyle().getRuntimeValue(layoutState);
		String cellClass = (null == layoutChildCell) ?
				null : layoutChildCell.getHelpCellStyle().getRuntimeValue(childState);
		return  (cellClass == null) ? cls : cellClass;
	}

	/**
	 * Places user classes first with one space after them, then the generated layout class. An
	 * empty or null value yields only the generated class.
	 */
	private String createCssClasses(FormUserState userState, RuntimeControl layoutRuntimeControl,
			InheritableProperties layoutProperties, String userClasses, String styleId) {
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isStringNullOrEmpty(userClasses)) {
			sb.append(userClasses).append(" ");
		}
		sb.append(createLayoutStyleClass(userState, layoutRuntimeControl, layoutProperties, styleId));
		return sb.toString();
	}

	/**
	 * Unlike the class and style getters, an empty cell value falls back here, not only null. The
	 * same holds for the other three alignment getters below.
	 */
	private String getLabelHAlign(ControlUserState layoutState, FieldLayout layout,
			String cellLabelHAlign) {
		if (StringUtil.isStringNullOrEmpty(cellLabelHAlign)) {
			return layout.getLabelHAlign().getRuntimeValue(layoutState);
		}
		return cellLabelHAlign;
	}

	/**
	 * The child's full-width alignment wins when non-empty; otherwise the layout's full-width
	 * alignment is used.
	 */
	private String getFullWidthHAlign(ControlUserState layoutState, FieldLayout layout,
			String cellHAlign) {
		if (StringUtil.isStringNullOrEmpty(cellHAlign)) {
			return layout.getFullWidthHAlign().getRuntimeValue(layoutState);
		}
		return cellHAlign;
	}

	/**
	 * The child's editor alignment wins when non-empty; otherwise the layout's editor alignment is
	 * used.
	 */
	private String getEditorHAlign(ControlUserState layoutState, FieldLayout layout,
			String cellEditorHAlign) {
		if (StringUtil.isStringNullOrEmpty(cellEditorHAlign)) {
			return layout.getEditorHAlign().getRuntimeValue(layoutState);
		}
		return cellEditorHAlign;
	}

	/**
	 * The child's info alignment wins when non-empty; otherwise the layout's info alignment is
	 * used.
	 */
	private String getInfoHAlign(ControlUserState layoutState, FieldLayout layout,
			String cellInfoHAlign) {
		if (StringUtil.isStringNullOrEmpty(cellInfoHAlign)) {
			return layout.getInfoHAlign().getRuntimeValue(layoutState);
		}
		return cellInfoHAlign;
	}

	/**
	 * Joins the layout row class with the child's row override class, matching the selectors
	 * written in writeLayoutStyles and writeCellStyles.
	 */
	private String createRowClassNames(FormUserState userState, RuntimeControl layoutRuntimeControl,
			InheritableProperties layoutProperties, RuntimeControl childControl, InheritableProperties childProperties) {
		return CSSUtil.appendClasses(StyleWriterUtil.makeClassName(userState, layoutRuntimeControl,
				layoutProperties, LAYOUT_ROW_SUB_ID), StyleWriterUtil.makeClassName(userState, childControl,
						childProperties, LAYOUT_ROW_OVERRIDE_SUB_ID));
	}
}
