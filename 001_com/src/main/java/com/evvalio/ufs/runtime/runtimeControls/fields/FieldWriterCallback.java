/*
 * Adapts one field control to the edit and label writers' callback interfaces, answering each
 * query from the control's properties, its field definition, or the runtime field wrapper looked
 * up by field name in the page's user form. Several methods branch on whether the form engine runs
 * in the designer. In the designer, list values come from the static list entity, the maximum
 * length is fixed at 255, and no list value counts as selected. The four fields are set once in
 * the constructor and shared by the methods.
 */
package com.evvalio.ufs.runtime.runtimeControls.fields;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldDisplayTypes;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.PresConsts;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldEditWriter;
import com.evvalio.ufs.runtime.controlWriters.fields.FieldLabelWriter;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldProperties;
import com.evvalio.ufs.runtime.runtimeControls.HTMLNames;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.ListHelper;
import com.evvalio.ufs.utility.entityStore.FetchException;
import com.evvalio.ufs.utility.entityStore.OverrideFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Supplies field data to the
 * FieldEditWriter.FieldEditWriterCallback and
 * FieldLabelWriter.FieldLabelWriterCallback writers.
 */
public class FieldWriterCallback implements
		FieldEditWriter.FieldEditWriterCallback,
		FieldLabelWriter.FieldLabelWriterCallback {

	private EbasePageInfo pageInfo;
	private FieldRuntimeControl fieldControl;
	/**
	 * Used to evaluate the runtime values of FieldProperties settings: the pattern class and
	 * style, and the label text, editor and labelFor flags.
	 */
	private ControlUserState state;
	/**
	 * Read only by isDisplayOnly, which passes it to the control's display-only check.
	 */
	private InheritableProperties controlState;

	public FieldWriterCallback(
			EbasePageInfo pageInfo,
			FieldRuntimeControl fieldControl,
			ControlUserState state,
			InheritableProperties controlState) {

		this.pageInfo = pageInfo;
		this.fieldControl = fieldControl;
		this.controlState = controlState;
		this.state = state;
	}

	public boolean isDisplayOnly() {
		return fieldControl.isInDisplayOnlyState(
				pageInfo.getUserForm(),
				controlState);
	}

	public boolean isHyperlink() {
		return fieldControl.getPropertyAsBool(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.hyperlink);
	}

	/**
	 * The element id, the list-element ids and the element name are all built with the same 'A'
	 * prefix, so the label, list and editor markup refer to one consistent element.
	 */
	public String getHTMLIdentifier() {
		return HTMLNames.makeHTMLId(
				pageInfo.getUserForm(),
				fieldControl,
				'A');
	}

	/**
	 * Adds the list element id so that each rendered option gets its own id derived from the
	 * field's id.
	 */
	public String getHTMLListIdentifier(int listElementId) {
		return HTMLNames.makeHTMLId(
				pageInfo.getUserForm(),
				fieldControl,
				'A',
				listElementId);
	}

	public String getHTMLElementName() {
		return HTMLNames.makeHTMLName(pageInfo.getUserForm(),
				fieldControl,
				'A',
				false);
	}

	public boolean isMandatory() {
		return fieldControl.getPropertyAsBool(pageInfo.getUserForm(),
				BaseFieldControl.Properties.mandatory);
	}

	public String getPresentationValue() {
		return fieldControl.getPresentationValue(pageInfo.getRequest(), true);
	}

	/**
	 * The result depends only on the editorClass property merged with the control's combined
	 * classes; the three parameters do not affect it.
	 */
	public String getCSSClass(
			InheritableProperties inheritedProperties,
			Integer tableRow,
			boolean displayOnly) {

		String elementClass = fieldControl.getPropertyAsString(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.editorClass);
		return fieldControl.getCombinedCssClasses(
				pageInfo.getUserForm(),
				elementClass);
	}

	public String getCSSStyle(boolean displayOnly) {
		String elementStyle = fieldControl.getPropertyAsString(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.editorStyle);
		return fieldControl.getCombinedStyles(
				pageInfo.getRequest(),
				null,
				elementStyle);
	}

	public boolean hasValidList() { return fieldControl.hasValidList(pageInfo); }

	/**
	 * Returns null when no list can be produced: no static list in the designer, a list that
	 * resolves to null, any FormException, or no runtime wrapper for the field.
	 */
	public Iterator getListValues() {
		FormFieldI field = fieldControl.getField();
		FormUserState formUserState = pageInfo.getUserForm();
		if(formUserState.getFormEngine().isDesigner()) {
			if(field.getStaticList()==null)
				return null;
			else {
				try {
					StaticList staticList = fieldControl.getStaticList(pageInfo.getFormEngine().getEntityStore());
					if(staticList==null)
						return null;
					// The user's fallback languages let the static list's display values be
					// resolved through the language fallback chain.
					String[] languageIds = formUserState.getRuntimeFormWrapper().getUsersLanguage().getFallbackLanguages();
					RuntimeFormFieldWrapper fieldWrapper = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
					ArrayList listVals = ListHelper.getStaticListDisplayValues(fieldWrapper,staticList, languageIds);
					// Sorts the display values in natural order before iterating, so the elements
					// must be mutually comparable.
					Collections.sort(listVals);					
					return listVals.iterator();
				} catch (FormException e) {
					// When the list entity cannot be fetched, registers a new StaticList built
					// from the list id as an override for that entity, then returns null.
					if(e instanceof FetchException) {
						OverrideFetcher fetcher = (OverrideFetcher) pageInfo.getFormEngine().getEntityStore().getFetcher();
						String listId = fieldControl.getField().getStaticList();
						fetcher.overrideEntity(StaticList.makeEntity(listId), new StaticList(listId));
						return null;
					} else {
						// Any other FormException is shown as a designer error message, and no
						// values are returned.
						DesignerHelper.displayErrorMessage(null,e.getMessage());
						return null;
					}
				}
			}
		} else {
			RuntimeFormFieldWrapper wrapper = formUserState.getRuntimeFormWrapper().getFormFieldWrapper(field.getFieldName());
			// At runtime the list is the wrapper's presentation values, with no sorting.
			return wrapper!=null?wrapper.getListPresentationValues().iterator():null;
		}		
	}

	public boolean isAnyListValueSelected() {
		// In the designer nothing is ever selected; at runtime the answer comes from the field's
		// runtime wrapper.
		if (pageInfo.getFormEngine().isDesigner())
			return false;
		else {
			FormUserState userState = pageInfo.getUserForm();
			RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(fieldControl.getField().getFieldName());
			return wrapper.isAnyListValueSelected();
		}
	}

	public boolean hasImmediateValidationEnabled() {
		return fieldControl.getPropertyAsBool(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.immediateValidation);
	}

	public int getNumberTextareaRows() {
		return fieldControl.getField().getNoTextAreaRows();
	}

	public boolean shouldShowCalendar() {
		return fieldControl.getField().shouldShowCalendar();
	}

	public String getValuePattern() {
		FormUserState userState = pageInfo.getUserForm();
		userState.getRuntimeFormWrapper().getFormFieldWrapper(fieldControl.getField().getFieldName());

		// The pattern text is produced by CommonFieldFunctionality from the page, the field and
		// the user state.
		return CommonFieldFunctionality.getValuePattern(pageInfo, fieldControl.getField(), userState);
	}

	/**
	 * Yields the designed pattern text only when the text option equals 1, and maps null or empty
	 * text to null; any other option gives null.
	 */
	private String getDesignedValuePattern() {
		if (1 == fieldControl.getField().getValuePatternTextOption()) {
			String text = fieldControl.getField().getValuePatternText();
		 	return StringUtil.isStringNullOrEmpty(text) ? null : text;
		}
		return null;
	}
	
	public String getValuePatternClass() {
		// Casts the control properties to FieldProperties and evaluates the pattern class against
		// the control user state; the style getter below does the same.
		return ((FieldProperties)fieldControl.getControlProperties()).getPatternTextClass().getRuntimeValue(state);
	}

	public String getValuePatternStyle() {
		return ((FieldProperties)fieldControl.getControlProperties()).getPatternTextStyle().getRuntimeValue(state);
	}

	public FieldInputType getFieldInputType() {
		return fieldControl.getField().getFieldInputType();
	}

	public int getDisplayLength() {
		return fieldControl.getField().getDisplayLength();
	}

	public TextReference getLabelText() {
		return fieldControl.getField().getTextReference(1);
	}

	public String getDisplayType() {
		return fieldControl.getField().getDisplayType();
	}

	public Integer getMaxLength() {
		// Outside the designer the limit comes from the runtime field wrapper; inside it a fixed
		// 255 is returned.
		if(!(pageInfo.getFormEngine().isDesigner())) {
			FormUserState userState = pageInfo.getUserForm();
			RuntimeFormFieldWrapper wrapper = userState.getRuntimeFormWrapper().getFormFieldWrapper(fieldControl.getField().getFieldName());
			return wrapper.getMaxLength();
		}
		return 255;
	}

	public boolean isHtml() {
		return fieldControl.getField().isHtml();
	}

	public char getAlign() {
		return fieldControl.getField().getAlign();
	}

	public char getLabelPosition() {
		return fieldControl.getField().getLabelPosition();
	}

	public boolean isButtonSkipValidation() {
		return fieldControl.getPropertyAsBool(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.buttonSkipValidation);
	}

	public boolean isButtonDisplayAsImage() {
		return fieldControl.getPropertyAsBool(
				pageInfo.getUserForm(),
				BaseFieldControl.Properties.buttonDisplayAsImage);
	}

	public String getButtonImage() {
		return fieldControl.getPropertyAsString(pageInfo.getUserForm(),
				BaseFieldControl.Properties.buttonImageUrl);
	}

	public String getButtonText() {
		TextReference textRef = fieldControl.getControl().getPropertyAsTextReference(
				BaseFieldControl.Properties.buttonText);
		// Resolves the buttonText reference through the form wrapper and passes NO_TEXT_SET's text
		// as the fallback argument.
		return pageInfo.getFormWrapper().getText_ignoreError(textRef, null, PresConsts.NO_TEXT_SET.getText());
	}

	public String getIvImageURL() {
		return fieldControl.getPropertyAsString(pageInfo.getUserForm(),
				BaseFieldControl.Properties.ivImageURL);
	}

	public boolean isDisplayIvAsImage() {
		return fieldControl.getPropertyAsBool(pageInfo.getUserForm(),
				BaseFieldControl.Properties.displayIvAsImage);
	}

	/**
	 * The control counts as a label when its display type is a label type, or when it shows label
	 * text without an editor; it also needs a non-empty labelFor value. For example, label text
	 * true, editor false and labelFor "X" give true, while an editor shown on a non-label display
	 * type gives false.
	 */
	public boolean hasLabelFor() {
		FieldProperties fieldProperties = (FieldProperties)fieldControl.getControlProperties();

		String displayType = fieldControl.getField().getDisplayType();
		boolean labelText = fieldProperties.getDisplayLabelText().getRuntimeValue(state).booleanValue();
		boolean editor = fieldProperties.getDisplayEditor().getRuntimeValue(state).booleanValue();
		boolean isLabel = FieldDisplayTypes.isLabel(displayType) || (labelText && !editor);
		return isLabel && !StringUtil.isStringNullOrEmpty(fieldProperties.getLabelFor().getRuntimeValue(state));
	}

	public String getLabelFor() {
		FieldProperties fieldProperties = (FieldProperties)fieldControl.getControlProperties();

		// The row id is combined with the labelFor field name and the 'A' prefix, so the target id
		// is built the same way as that field's own editor id within this row.
		String rowId = HTMLNames.makeCompositeParentRowId(pageInfo.getUserForm(), fieldControl);
		if (hasLabelFor()) {
			return HTMLNames.makeHTMLId(
					fieldProperties.getLabelFor().getRuntimeValue(state),
					rowId,
					'A');
		} else {
			// Without a usable labelFor, the label points at this control's own element id.
			return getHTMLIdentifier();
		}
	}

	public String getListHeaderText() throws FormException {
		return fieldControl.getField().getListHeaderText(pageInfo.getUserForm());
	}

}
