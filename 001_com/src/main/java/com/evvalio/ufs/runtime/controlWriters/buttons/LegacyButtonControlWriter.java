/*
 * Renders a panel of legacy form buttons as a one-row HTML table and writes the CSS rules that
 * style it. writeControl returns at once unless some button could be shown. Otherwise it writes
 * seven cells: Save, Restore, a spacer, Previous, Next, Commit and a trailing spacer. Each button
 * cell builds a standalone EbaseButtonRuntimeControl through makeButtonRuntimeControl, copies the
 * panel's settings for that button onto it and hands it to EbaseButtonControlWriter. writeStyle
 * runs separately and emits a rule for the panel and one per button. Both paths build class names
 * with StyleWriterUtil.makeClassName and the same suffix constants, which is what ties the markup
 * to its rules.
 */
package com.evvalio.ufs.runtime.controlWriters.buttons;

import com.evvalio.common.StringUtil;
import com.evvalio.css.CSSUtil;
import com.evvalio.html.pagewriter.html.DivWriter;
import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.presentation.PresentationAttributes;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.ControlWriterException;
import com.evvalio.ufs.runtime.DesignerBox;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePageWrapper;
import com.evvalio.ufs.runtime.StylingPropertiesSheet;
import com.evvalio.ufs.runtime.controlWriters.AbstractControlWriter;
import com.evvalio.ufs.runtime.controls.HtmlElementPropertiesUtil;
import com.evvalio.ufs.runtime.controls.buttons.EbaseButtonControlProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonPanelProperties;
import com.evvalio.ufs.runtime.controls.buttons.LegacyButtonProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.runtimeControls.buttons.EbaseButtonRuntimeControl;
import com.evvalio.ufs.runtime.styleWriters.StyleWriter;
import com.evvalio.ufs.runtime.styleWriters.StyleWriterUtil;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers.DefaultHandler;

/**
 * Acts both as the control writer for the legacy button panel and as its StyleWriter, so the
 * suffix constants below are shared by markup and stylesheet.
 */
public class LegacyButtonControlWriter extends AbstractControlWriter implements StyleWriter
{
	//Class name suffixes for the panel and its buttons
	public static final String SAVE_SUB_TEXT = "SaveButton";
	/**
	 * Each suffix is passed to StyleWriterUtil.makeClassName in both createCSSClass and
	 * addButtonStyles; changing one changes the class name on both sides together.
	 */
	public static final String RESTORE_SUB_TEXT = "RestoreButton";
	public static final String FINISH_SUB_TEXT = "FinishButton";
	public static final String NEXT_SUB_TEXT = "NextButton";
	public static final String PREV_SUB_TEXT = "PreviousButton";
	/**
	 * Suffix for the table element itself, used by createCssClasses for the markup and by
	 * addPanelStyles for the rule.
	 */
	public static final String SUB_TEXT = "LegacyPanel";

	/**
	 * Writes a legacy button control
	 * @see ControlWriter#writeControl(EbasePageInfo, RuntimeControl, ControlUserState, InheritableProperties, boolean)
	 */
	@Override
	public void writeControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl,
		ControlUserState state, InheritableProperties inheritedProperties, boolean fill)
		throws ControlWriterException
	{
		// When no button would be visible, nothing is written at all: no table, no designer boxes
		// and no assistant boxes.
		if (!anyButtonsRequired(pageInfo))
		{
			return;		
		}
		// The panel's styling assistant box uses the id "Panel", which keeps it apart from the
		// per-cell boxes registered in writeTableCell under each button type.
		pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(runtimeControl.getControl(), "Panel"));

		// The generated panel class is combined with the control's own classes, so user classes
		// and the stylesheet rule both apply to the table.
		String cssClass = createCssClasses(pageInfo, runtimeControl, inheritedProperties);
		// The style is computed before the table opens because the wrapped table writer takes it
		// in the same call chain.
		String cssStyle = createStyle(state, runtimeControl, fill);
		
		//<table>
		pageInfo.wrapWriter(pageInfo.htmlTableWriter().setSummary(""), runtimeControl, runtimeControl.
			getControlProperties().getRootHtmlElementProperties()).
			setCssClass(cssClass).setStyle(cssStyle).newLine().write().increaseIndent();
		//  <tr>
		pageInfo.htmlTrWriter().newLine().write().increaseIndent();
		   //<td>
		LegacyButtonPanelProperties props = (LegacyButtonPanelProperties)runtimeControl.getControlProperties();
		// Cell widths add up to 100%: five button cells at 14% plus spacers of 25% and 5%. The
		// type strings must match the branches in makeButtonRuntimeControl, or the button gets no
		// panel settings.
		writeTableCell(pageInfo, state, runtimeControl, "14%", "Save", DivWriter.ALIGN_CENTER, inheritedProperties, 
			props.getSaveHtmlElementProperties());
		writeTableCell(pageInfo, state, runtimeControl, "14%", "Restore", DivWriter.ALIGN_CENTER, inheritedProperties, 
			props.getRestoreHtmlElementProperties());	
		// The wide spacer pushes Save and Restore to the left, and the right-aligned cells group
		// the page-navigation buttons on the right.
		writeEmptyTableCell(pageInfo, "25%");
		// The Previous, Next and Commit cells are right-aligned, while Save and Restore are
		// centred.
		writeTableCell(pageInfo, state, runtimeControl, "14%", "PrevPage", DivWriter.ALIGN_RIGHT, inheritedProperties, 
			props.getPreviousHtmlElementProperties());
		writeTableCell(pageInfo, state, runtimeControl, "14%", "NextPage", DivWriter.ALIGN_RIGHT, inheritedProperties, 
			props.getNextHtmlElementProperties());
		writeTableCell(pageInfo, state, runtimeControl, "14%", "Commit", DivWriter.ALIGN_RIGHT, inheritedProperties, 
			props.getFinishHtmlElementProperties());
		// The trailing spacer leaves a small gap after the Commit cell at the right edge.
		writeEmptyTableCell(pageInfo, "5%");   
		//  </tr>
		pageInfo.htmlTrWriter().newLine().decreaseIndent().writeAfter();
		pageInfo.htmlTableWriter().decreaseIndent().newLine().writeAfter();
	}

	/**
	 * Returns the user style as is, or with "width:100%;" appended through CSSUtil.appendStyles
	 * when the caller asks the control to fill its container.
	 */
	private String createStyle(ControlUserState state, RuntimeControl runtimeControl, boolean fill)
	{
		// The style is resolved for this control's user state, so runtime overrides take effect.
		String userStyle = runtimeControl.getControlProperties().getStyle().getRuntimeValue(state);
		return fill ? CSSUtil.appendStyles(userStyle, "width:100%;") : userStyle;	
	}

	/**
	 * The generated name uses SUB_TEXT, giving the class that addPanelStyles later targets with a
	 * "." selector.
	 */
	private String createCssClasses(EbasePageInfo pageInfo,  RuntimeControl runtimeControl, 
		InheritableProperties inheritedProperties)
	{
		return runtimeControl.getCombinedCssClasses(pageInfo.getUserForm(), StyleWriterUtil.makeClassName(pageInfo.getUserForm(),
			runtimeControl, inheritedProperties, SUB_TEXT));	
	}
	
	/**
	 * The whole panel is one designer box that can be selected, hovered and used as a
	 * drag-and-drop location; each cell also registers its own box.
	 */
	@Override
	protected DesignerBox createDesignerBoxForControl(EbasePageInfo pageInfo, RuntimeControl runtimeControl)
	{
		return pageInfo.createBox(runtimeControl.getControl()).setHighlightOnHover(true).setHighlightWhenSelected(true).
			setSelectZone(true).setHoverZone(true).setDNDLocation(true);	
	}
	
	
	/**
	 * Writes one td for a button type. It registers a designer box whose id is the type and a
	 * styling assistant box, then opens the cell with width and alignment. The button is written
	 * only when it is enabled.
	 */
	private void writeTableCell(EbasePageInfo pageInfo, ControlUserState state, RuntimeControl runtimeControl,
		String width, String type, String align, InheritableProperties properties, HtmlElementProperties htmlElementProperties)
		throws ControlWriterException
	{
		// Mouse events are on for the cell box, so in the designer each button position can be
		// picked on its own rather than only the whole panel.
		pageInfo.registerDesignerBoxAttribute(pageInfo.createBox(runtimeControl.getControl()).setId(type).setSelectZone(true).
			setMouseEvents(true).setHoverZone(true));
		pageInfo.registerAssistantBoxAttribute(pageInfo.createStylingAssistantBox(runtimeControl.getControl(), type));
		// The style string is built by buildCellStyle, and the td carries width and alignment
		// inline.
		String	style = buildCellStyle(width, align);
		pageInfo.htmlTdWriter().setStyle(style).newLine().write().increaseIndent();
		EbaseButtonRuntimeControl buttonControl = makeButtonRuntimeControl(pageInfo,state, runtimeControl, properties, type);
		// A disabled button still keeps its cell, holding a non-breaking space, so the column
		// widths stay the same whichever buttons appear.
		if(buttonControl.isEnabled(pageInfo))
		{
			// A fresh button writer is made per cell. fill is false, so the button keeps its own
			// width inside the cell.
			EbaseButtonControlWriter buttonWriter = new EbaseButtonControlWriter();
			// The runtime state is looked up on the user form, honouring whether the inherited
			// properties apply to all users.
			buttonWriter.writeControl(pageInfo,buttonControl, buttonControl.getRuntimeState(pageInfo.getUserForm(), 
				properties.isForAllUsers(),false),properties,false);
		}
		else
		{
			// Marks a placeholder so the empty cell still renders at its set width.
			pageInfo.writeNbsp();	
		}
		pageInfo.htmlTdWriter().decreaseIndent().newLine().writeAfter();
	}
	
	/**
	 * Builds a button control for one type and overwrites its class, style, image settings and
	 * element properties with the panel's values for that button. An unmatched type returns the
	 * control without copying, and a null from the factory is passed straight back.
	 */
	private EbaseButtonRuntimeControl makeButtonRuntimeControl(EbasePageInfo pageInfo, ControlUserState state, RuntimeControl runtimeControl,
		InheritableProperties inheritedProperties,String type) 
	{

		//initialize a buncha objects
		RuntimeFormWrapper formWrapper = pageInfo.getFormWrapper();
		LegacyButtonPanelProperties legacyPanelProps = (LegacyButtonPanelProperties) 
			runtimeControl.getControlProperties();
		// The factory creates the button from the type string, so "Save", "Restore", "PrevPage",
		// "NextPage" and "Commit" must be types it understands.
		EbaseButtonRuntimeControl rc = EbaseButtonRuntimeControl.makeButtonRuntimeControl(pageInfo, type);
		if(rc == null)
		{
			// Returns early here because every later step dereferences rc.
			return rc;	
		}
		FormUserState userState = pageInfo.getUserForm();
		// The cast assumes the factory builds controls with EbaseButtonControlProperties.
		EbaseButtonControlProperties buttonProps = (EbaseButtonControlProperties)rc.getControl().getControlProperties();
		

		//set the UId
		rc.getControl().setUid(runtimeControl.getUId());

		//are we looking at a save button?
		if("Save".equals(type))
		{
			// Each branch sets the same four values and then copies element properties. Only the
			// panel getters and the suffix differ, so a new button type needs one more branch in
			// the same shape.
			EBValueUtil.setToLocalValue(buttonProps.getCssClass(),
				createCSSClass(userState, state, legacyPanelProps.getSaveClass(), runtimeControl, inheritedProperties,
				SAVE_SUB_TEXT));
			// Values are written as local values, so the panel's runtime value replaces whatever
			// the created button held.
			EBValueUtil.setToLocalValue(buttonProps.getStyle(), legacyPanelProps.getSaveStyle().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getDisplayAsImage(),
				legacyPanelProps.getSaveDisplayAsImage().getRuntimeValue(state));
			// Variables in the image URL are replaced through the form wrapper's ignore-error
			// path, so a bad variable does not stop rendering.
			EBValueUtil.setToLocalValue(buttonProps.getImageUrl(),
				formWrapper.replaceVariablesInText_ignoreError(legacyPanelProps.getSaveImageUrl().getRuntimeValue(state)));

			HtmlElementPropertiesUtil.copyElementPropertiesToButtonControl(
				buttonProps.getRootHtmlElementProperties(), legacyPanelProps.getSaveHtmlElementProperties());
				
		}
		else if("Restore".equals(type))
		{
			// Restore uses the panel's restore-specific class, style, image and element properties
			// together with RESTORE_SUB_TEXT.
			EBValueUtil.setToLocalValue(buttonProps.getCssClass(),
				createCSSClass(userState, state, legacyPanelProps.getRestoreClass(), runtimeControl, inheritedProperties,
				RESTORE_SUB_TEXT));
			EBValueUtil.setToLocalValue(buttonProps.getStyle(), legacyPanelProps.getRestoreStyle().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getDisplayAsImage(), 
				legacyPanelProps.getRestoreDisplayAsImage().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getImageUrl(),
				formWrapper.replaceVariablesInText_ignoreError(legacyPanelProps.getRestoreImageUrl().
				getRuntimeValue(state)));

			HtmlElementPropertiesUtil.copyElementPropertiesToButtonControl(
				buttonProps.getRootHtmlElementProperties(), legacyPanelProps.getRestoreHtmlElementProperties());			
		}
		else if("PrevPage".equals(type))
		{
			// The "PrevPage" type reads the panel's Prev and Previous properties and uses
			// PREV_SUB_TEXT.
			EBValueUtil.setToLocalValue(buttonProps.getCssClass(),
				createCSSClass(userState, state, legacyPanelProps.getPrevClass(), runtimeControl, 
				inheritedProperties, PREV_SUB_TEXT));
			EBValueUtil.setToLocalValue(buttonProps.getStyle(), legacyPanelProps.getPrevStyle().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getDisplayAsImage(),
				legacyPanelProps.getPrevDisplayAsImage().
				getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getImageUrl(),
				formWrapper.replaceVariablesInText_ignoreError(legacyPanelProps.getPrevImageUrl().
				getRuntimeValue(state)));

			HtmlElementPropertiesUtil.copyElementPropertiesToButtonControl(
				buttonProps.getRootHtmlElementProperties(), legacyPanelProps.getPreviousHtmlElementProperties());
		}
		else if("NextPage".equals(type))
		{
			// The "NextPage" type reads the panel's Next properties and uses NEXT_SUB_TEXT.
			EBValueUtil.setToLocalValue(buttonProps.getCssClass(),
				createCSSClass(userState, state, legacyPanelProps.getNextClass(), 
				runtimeControl, inheritedProperties, NEXT_SUB_TEXT));
			EBValueUtil.setToLocalValue(buttonProps.getStyle(), legacyPanelProps.getNextStyle().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getDisplayAsImage(),
				legacyPanelProps.getNextDisplayAsImage().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getImageUrl(),
				formWrapper.replaceVariablesInText_ignoreError(
				legacyPanelProps.getNextImageUrl().getRuntimeValue(state)));

			HtmlElementPropertiesUtil.copyElementPropertiesToButtonControl(
				buttonProps.getRootHtmlElementProperties(), legacyPanelProps.getNextHtmlElementProperties());
		}
		else if("Commit".equals(type))
		{

			// The "Commit" type takes its settings from the panel's Finish properties and the
			// FINISH_SUB_TEXT suffix, matching the FinishButton rule written by writeStyle.
			EBValueUtil.setToLocalValue(buttonProps.getCssClass(),
				createCSSClass(userState, state, legacyPanelProps.getFinishClass(), runtimeControl,
				inheritedProperties, FINISH_SUB_TEXT));
			EBValueUtil.setToLocalValue(buttonProps.getStyle(),
				legacyPanelProps.getFinishStyle().getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getDisplayAsImage(), legacyPanelProps.getFinishDisplayAsImage().
				getRuntimeValue(state));
			EBValueUtil.setToLocalValue(buttonProps.getImageUrl(),
				formWrapper.replaceVariablesInText_ignoreError(legacyPanelProps.getFinishImageUrl().
				getRuntimeValue(state)));

			HtmlElementPropertiesUtil.copyElementPropertiesToButtonControl(
				buttonProps.getRootHtmlElementProperties(), legacyPanelProps.getFinishHtmlElementProperties());
		}


		// Returns the configured control; writeTableCell then decides from isEnabled whether to
		// write it.
		return rc;
	}

	/**
	 * Prepends the user's classes to the generated one. For example, user classes "big blue" give
	 * "big blue " followed by the generated name, while null or empty user classes give only the
	 * generated name.
	 */
	private String createCSSClass(FormUserState userState,ControlUserState state, EBValue value, 
		RuntimeControl runtimeControl, InheritableProperties inheritedProperties, String subId)
	{
		StringBuilder sb = new StringBuilder();
		// The cast expects the EBValue to resolve to a String for this user state.
		String userClasses = (String) value.getRuntimeValue(state);
		if(!StringUtil.isStringNullOrEmpty(userClasses))
		{
			sb.append(userClasses).append(" ");
		}
		sb.append(StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, subId));
		return sb.toString();
	}

	/**
	 * For example, width "14%" with alignment A gives "width:14%;text-align:A;", where A is
	 * whatever constant the caller passed.
	 */
	private String buildCellStyle(String width, String align)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("width:").append(width).append(';');
		sb.append("text-align:").append(align).append(';');
		return sb.toString();
	}

	/**
	 * Spacer cells set width through the td width attribute, not inline style. Unlike
	 * writeTableCell they change no indent and register no boxes.
	 */
	private void writeEmptyTableCell(EbasePageInfo pageInfo, String width) throws ControlWriterException
	{
		pageInfo.htmlTdWriter().setWidth(width).newLine().write();
		pageInfo.writeNbsp();
		pageInfo.htmlTdWriter().newLine().writeAfter();		
	}
	
	/**
	 * Decides whether the panel is worth writing by checking each button's visibility rules; any
	 * single visible button is enough.
	 */
	private boolean anyButtonsRequired(EbasePageInfo pageInfo)
	{
		FormUserState formUserState = pageInfo.getUserForm();	
		
		// In the designer the panel is always written, so it can be selected and styled even when
		// no button would show at runtime.
		if(formUserState.getFormEngine().isDesigner())
		{
			return true;	
		}
		
		// Save requires save/restore on the form, the button not hidden, presentation attributes
		// present and cookies enabled. Restore adds two more checks: the current page must be the
		// first page and saved work must exist.
		Form form = formUserState.getForm();
  
		// Cookies must be turned on for the save and restore buttons
		PresentationAttributes pa = EbaseSession.getPresentationAttributes();

		//maybe show the - save button
		boolean save = form.isSaveRestore() && !formUserState.isSaveButtonHidden() && pa != null && pa.getBrowserAttributes().isCookiesEnabled();

		//maybe show the - restore button
		boolean restore = form.isSaveRestore() & !formUserState.isRestoreButtonHidden() &&
			formUserState.getCurrentPage() == form.getFirstPage() && formUserState.isSavedWork() && pa != null &&
			pa.getBrowserAttributes().isCookiesEnabled();

		// Page buttons are decided from the runtime wrapper's current page. Next and Finish depend
		// on the same isNextPageFinalPage flag in opposite ways, so at most one of them is
		// counted.
		RuntimePageWrapper currentPage = formUserState.getRuntimeFormWrapper().getCurrentPage();
		boolean showNextPageButton = !currentPage.isNextPageButtonHidden() && !currentPage.isNextPageFinalPage();
		// Previous needs a previous page id, so on a page with none it is never counted.
		boolean showPreviousPageButton = !currentPage.isPreviousPageButtonHidden() && currentPage.getPreviousPageId() != null;
		boolean showFinishButton = !formUserState.isCommitButtonHidden() && currentPage.isNextPageFinalPage();
			
		// Returns true if at least one button qualifies.
		return (save || restore || showNextPageButton || showPreviousPageButton || showFinishButton);
	}

	/**
	 * Writes the panel rule first, then one rule per button. Each button rule merges that button's
	 * own properties with the panel's global button properties.
	 */
	@Override
	protected void writeStyle(StylingPropertiesSheet sheet, FormUserState userState,
		RuntimeControl runtimeControl, ControlUserState state, InheritableProperties inheritedProperties)
	{
		LegacyButtonPanelProperties legacy = (LegacyButtonPanelProperties) runtimeControl.getControlProperties();
		addPanelStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy);
		addButtonStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy.getNext(), legacy.getGlobal(), NEXT_SUB_TEXT);
		addButtonStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy.getPrevious(), legacy.getGlobal(), PREV_SUB_TEXT);
		addButtonStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy.getFinish(), legacy.getGlobal(), FINISH_SUB_TEXT);
		addButtonStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy.getSave(), legacy.getGlobal(), SAVE_SUB_TEXT);
		addButtonStyles(sheet, userState, runtimeControl, state, inheritedProperties, legacy.getRestore(), legacy.getGlobal(), RESTORE_SUB_TEXT);	
	}
	
	
	/**
	 * The selector is "." plus the name made with SUB_TEXT, the same class that createCssClasses
	 * puts on the table.
	 */
	private void addPanelStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
		ControlUserState state, InheritableProperties inheritedProperties, LegacyButtonPanelProperties properties)
	{
		String className = "." + StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, SUB_TEXT);
		// Width comes from the panel's runtime value and is written through a DefaultHandler for
		// the "width" property.
		sheet.addStyle(className, properties.getWidth().getRuntimeValue(state), new DefaultHandler("width"));

		//background, text, border and margin properties
		StyleWriterUtil.addBackgroundProperties(sheet, state, className, properties);
		StyleWriterUtil.addTextProperties(sheet, state, className, properties);
		StyleWriterUtil.addBorderProperties(sheet, state, className, properties);
		StyleWriterUtil.addMarginProperties(sheet, state, className, properties);
	}
	
	/**
	 * Builds a selector with the button's suffix and adds background, text, border and padding
	 * properties from both the override and the global set. StyleWriterUtil decides how the two
	 * sets combine.
	 */
	private void addButtonStyles(StylingPropertiesSheet sheet, FormUserState userState, RuntimeControl runtimeControl,
		ControlUserState state, InheritableProperties inheritedProperties, LegacyButtonProperties override, LegacyButtonProperties global,
		String subId)
	{
		String className = "." + StyleWriterUtil.makeClassName(userState, runtimeControl, inheritedProperties, subId);
		StyleWriterUtil.addBackgroundProperties(sheet, state, className, override,global);
		StyleWriterUtil.addTextProperties(sheet, state, className, override, global);
		StyleWriterUtil.addBorderProperties(sheet, state, className, override,global);
		StyleWriterUtil.addPaddingProperties(sheet, state, className, override,global);  
		// Every button rule gets a pointer cursor, whatever the override or global properties say.
		sheet.addStyle(className, "pointer", new DefaultHandler("cursor"));
	}
}
