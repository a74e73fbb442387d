/*
 * Groups the designer's property-change edits as static nested subclasses of
 * SetComponentPropertyEdit, each bound to one property of a form or other standalone component.
 * Each subclass pairs a getValue that reads the property with a setValue that writes a value of
 * the same shape back, so what getValue returns is what setValue must accept. Most subclasses cast
 * the component to Form and so need a Form. The template, first-page, USEJSPS and SKIPEMPTYPAGES
 * edits work on any StandaloneUFSComponent. Some subclasses override getNotifyType to report a
 * number other than the inherited 22.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions.componentProperties;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.ControlSettings;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;

import java.util.ArrayList;
import java.util.List;

public class SetComponentPropertiesEdit extends EbaseCompoundEdit {
	
	/**
	 * Only forwards the name to EbaseCompoundEdit; the nested edit classes are static, so none of
	 * them needs an instance of this class.
	 */
	public SetComponentPropertiesEdit(String name) {
		super(name);
	}

	/**
	 * Works through getTemplateId and setTemplateId. SetPresentationTemplateEdit below works
	 * through getPresentationTemplateId instead, and both report notify type 23.
	 */
	static public class SetPresentationTemplateV34Edit extends SetComponentPropertyEdit{
		protected int getNotifyType(){
			return 23;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return component.getTemplateId();
		}
		
		protected void setValue(StandaloneUFSComponent component, Object value) {
			component.setTemplateId((String)value);
		}
	}
	static public class SetPresentationTemplateEdit extends SetComponentPropertyEdit{
		protected int getNotifyType(){
			return 23;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return component.getPresentationTemplateId();
		}
		
		protected void setValue(StandaloneUFSComponent component, Object value) {
			component.setPresentationTemplateId((String)value);
		}
	}
	/**
	 * Keeps the first page as a page name rather than a Page object: getValue turns the page into
	 * its name, and setValue turns the name back into a page.
	 */
	static public class SetFirstPageEdit extends SetComponentPropertyEdit{
		protected int getNotifyType() {
			return 24;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			// A component with no first page yields null, which setValue maps back to
			// setFirstPage(null) without a lookup.
			return component.getFirstPage() != null ? component.getFirstPage().getPageName() : null;
		}
		
		protected void setValue(StandaloneUFSComponent component, Object value) {
			if (value == null) {
				component.setFirstPage(null);
			} else {
				String newId = (String) value;
				// The name is resolved through getPagesByName at the time of the call, so the page
				// set is whichever page is stored under that name then, not necessarily the object
				// that was read earlier.
				Page page = component.getPagesByName().get(newId);
				component.setFirstPage(page);
			}
		}
	}

	/**
	 * This edit and the other Form edits below cast the component to Form, so applying them to a
	 * component that is not a Form throws ClassCastException.
	 */
	static public class SetSecureFormEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			// The primitive from isSecure is boxed so it can be returned as Object; several
			// boolean edits below use the same new Boolean pattern.
			Boolean b = new Boolean(((Form) component).isSecure());
			return b;
		}

		/**
		 * Unwraps with booleanValue(), so value must be a non-null Boolean; a null value throws
		 * NullPointerException.
		 */
		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSecure(((Boolean) value).booleanValue());
		}
	}
	static public class SetSecurityAuthorisationEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getSecurityAuthorisation();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSecurityAuthorisation((String) value);
		}
	}
	static public class SetLibraryFormEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getLibraryImageFilename();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setLibraryImageFilename((String) value);
		}
	}
	static public class SetHtmlFormPositionEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getHtmlFormPosition();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setHtmlFormPosition((String) value);
		}
	}

	static public class SetBackButtonSupportEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getBackButtonSupport();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setBackButtonSupport((String) value);
		}
	}

	/**
	 * First of seven String-valued layout edits: left, right, top, bottom, left width, right width
	 * and form panel width. All seven report notify type 26 and pass the text through unchanged.
	 */
	static public class SetJspLeftEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspLeft();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspLeft((String) value);
		}
	}
	static public class SetJspRightEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspRight();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspRight((String) value);
		}
	}
	static public class SetJspTopEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspTop();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspTop((String) value);
		}
	}

	static public class SetJspBottomEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspBottom();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspBottom((String) value);
		}
	}

	/**
	 * The width travels as a String rather than a number, so no parsing or range check happens
	 * here.
	 */
	static public class SetJspLeftWidthEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspLeftWidth();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspLeftWidth((String) value);
		}
	}

	static public class SetJspRightWidthEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getJspRightWidth();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setJspRightWidth((String) value);
		}
	}

	static public class SetFormPanelWidthEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getFormPanelWidth();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setFormPanelWidth((String) value);
		}
	}

	/**
	 * Stored as a boolean property under the key USE_TEMPLATE_JSPS rather than through a dedicated
	 * getter. The read passes true alongside the key, and the write casts the value to Boolean.
	 */
	static public class SetFormUseTemplateJSPsEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return (((Form)component).getBooleanPropertyValue("USE_TEMPLATE_JSPS", true));
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form)component).setBooleanPropertyValue("USE_TEMPLATE_JSPS", (Boolean) value);
		}
	}

	/**
	 * Same pattern as SetFormUseTemplateJSPsEdit, under the key USE_TEMPLATE_WIDTHS and also with
	 * notify type 26.
	 */
	static public class SetFormUseTemplateWidthsEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 26;
		}
		protected Object getValue(StandaloneUFSComponent component) {
			return (((Form)component).getBooleanPropertyValue("USE_TEMPLATE_WIDTHS", true));
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form)component).setBooleanPropertyValue("USE_TEMPLATE_WIDTHS", (Boolean) value);
		}
	}

	/**
	 * Unlike the two edits above, this one reads and writes USEJSPS on any StandaloneUFSComponent
	 * without a Form cast, and it reports notify type 57.
	 */
	static public class SetFormUseJSPsEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 57;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return component.getBooleanPropertyValue("USEJSPS", true);
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			component.setBooleanPropertyValue("USEJSPS", (Boolean) value);
		}
	}
	

	/**
	 * Has no getNotifyType override, so it reports the inherited 22.
	 */
	static public class SetReturnUrlEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getFinalPageUrl();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setFinalPageUrl((String) value);
		}
	}

	/**
	 * Reports notify type 27. The password flag below keeps the inherited 22, and the image flag
	 * reports 25.
	 */
	static public class SetSaveRestoreEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 27;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			Boolean b = new Boolean(((Form) component).isSaveRestore());
			return b;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSaveRestore((Boolean) value);
		}
	}

	static public class SetSaveRestorePasswordEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Boolean b = new Boolean(((Form) component).isSaveRestorePassword());
			return b;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSaveRestorePassword((Boolean) value);
		}
	}

	static public class SetSaveRestoreImageEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 25;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			Boolean b = new Boolean(((Form) component).isSaveRestoreAsImage());
			return b;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSaveRestoreAsImage((Boolean) value);
		}
	}

	/**
	 * Boxes the int lifetime into an Integer for getValue. setValue casts back to Integer, so the
	 * value must be an Integer, not, for example, a Long or a String.
	 */
	static public class SetSaveRestoreLifetimeEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Integer i = new Integer(((Form) component).getSaveRestoreLifeTime());
			return i;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setSaveRestoreLifeTime((Integer) value);
		}
	}
	
	/**
	 * String-valued header addition with notify type 28.
	 */
	static public class SetHtmlHeaderAdditionsEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 28;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getHtmlHeaderAddition();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setHtmlHeaderAddition((String) value);
		}
	}
	
	/**
	 * This flag and the optimistic locking flag after it use the same boxing pattern and keep the
	 * inherited notify type 22.
	 */
	static public class SetTransactionalEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Boolean b = new Boolean(((Form) component).isTransactional());
			return b;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setTransactional((Boolean) value);
		}
	}
	
	static public class SetOptimisticLockingEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Boolean b = new Boolean(((Form) component).isOptimisticLocking());
			return b;
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setOptimisticLocking((Boolean) value);
		}
	}

	/**
	 * Each call goes through getFormWorkflow on the form. The value read is the list from
	 * getInParameterNames, and the value written is handed to setInParameters as a List; the
	 * out-parameter edit below mirrors this.
	 */
	static public class SetWorkflowInParamsEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getFormWorkflow().getInParameterNames();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).getFormWorkflow().setInParameters((List) value);
		}
	}

	static public class SetWorkflowOutParamsEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getFormWorkflow().getOutParameterNames();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).getFormWorkflow().setOutParameters((List) value);
		}
	}

	/**
	 * setValue casts to ArrayList rather than List, so the value must be an ArrayList or a
	 * subclass of it; any other List implementation throws ClassCastException.
	 */
	static public class SetWorkflowCompletionStatesEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			return ((Form) component).getFormWorkflow().getCompletionStates();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).getFormWorkflow().setCompletionStates((ArrayList) value);
		}
	}
	
	/**
	 * This edit and the two after it report notify type 29, as does PropertyEdit.
	 */
	static public class SetUseLegacyFormHeaderEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 29;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return new Boolean(((Form) component).isUseLegacyHeaderPanel());
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setUseLegacyHeaderPanel((Boolean)value);
		}
	}
	
	static public class SetShowTopNavigationButtonsEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 29;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return new Boolean(((Form) component).isShowTopNavigationButtons());
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			(((Form) component)).setShowTopNavigationButtons((Boolean)value);
		}
	}
	
	/**
	 * Unlike SetFormUseJSPsEdit, this edit reads SKIPEMPTYPAGES with the one-argument
	 * getBooleanPropertyValue and boxes the result explicitly; it also needs no Form cast.
	 */
	static public class SetSkipEmptyPagesEdit extends SetComponentPropertyEdit {
		protected int getNotifyType(){
			return 29;
		}
		
		protected Object getValue(StandaloneUFSComponent component) {
			return new Boolean(component.getBooleanPropertyValue("SKIPEMPTYPAGES"));
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			component.setBooleanPropertyValue("SKIPEMPTYPAGES", (Boolean) value);
		}
	}
	
	/**
	 * General edit for one form attribute named by prop. The Enum property selects which
	 * ControlSettings the read consults, and both fields come from the constructor.
	 */
	static public class PropertyEdit extends SetComponentPropertyEdit {
		
		Enum property;
		String prop;
		
		public PropertyEdit(String prop, Enum property) {
			this.prop = prop;
			this.property = property;
		}
		
		protected int getNotifyType(){
			return 29;
		}
		
		/**
		 * Looks up the control settings for property, then asks the form for the attribute named
		 * prop under those settings. setValue writes by prop alone and requires the value to be an
		 * AttributeValue.
		 */
		protected Object getValue(StandaloneUFSComponent component) {
			ControlSettings settings = ((Form) component).getControlSettings(property);
			return ((Form) component).getAttributeValueProperty(prop, settings);
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setPropertyFromString((AttributeValue)value, prop);
		}
	}
	
	/**
	 * Exchanges the output document type as a code; the cast in setValue means the value must be
	 * an Integer.
	 */
	static public class SetOutputDocumentTypeEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Form form = (Form) component;
			return form.getOutputDocTypeCode();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setOutputDocTypeCode((Integer) value);
		}
		
	}
	
	/**
	 * Returning the primitive flag as Object autoboxes it, which gives the same result as the
	 * explicit new Boolean used by earlier edits.
	 */
	static public class SetUseSystemOutputDocumentTypeEdit extends SetComponentPropertyEdit {
		protected Object getValue(StandaloneUFSComponent component) {
			Form form = (Form) component;
			return form.isUseSystemOutputDocumentType();
		}

		protected void setValue(StandaloneUFSComponent component, Object value) {
			((Form) component).setUseSystemOutputDocumentType((Boolean) value);
		}
		
	}
}
