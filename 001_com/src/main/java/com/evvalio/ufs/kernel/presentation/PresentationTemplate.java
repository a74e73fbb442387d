/*
 * Holds a presentation template: an ordered list of style-sheet links, form defaults, client
 * scripts and named control property sets grouped by control type. It also serves as a
 * ControlContext, so controls can be created against it. Only the property-set lookups are backed
 * by data; the id managers, text managers, default values and component holders all return null.
 * Form defaults can be turned to text and back through FormDefaultsSerializer and
 * FormDefaultsParser. New property-set names are made unique by adding numbered suffixes.
 */
package com.evvalio.ufs.kernel.presentation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaults;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaultsParser;
import com.evvalio.ufs.designer.client.template.sections.formDefaults.FormDefaultsSerializer;
import com.evvalio.ufs.designer.client.template.sections.webResources.WebResources;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ClientScript;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySets;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlContext;
import com.evvalio.ufs.runtime.controls.DefaultValues;
import com.evvalio.ufs.texts.ComponentTextsManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PresentationTemplate extends EntityObject implements ControlContext {

	private java.util.ArrayList<PresentationTemplateStyleSheet> styleSheets = new java.util.ArrayList<PresentationTemplateStyleSheet>();
	private FormDefaults formDefaults;
	private long lastModified;
	/**
	 * Keyed by control type; each value holds every property set for that type.
	 */
	private java.util.HashMap<String, ControlPropertySets> controlPropertySets = new HashMap<String, ControlPropertySets>();
	private java.util.ArrayList<ClientScript> clientScripts = new java.util.ArrayList<ClientScript>();
	
	public PresentationTemplate(String templateId) {
		super(templateId);
		// Form defaults start as an empty object, not null.
		formDefaults = new FormDefaults();
	}
	
	public String getTemplateId() {
		return id;
	}
	public void setTemplateId(String templateId) {
		id = templateId;
	}
	
	public ArrayList<PresentationTemplateStyleSheet> getStyleSheets() {
		return styleSheets;
	}
	public ArrayList<String> getStyleSheetIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (PresentationTemplateStyleSheet ptss : getStyleSheets()) {
			ids.add(ptss.getStyleSheetId());
		}
		return ids;
	}
	public void addStyleSheet(PresentationTemplateStyleSheet styleSheet) {
		styleSheets.add(styleSheet);
	}
	public void setStyleSheets(ArrayList<PresentationTemplateStyleSheet> sheets) {
		// Keeps the given list itself, so later changes made by the caller show up here.
		styleSheets = sheets;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	
	public void setFormDefaults(FormDefaults formDefaults) {
		this.formDefaults = formDefaults;
	}
	
	public void addControlPropertySets(ControlPropertySets set) {
		// An existing entry with the same control type is replaced.
		controlPropertySets.put(set.getControlType(), set);
	}
	public Collection<ControlPropertySets> getControlPropertySets() {
		return controlPropertySets.values();
	}
	
	public FormDefaults getFormDefaults() {
		return formDefaults;
	}

	public WebResources getWebResources() {
		// Builds a new WebResources from the current form defaults on each call.
		return new WebResources(formDefaults);		
	}

	public String serializeFormDefaults() {
		FormDefaultsSerializer serializer = new FormDefaultsSerializer();
		StringWriter writer = new StringWriter();
		// A null formDefaults gives an empty string.
		if (formDefaults != null) {
			serializer.serializeFormDefaults(formDefaults, new PrintWriter(writer));
		}
		return writer.toString();
	}
	public void deserializeFormDefaults(String formDefaultsValue) throws FormException {
		FormDefaults formDefaults = null;
		// Null or empty text yields a fresh empty FormDefaults instead of null, which keeps the
		// field non-null after loading.
		if (!StringUtil.isStringNullOrEmpty(formDefaultsValue)) {
			FormDefaultsParser parser = new FormDefaultsParser();
			formDefaults = parser.loadFormDefaults(formDefaultsValue);
		}
		else {
			formDefaults = new FormDefaults();
		}
		this.formDefaults = formDefaults;
	}
	
	@Override
	public Entity makeEntity() {
		return makePresentationTemplateEntity(getTemplateId());
	}
    public static Entity makePresentationTemplateEntity(String entityid) {
        return new Entity(entityid, "ET_PRESENTATION_TEMPLATE");
    }
    public boolean hasStyleSheets() {
        return styleSheets.size() > 0;
    }
    public void recalculateSequence() {
        // Renumbers from 1 in the current list order; for example, three sheets get 1, 2 and 3,
        // whatever their old values were.
        int index = 1;
        java.util.ArrayList<PresentationTemplateStyleSheet> styleSheets = getStyleSheets();
        for (PresentationTemplateStyleSheet sheet : styleSheets) {
            sheet.setStyleSheetSequence(index++);
        }
    }
    public ControlPropertySet createDefaultControlPropertySet(ControlConfig config, String name) {
        // A temporary control of the configured class, with this template as its context, supplies
        // the default properties; the new set gets a name that is unique within the config id.
        Control control = Control.newInstance(config.getControlClass(), this);
        ControlPropertySet defaultPropertySet = control.createDefaultPropertySet();
        String newPropertySetName = createUniquePropertySetId(config.getId(), name);
        return new ControlPropertySet(this, newPropertySetName, defaultPropertySet.getControlPropertySet());
    }
    public String createUniquePropertySetId(String controlId, String propertySetId) {
        // Tries the name as given, then name_1, name_2 and so on; if "Main" and "Main_1" exist,
        // the result is "Main_2". controlId is used as the control type for the lookup.
        int index = 1;
        String id = propertySetId;
        while (findControlPropertySet(controlId, id) != null) {
        	id = propertySetId + '_' + index++;
        }
        return id;
    }
    public String createUniquePropertySetId(String controlId, String propertySetId, ControlPropertySets controlPropertySets) {
        // Same suffix scheme, but the lookup is done only within the given collection.
        int index = 1;
        String id = propertySetId;
        while (controlPropertySets.findControlPropertySet(id) != null) {
        	id = propertySetId + '_' + index++;
        }
        return id;
    }

    // Control Context stuff
	public boolean supportLocalControlPropertiesOnly() {
		return true;
	}
	public ControlPropertySets getPropertySetByControlType(String controlType) {
		return controlPropertySets.get(controlType);
	}
	public ControlPropertySet findControlPropertySet(String controlType, String propertySetId) {
		ControlPropertySet propertySet = null;
		ControlPropertySets controlPropertySets = getPropertySetByControlType(controlType);
		if (controlPropertySets != null) {
			propertySet = controlPropertySets.findControlPropertySet(propertySetId);
		}
		return propertySet;
	}
	public HashMap<String, ControlPropertySets> getAllControlPropertySets() {
		return controlPropertySets;
	}
	public Iterator<ControlPropertySets> getControlPropertySetIter() {
		return controlPropertySets.values().iterator();
	}
	public ControlPropertySet addControlPropertySet(ControlPropertySet controlPropertySet) {
		return addControlPropertySet(controlPropertySet, false);
	}
	public ControlPropertySet addControlPropertySet(ControlPropertySet controlPropertySet, boolean replaceLikeName) {
		// Creates and registers the collection for a control type the first time a set of that
		// type is added.
		ControlPropertySets propertySets = getPropertySetByControlType(controlPropertySet.getType());
		if (propertySets == null) {
			propertySets = new ControlPropertySets(controlPropertySet.getType());
			controlPropertySets.put(controlPropertySet.getType(), propertySets);
		}
		if (replaceLikeName) {
			// Only this branch can return non-null, giving whatever replaceLikeNamedPropertySet
			// returns; the add-only path always returns null.
			return propertySets.replaceLikeNamedPropertySet(controlPropertySet); 
		}
		else if (!propertySets.contains(controlPropertySet)) {
            propertySets.addControlPropertySet(controlPropertySet);
		}
		return null;
	}
	public void removeControlPropertySet(ControlPropertySet controlPropertySet) {
		ControlPropertySets propertySets = getPropertySetByControlType(controlPropertySet.getType());
		if (propertySets != null) {
			propertySets.removeControlPropertySet(controlPropertySet);
		}
	}
	public AssistantManager getControlUidAssistantManager() {
		return null;
	}
	public AssistantManager getControlIdAssistantManager(Control control) {
		return null;
	}
	public AssistantManager getComponentTextAssistant() {
		return null;
	}
	public ComponentTextsManager getComponentTextsManager() {
		return null;
	}
	public DefaultValues getDefaultValues() {
		return null;
	}
	public ControlPropertySet getPropertySetById(String propertySetId, String controlType) {
		// Falls back to the type's default set when the id is null or empty or is not found; null
		// is returned only when the type has no collection.
		ControlPropertySet controlSet = null;
		ControlPropertySets controlSets = getPropertySetByControlType(controlType);
		if (controlSets != null) {
			if (!StringUtil.isStringNullOrEmpty(propertySetId)) {
				controlSet = controlSets.findControlPropertySet(propertySetId);
			}
			if (controlSet == null) {
				return controlSets.getDefaultControlPropertySet();
			}
			else {
				return controlSet;
			}
		}
		return null;
	}
	public long getLastModified() {
		// Zero or negative values are reported as -1.
		return lastModified <= 0 ? -1 : lastModified;
	}
	public ComponentHolder getComponentHolder(int holderId) {
		return null;
	}
	public java.util.ArrayList<ClientScript> getClientScripts() {
		return clientScripts;
	}
	public void setClientScripts(java.util.ArrayList<ClientScript> clientScripts) {
		this.clientScripts = clientScripts;
	}
}
