package com.evvalio.ufs.kernel.presentation.propertyset;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentParser;
import com.evvalio.ufs.runtime.PageContentSerializer;
import com.evvalio.ufs.runtime.controls.Control;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * A set of settings for a page control defined by a "presentation template".  
 *
 */
public class ControlPropertySet implements Serializable, PropertySet, Comparable<ControlPropertySet> {
	/**
	 * Constant string to use for the system default property set name
	 */
	public static final String SYSTEM_DEFAULT = "System Default";
	 
	PresentationTemplate presentationTemplate;
	
	private String propertySetId;
	
	private boolean defaultPropertySet;

	private Control control;				// a parsed Control instance for the control represented by this class

	/**
	 * Maximum length for property set id.
	 */
	public static final int MAX_PROPERTY_SET_ID_LENGTH = 250;
	
	/**
	 * The id and control start as null, so getType() throws NullPointerException until
	 * setControlPropertySet supplies a control.
	 */
	public ControlPropertySet(PresentationTemplate presentationTemplate){
		this(presentationTemplate, null, null);
	}
	
	/**
	 * Constructor
	 * @param presentationTemplate
	 * @param propertySetId
	 * @param control
	 */
	public ControlPropertySet(PresentationTemplate presentationTemplate, String propertySetId, Control control){
		this.presentationTemplate = presentationTemplate;
		this.propertySetId = propertySetId;
		this.control = control;
	}

	/**
	 * Constructor with no presentation template
	 */
	public ControlPropertySet(String propertySetId, Control control){
		// The template is left null, so getPresentationTemplateId() returns null and equals treats
		// this set as having no template.
		this.propertySetId = propertySetId;
		this.control = control;
	}

	/**
	 * Copy constructor
	 */
	public ControlPropertySet(ControlPropertySet controlPropertySet){
		// The copy shares the same template and Control instances with the source. The default
		// flag is not copied, so the copy starts as non-default.
		this.presentationTemplate = controlPropertySet.presentationTemplate;
		this.propertySetId = controlPropertySet.propertySetId;
		this.control = controlPropertySet.control;
	}

	/**
	 * Parse the specified serialized property set into a Control instance.
	 * @param propertySetStr - the serialized representation of a control.
	 * @return the control instance parsed from the specified propertySetStr parameter, or <code>null</code> if it is empty.
	 */
	public static Control parsePropertySet(String propertySetStr, PresentationTemplate presentationTemplate) throws FormException {
		Control propertySet = null;
		
		// A null or empty string gives null without creating a parser.
		if (!StringUtil.isStringNullOrEmpty(propertySetStr)) {
			PageContentParser parser = new PageContentParser();
			
			propertySet = parser.parsePageContents(propertySetStr, presentationTemplate);
		}
		
		return propertySet;
	}

	/**
	 * 	Serialize the Control of this instance into a string. 
	 */	
	public String serializePropertySet(){
		PageContentSerializer serializer = new PageContentSerializer();
		StringWriter writer = new StringWriter();
		// Serializes whatever control is current, so a null control is passed straight to the
		// serializer.
		serializer.serializeControl(new PrintWriter(writer), getControlPropertySet(), false, false);
		return writer.toString();
	}
	
	public String getType(){
		return control.getCtrlTypeId();
	}

	public String getPresentationTemplateId() { return (presentationTemplate != null) ? presentationTemplate.getTemplateId() : null; }
	

	public void setControlPropertySet(Control control) {
		this.control = control;
	}

	public Control getControlPropertySet() {
		return this.control;
	}

	public boolean isDefaultPropertySet() {
		return this.defaultPropertySet;
	}

	public void setDefaultPropertySet(boolean defaultPropertySet) {
		this.defaultPropertySet = defaultPropertySet;
	}

	public String getPropertySetId() {
		return this.propertySetId;
	}
	
	public void setPropertySetId(String propertySetId) {
		this.propertySetId = propertySetId;
	}

	@Override
	public boolean equals(Object obj){
		if ( this == obj ) { return true; }
		if (!(obj instanceof ControlPropertySet)) { return false; }
		
		ControlPropertySet compare = (ControlPropertySet) obj;
		
		// Equality uses template id, control type and property set id. Because getType()
		// dereferences the control, both sides need a non-null control.
		return 
			StringUtil.areStringsEqual(this.getPresentationTemplateId(), compare.getPresentationTemplateId(), true) &&
			StringUtil.areStringsEqual(this.getType(), compare.getType(), true) &&
			StringUtil.areStringsEqual(this.getPropertySetId(), compare.getPropertySetId(), true);
	}
	
	@Override
	public void insert(PresentationTemplate template) {
		template.addControlPropertySet(this);
	}

	@Override
	public void delete(PresentationTemplate template) {
		template.removeControlPropertySet(this);
	}
	
	/**
	 * Ordering is by property set id only. A null argument is compared as if its id were null.
	 */
	public int compareTo(ControlPropertySet o){
		String other = (o == null) ? null : o.getPropertySetId();
		return StringUtil.compareStrings(this.getPropertySetId(), other, false);
	}
}
