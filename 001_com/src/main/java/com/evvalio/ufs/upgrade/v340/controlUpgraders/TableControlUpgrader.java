/*
 * Turns one legacy table template into table-control settings for the new presentation template,
 * and registers the style rules those settings refer to. appendStyleSheet adds three fixed classes
 * and up to four sheet-scoped hover/active anchor rules, one per anchor flag. upgrade creates the
 * table property set, writes local defaults, then copies fonts, colours, alignment, borders, icons
 * and navigation options from the template through the private helpers. The hover and active class
 * names are shared: writePageNumber and writeNavigation test the same anchor flags that
 * activeAndHoverStyles tests before attaching those names. Helpers run in a fixed order, and some
 * later steps write a property that an earlier step already set.
 */
package com.evvalio.ufs.upgrade.v340.controlUpgraders;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.kernel.Template;
import com.evvalio.ufs.kernel.TemplateAnchors;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.TableControlTextProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.addrow.AddRowButtonProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableControlAddRowProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnHeaderProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableCellStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.upgrade.v340.Generator;
import com.evvalio.ufs.upgrade.v340.TemplateConverter;
import com.evvalio.ufs.upgrade.v340.TemplatePartUpgrader;

/**
 * Upgrade step for the table part of a template. It has no fields, so one instance can handle any
 * number of templates.
 */
public class TableControlUpgrader implements TemplatePartUpgrader {

	/**
	 * Registers the table's stylesheet rules with the converter. The three fixed classes take a
	 * null sheet id, while the anchor styles are scoped to the template's sheet.
	 */
	public void appendStyleSheet(TemplateConverter templateConverter, Template templateSheet) {
		activeAndHoverStyles(templateConverter,templateSheet);

		// These names are used directly as class values later: ebTableAddRow in writeAddRow, and
		// ebTableImageBorder and ebTableNavPrefix in writeNavigation.
		templateConverter.addStyle("ebTableAddRow", null, "margin:4px");
		templateConverter.addStyle("ebTableImageBorder", null, "border:none");
        templateConverter.addStyle("ebTableNavPrefix", null, "padding-left:3px;padding-right:5px");

	}

	/**
	 * Builds up to four anchor rules for the page-number and navigation links, one for each of
	 * hover and active. A rule is only added when its enabled flag is set, so a template with all
	 * four flags off adds nothing here.
	 */
	private void activeAndHoverStyles(TemplateConverter templateConverter, Template template) {
		// The Generator only turns font face, size, colour, text decoration and bold into a style
		// string; a new one is made for each call.
		final Generator gen = new Generator();
		final String sheetId = template.getSheetId();

		// writePageNumber tests this same flag before attaching ebTablePageNumHover. A class name
		// is therefore only referenced when its rule was added here for the same sheet id.
		if(template.getTemplateAnchors().isTableScrollPagesHoverEnabled()){
			StringBuffer sb1 = gen.buildAnchorStyle(
				template.getTemplateAnchors().getTableScrollPagesHoverFontFace(),
				template.getTemplateAnchors().getTableScrollPagesHoverFontSize(),
				template.getTemplateAnchors().getTableScrollPagesHoverFontColor(),
				template.getTemplateAnchors().getTableScrollPagesHoverTextDecoration(),
				template.getTemplateAnchors().isTableScrollPagesHoverBold());

			// The extra "hover" argument marks the pseudo-state the rule applies to; the active
			// blocks below pass "active" the same way.
			templateConverter.addStyle("ebTablePageNumHover", sheetId, "hover", sb1.toString());
		}

		if(template.getTemplateAnchors().isTableScrollPagesActiveEnabled()){

			StringBuffer sb1 = gen.buildAnchorStyle(
				template.getTemplateAnchors().getTableScrollPagesActiveFontFace(),
				template.getTemplateAnchors().getTableScrollPagesActiveFontSize(),
				template.getTemplateAnchors().getTableScrollPagesActiveFontColor(),
				template.getTemplateAnchors().getTableScrollPagesActiveTextDecoration(),
				template.getTemplateAnchors().isTableScrollPagesActiveBold());

			templateConverter.addStyle("ebTablePageNumActive", sheetId, "active", sb1.toString());
		}

		// Navigation hover and active rules mirror the page-number ones, and writeNavigation reads
		// them using the same flags.
		if(template.getTemplateAnchors().isTableScrollNavigationHoverEnabled()){
				StringBuffer sb1 = gen.buildAnchorStyle(
					template.getTemplateAnchors().getTableScrollNavigationHoverFontFace(),
					template.getTemplateAnchors().getTableScrollNavigationHoverFontSize(),
					template.getTemplateAnchors().getTableScrollNavigationHoverFontColor(),
					template.getTemplateAnchors().getTableScrollNavigationHoverTextDecoration(),
					template.getTemplateAnchors().isTableScrollNavigationHoverBold());

				templateConverter.addStyle("ebTableNavHover", sheetId, "hover", sb1.toString());
		}

		if(template.getTemplateAnchors().isTableScrollNavigationActiveEnabled()){
				StringBuffer sb1 = gen.buildAnchorStyle(
					template.getTemplateAnchors().getTableScrollNavigationActiveFontFace(),
					template.getTemplateAnchors().getTableScrollNavigationActiveFontSize(),
					template.getTemplateAnchors().getTableScrollNavigationActiveFontColor(),
					template.getTemplateAnchors().getTableScrollNavigationActiveTextDecoration(),
					template.getTemplateAnchors().isTableScrollNavigationActiveBold());

				templateConverter.addStyle("ebTableNavActive", sheetId, "active", sb1.toString());
		}
	}

	/**
	 * Creates the TableFieldControl property set for the template's sheet and fills it. Base
	 * values are written first, then the helpers, then icons and navigation options read straight
	 * from the template.
	 */
	public void upgrade(final TemplateConverter templateConverter, final Template template,
				final PresentationTemplate newTemplate) {
		// The default-sheet flag is passed through, so the converter decides whether these
		// properties become the default table settings or belong to a named sheet.
		TableFieldControl control =
			templateConverter.addPropertySet(
					template.getSheetId(), TableFieldControl.class, template.isDefaultSheet());

		TableControlProperties controlProperties = control.getControlProperties();

		TemplateConverter.addMessageStyle(template, controlProperties);

		// Fixed starting behaviour for every upgraded table: no insert, delete or row selection;
		// info messages and column headers are shown.
		EBValueUtil.setToLocalValue(controlProperties.getInsertable(), false);
		EBValueUtil.setToLocalValue(controlProperties.getDeletable(), false);
		EBValueUtil.setToLocalValue(controlProperties.getSelectable(), false);
		EBValueUtil.setToLocalValue(controlProperties.getShowInfoMessage(), true);
		EBValueUtil.setToLocalValue(controlProperties.getShowColumnHeaders(), true);
		// Widths are stored as CSS-style strings: select and delete columns each take 5% and the
		// table takes 100%. The table shows 20 visible rows.
		EBValueUtil.setToLocalValue(controlProperties.getSelectableWidth(), "5%");
		EBValueUtil.setToLocalValue(controlProperties.getDeletableWidth(), "5%");
		EBValueUtil.setToLocalValue(controlProperties.getWidth(), "100%");
		EBValueUtil.setToLocalValue(controlProperties.getNumVisibleRows(), 20);

        // Order matters where helpers share properties. writeGridRowCell sets select/delete
        // alignment, and writeSelectDeleteColumn, which runs last, writes it again.
        writeTitleStyle(controlProperties, template);
        writeInfoStyle(controlProperties, template);
        writeTrailerStyle(controlProperties, template);
        writeGridRowCell(controlProperties, template);
        writePageNumber(control, template, templateConverter);
        writeNavigation(control, template, templateConverter);
        writeGridRowInformation(controlProperties, template);
        writeColumnHeader(controlProperties, template);
        writeAddRow(control, controlProperties, template);
        writeOuterBorder(controlProperties, template);
        writeSelectDeleteColumn(controlProperties);

        // Runs after writeColumnHeader, so the header value pattern gets a fixed 10px text size
        // whatever the template's header font size was.
        EBValueUtil.setToLocalValue(
          controlProperties.getColumnHeaderStyleProperties().getValuePatternProperties().getTextSize(), "10px");

		// The stripe colour is only written when striping is on; otherwise this property is left
		// untouched.
		if(template.isTableRowStriping()) {
		     EBValueUtil.setToLocalValue(controlProperties.getStripeColor(), template.getTableRowStripingColour());
		}

		EBValueUtil.setToLocalValue(controlProperties.getScrollLeftIcon(), template.getImageTableScrollLeft());
		EBValueUtil.setToLocalValue(controlProperties.getScrollRightIcon(), template.getImageTableScrollRight());
		EBValueUtil.setToLocalValue(controlProperties.getSortAscendingIcon(), template.getImageTableSortAscending());
		EBValueUtil.setToLocalValue(controlProperties.getSortDescendingIcon(), template.getImageTableSortDescending());
		EBValueUtil.setToLocalValue(controlProperties.getUnsortedIcon(), template.getImageTableUnsorted());
		// Scroll, sort and unsorted icons and the page limit are copied without checks, so a null
		// image in the template is stored as null.
		EBValueUtil.setToLocalValue(controlProperties.getMaxNumberOfResultPages(), template.getTableMaxNoOfResultPages());

        // The "None displayed" option is not copied, so navigation display keeps whatever value it
        // had. Any other option string is stored as it is.
        if (!StringUtil.areStringsEqual(template.getTableScrollDisplayOption(), "None displayed")) {
	              EBValueUtil.setToLocalValue(controlProperties.getNavigationDisplay(), template.getTableScrollDisplayOption());
		}

    	EBValueUtil.setToLocalValue(controlProperties.getNavigationAlignTop(), template.getTableScrollTopAlign());
    	EBValueUtil.setToLocalValue(controlProperties.getNavigationAlignBottom(), template.getTableScrollUnderneathAlign());
    	EBValueUtil.setToLocalValue(controlProperties.getIncludePageNumbers(), template.isTableScrollDisplayPages());
    	EBValueUtil.setToLocalValue(controlProperties.getDisplayScrollTopBottomIcons(), template.isTableScrollDisplayTopBottom());
    	EBValueUtil.setToLocalValue(controlProperties.getDisplayInfoPrefix(), template.isTableScrollDisplayPagesPrefix());
    	// Each first/last/next/previous icon is set only when the template shows that link as an
    	// image. Otherwise null is written explicitly instead of leaving the old value in place.
    	EBValueUtil.setToLocalValue(
    			controlProperties.getScrollToBottomIcon(),
    				template.isTableScrollDisplayLastPageAsImage()?template.getImageTableScrollToBottom():null);
  		EBValueUtil.setToLocalValue(
  				controlProperties.getScrollToTopIcon(),
  				template.isTableScrollDisplayFirstPageAsImage()?template.getImageTableScrollToTop():null);
  		EBValueUtil.setToLocalValue(
  				controlProperties.getScrollDownIcon(),
  				template.isTableScrollDisplayNextPageAsImage()?template.getImageTableScrollDown():null);
  		EBValueUtil.setToLocalValue(
  				controlProperties.getScrollUpIcon(),
  				template.isTableScrollDisplayPreviousPageAsImage()?template.getImageTableScrollUp():null);
	}

	/**
	 * Maps the template's title font, colours, alignment and emphasis onto the table header style.
	 */
	private static void writeTitleStyle(TableControlProperties control, Template template) {
		writeTableControlTextProperties(control.getHeaderStyleProperties(),
													            template.getTableTitleFontFace(),
													            template.getTableTitleFontSize(),
													            template.getTableTitleFontColour(),
													            template.getTableTitleBgColour(),
													            template.getTableTitleAlign(),
													            template.isTableTitleBold(),
													            template.isTableTitleItalic(),
													            template.isTableTitleUnderline());
	}

	/**
	 * Same mapping as the title, applied to the information area using the template's info
	 * settings.
	 */
	private static void writeInfoStyle(TableControlProperties control, Template template) {
        writeTableControlTextProperties(control.getInformationStyleProperties(),
													            template.getTableInfoFontFace(),
													            template.getTableInfoFontSize(),
													            template.getTableInfoFontColour(),
													            template.getTableInfoBgColour(),
													            template.getTableInfoAlign(),
													            template.isTableInfoBold(),
													            template.isTableInfoItalic(),
													            template.isTableInfoUnderline());
	}

    /**
     * Same mapping for the trailer, plus a fixed padding after the text and background are set.
     */
    private static void writeTrailerStyle(TableControlProperties control, Template template) {
		writeTableControlTextProperties(control.getTrailerStyleProperties(),
													            template.getTableTrailerFontFace(),
													            template.getTableTrailerFontSize(),
													            template.getTableTrailerFontColour(),
													            template.getTableTrailerBgColour(),
													            template.getTableTrailerAlign(),
													            template.isTableTrailerBold(),
													            template.isTableTrailerItalic(),
													            template.isTableTrailerUnderline());

        EBValueUtil.setToLocalValue(control.getTrailerStyleProperties().getAllPadding(), "5px");
	}

	/**
	 * Styles body cells. The border is written only when the grid is on; background, text,
	 * alignment and padding are always written.
	 */
	private static void writeGridRowCell(TableControlProperties control, Template template) {

		TableCellStyleProperties cellProps = control.getTableCellStyleProperties();
		if(template.isTableGrid()){

			String rowBorderColor = template.isTableGrid()?template.getTableGridColour():null;

			 EBValueUtil.setToLocalValue(cellProps.getBorderColor(), rowBorderColor);
			 // A grid cell gets a solid 2px border in the grid colour. This matches the 2px border
			 // that writeColumnHeader gives header cells when the grid is on.
			 EBValueUtil.setToLocalValue(cellProps.getBorderStyle(), "Solid");
			 EBValueUtil.setToLocalValue(cellProps.getBorderWidth(), "2px");
		}

	    EBValueUtil.setToLocalValue(cellProps.getBackgroundColor(), template.getTableRowElementBgColour());

        // Row element font face, size, colour and bold/italic/underline go onto the cell style
        // through the converter's shared text writer.
        TemplateConverter.writeTextProperties(cellProps,
														  template.getTableRowElementFontFace(),
														  template.getTableRowElementFontSize(),
														  template.getTableRowElementFontColour(),
														  template.isTableRowElementBold(),
														  template.isTableRowElementItalic(),
														  template.isTableRowElementUnderline());

        // Cells align to the top with 3px padding. The horizontal alignment is the template's row
        // alignment code converted by newHAlignValue.
        EBValueUtil.setToLocalValue(control.getTableCellStyleProperties().getVAlign(), "Top");
        EBValueUtil.setToLocalValue(control.getTableCellStyleProperties().getAllPadding(), "3px");
        EBValueUtil.setToLocalValue(control.getTableCellStyleProperties().getHAlign(), TemplateConverter.newHAlignValue(template.getTableRowElementAlign()));

        // Select and delete columns are centred here in lower case. writeSelectDeleteColumn sets
        // the same two values again as "Center".
        EBValueUtil.setToLocalValue(control.getTableDeleteStyleProperties().getHAlign(), "center");
        EBValueUtil.setToLocalValue(control.getTableSelectStyleProperties().getHAlign(), "center");
	}

	/**
	 * Copies the page-number link styles and builds the class list attached to page numbers.
	 */
	private static void writePageNumber(TableFieldControl control, Template template, TemplateConverter templateConverter) {

    	final TemplateAnchors anchors = template.getTemplateAnchors();
    	final TableControlProperties controlProperties = control.getControlProperties();

       if(anchors.isTableScrollPagesEnabled()) {
        // The plain page-link style goes to the active page number properties. Italic is always
        // false because the anchor settings carry only bold and text decoration.
        TemplateConverter.writeTextProperties_textDecoration(controlProperties.getActivePageNumberProperties(),
										   anchors.getTableScrollPagesFontFace(),
										   anchors.getTableScrollPagesFontSize(),
										   anchors.getTableScrollPagesFontColor(),
										   anchors.isTableScrollPagesBold(),
										   false,
										   anchors.getTableScrollPagesTextDecoration());
       }

       // The current-page style goes to the inactive page number properties and is centred with
       // the "C" alignment code. Both steps are skipped when current-page styling is off.
       if(anchors.isTableScrollCurrentPageEnabled()) {
      TemplateConverter.writeTextProperties_textDecoration(controlProperties.getInactivePageNumberProperties(),
                   anchors.getTableScrollCurrentPageFontFace(),
                   anchors.getTableScrollCurrentPageFontSize(),
                   anchors.getTableScrollCurrentPageFontColor(),
                   anchors.isTableScrollCurrentPageBold(),
                   false,
                   anchors.getTableScrollCurrentPageTextDecoration());


       EBValueUtil.setToLocalValue(controlProperties.getInactivePageNumberProperties().getHAlign(), TemplateConverter.newHAlignValue("C"));
       }

       // Space-separated class list. For example, hover on and active off gives just the real
       // hover class for this sheet; both off stores an empty string.
       StringBuffer cl = new StringBuffer();

       if(anchors.isTableScrollPagesHoverEnabled()) {
           CSSUtil.appendClass(cl,
               templateConverter.getRealSheetClass("ebTablePageNumHover", template.getSheetId()));
       }
       if(anchors.isTableScrollPagesActiveEnabled()) {
           CSSUtil.appendClass(cl,
						templateConverter.getRealSheetClass("ebTablePageNumActive", template.getSheetId()));
       }

        EBValueUtil.setToLocalValue(controlProperties.getPageNumbersClass(), cl.toString());

        // The 5px navigation spacer is written whatever the anchor flags are.
        EBValueUtil.setToLocalValue(controlProperties.getNavigationStyleProperties().getSpacerSize(), "5px");

	}

	/**
	 * Copies navigation link styles and assigns the CSS classes used by navigation, paging,
	 * sorting and the info prefix.
	 */
	private static void writeNavigation(TableFieldControl control, Template template, TemplateConverter templateConverter) {
		final TemplateAnchors anchors = template.getTemplateAnchors();
		final TableControlProperties controlProperties = control.getControlProperties();

       if(anchors.isTableScrollNavigationEnabled()) {
        // Like page numbers, italic is fixed to false and only bold and text decoration come from
        // the anchor settings.
        TemplateConverter.writeTextProperties_textDecoration(
        	control.getControlProperties().getPageNavigationProperties(),
		     anchors.getTableScrollNavigationFontFace(),
		     anchors.getTableScrollNavigationFontSize(),
		     anchors.getTableScrollNavigationFontColor(),
		     anchors.isTableScrollNavigationBold(),
		     false,
		     anchors.getTableScrollNavigationTextDecoration());
	   }

       StringBuffer cl = new StringBuffer();

       if(anchors.isTableScrollNavigationHoverEnabled()) {
           CSSUtil.appendClass(cl, templateConverter.getRealSheetClass("ebTableNavHover", template.getSheetId()));
       }
       if(anchors.isTableScrollNavigationActiveEnabled()) {
           CSSUtil.appendClass(cl, templateConverter.getRealSheetClass("ebTableNavActive", template.getSheetId()));
       }

       // ebTableImageBorder is always appended last, so the navigation class always contains it,
       // even with no hover or active rule.
       CSSUtil.appendClass(cl, "ebTableImageBorder");

       EBValueUtil.setToLocalValue(controlProperties.getNavigationClass(), cl.toString() );
       // Scroll, sort and inactive navigation images get only the border-removing class, without
       // the hover or active classes.
       EBValueUtil.setToLocalValue(controlProperties.getTablePageScrollClass(), "ebTableImageBorder" );
       EBValueUtil.setToLocalValue(controlProperties.getTableSortClass(), "ebTableImageBorder" );
       EBValueUtil.setToLocalValue(controlProperties.getInactiveNavigationClass(), "ebTableImageBorder" );
       EBValueUtil.setToLocalValue(controlProperties.getInfoPrefixClass(), "ebTableNavPrefix" );


       // Top and bottom navigation padding are fixed at 3px. This runs after writePageNumber set
       // the spacer on the same navigation style object.
       EBValueUtil.setToLocalValue(
            				controlProperties.getNavigationStyleProperties().getBottomPadding(),"3px");
       EBValueUtil.setToLocalValue(
            				controlProperties.getNavigationStyleProperties().getTopPadding(),"3px");
    }

	/**
	 * Applies the template's rows-info font and background to the navigation bar style, which
	 * writePageNumber and writeNavigation also change.
	 */
	private static void writeGridRowInformation(TableControlProperties control, Template template) {

    	NavigationBarStyleProperties navBarProps = control.getNavigationStyleProperties();
        TemplateConverter.writeTextProperties(navBarProps,
        																  template.getTableRowsInfoFontFace(),
        																  template.getTableRowsInfoFontSize(),
        																  template.getTableRowsInfoFontColour(),
        																  template.isTableRowsInfoBold(),
        																  template.isTableRowsInfoItalic(),
        																  template.isTableRowsInfoUnderline());

        TemplateConverter.writeBackgroundProperties(navBarProps,
														  template.getTableRowsInfoBgColour());
	}

    /**
     * Copies header label text, alignment and background. A 2px border in the grid colour is added
     * only when the grid is on, and padding is always 3px.
     */
    private static void writeColumnHeader(TableControlProperties control, Template template) {

        TableColumnHeaderProperties columnHeader = control.getColumnHeaderStyleProperties();
        TemplateConverter.writeTextProperties(columnHeader,
        																  template.getTableColumnHeaderLabelFontFace(),
        																  template.getTableColumnHeaderLabelFontSize(),
        																  template.getTableColumnHeaderLabelFontColour(),
        																  template.isTableColumnHeaderLabelBold(),
        																  template.isTableColumnHeaderLabelItalic(),
        																  template.isTableColumnHeaderLabelUnderline());

        EBValueUtil.setToLocalValue(columnHeader.getHAlign(), TemplateConverter.newHAlignValue(template.getTableColumnHeaderLabelAlign()));

        TemplateConverter.writeBackgroundProperties(columnHeader,
														  template.getTableColumnHeaderLabelBgColour());

        if(template.isTableGrid()){
        	TemplateConverter.writeBorderProperties(columnHeader, template.getTableGridColour(), "2px");
        }

        EBValueUtil.setToLocalValue(columnHeader.getAllPadding(), "3px");
    }

    /**
     * Styles the add-row button from the template's add-row settings and sets the fixed margin
     * class added in appendStyleSheet.
     */
    private static void writeAddRow(final TableFieldControl control, final TableControlProperties controlProperties, final Template template) {

        final TableControlAddRowProperties addRowProps = controlProperties.getAddRowStyleProperties();
        BackgroundStyleProperties addRowCellProps = addRowProps.getAddRowCellProperties();
        AddRowButtonProperties addRowButtonProps =  addRowProps.getAddRowButtonProperties();

        TemplateConverter.writeTextProperties(addRowButtonProps,
        																  template.getTableAddRowButtonFontFace(),
        																  template.getTableAddRowButtonFontSize(),
        																  template.getTableAddRowButtonFontColour(),
        																  template.isTableAddRowButtonBold(),
        																  template.isTableAddRowButtonItalic(),
        																  template.isTableAddRowButtonUnderline());

        EBValueUtil.setToLocalValue(addRowButtonProps.getHAlign(), TemplateConverter.newHAlignValue(template.getTableAddRowButtonAlign()));


        TemplateConverter.writeBackgroundProperties(addRowButtonProps, template.getTableAddRowButtonBgColour());
        // The add-row cell takes the trailer background colour rather than an add-row colour of
        // its own.
        TemplateConverter.writeBackgroundProperties(addRowCellProps, template.getTableTrailerBgColour());
        EBValueUtil.setToLocalValue(controlProperties.getAddRowClass(), "ebTableAddRow" );
	}

	/**
	 * Writes a solid 1px outer border in the template colour only when the table border is on.
	 * Otherwise the table border properties are left alone.
	 */
	private static void writeOuterBorder(TableControlProperties control, Template template) {

		TableControlStyleProperties styleProps = control.getTableStyleProperties();
		if(template.isTableBorder()){

			 String colour = template.getTableBorderColour();
			 EBValueUtil.setToLocalValue(styleProps.getBorderColor(), colour);
			 EBValueUtil.setToLocalValue(styleProps.getBorderStyle(), "Solid");
			 EBValueUtil.setToLocalValue(styleProps.getBorderWidth(), "1px");
		}


	}

    /**
     * Runs last in upgrade, so its "Center" values come after the "center" ones written by
     * writeGridRowCell.
     */
    private static void writeSelectDeleteColumn(TableControlProperties control)  {
		EBValueUtil.setToLocalValue(control.getTableSelectStyleProperties().getHAlign(), "Center");
		EBValueUtil.setToLocalValue(control.getTableDeleteStyleProperties().getHAlign(), "Center");
	}

	/**
	 * Shared writer for header, info and trailer. It sets text style, then the alignment converted
	 * by newHAlignValue, then the background colour, onto one TableControlTextProperties object.
	 */
	private static void writeTableControlTextProperties(
			final TableControlTextProperties textProperties,
			final String fontFace,
			final String fontSize,
			final String fontColour,
			final String bgColour,
			final String hAlign,
			final boolean isBold,
			final boolean isItalic,
			final boolean isUnderline) {
		TemplateConverter.writeTextProperties(textProperties, fontFace, fontSize, fontColour, isBold, isItalic, isUnderline);
        EBValueUtil.setToLocalValue(textProperties.getHAlign(), TemplateConverter.newHAlignValue(hAlign));
        TemplateConverter.writeBackgroundProperties(textProperties, bgColour);
	}
}
