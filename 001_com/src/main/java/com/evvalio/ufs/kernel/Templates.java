package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The Templates object represents all the presentational characteristics for a form.
 * It holds the template sheets keyed by sheet id.
 */

public class Templates extends UFSObject implements Serializable, Cloneable {


    private String templateId;
    private Hashtable sheets;

    public Templates(String templateId, Hashtable sheets) {
        this.templateId = templateId;
        this.sheets = sheets;
    }

    public String getTemplateId() { return this.templateId; }
    public Hashtable getTemplateSheets() { return this.sheets; }

    /**
     * @param templateId The template identifier
     * @return Entity representing a Templates object
     */
    public static Entity makeEntity(String templateId) {
        // Every Templates entity uses this fixed entity type with templateId as its identity.
        return new Entity(templateId,"ET_PRESENTATION_TEMPLATE_V34");
    }

    public boolean stylesExist() {
        // A sheet keyed "DEFAULT" must exist; if it does not, the cast yields null and getStyles
        // throws NullPointerException.
        Template t = (Template) sheets.get("DEFAULT");
        return t.getStyles().size() > 0;
    }
    
    public Template getTemplate(String templateId) {    	
    	return (Template) sheets.get(templateId);
    }

    public static Templates makeBasicTemplates(String templateId) {
        // The result holds a single new sheet, keyed by that sheet's own id.
        Hashtable sheets = new Hashtable();
        Template template = new Template(templateId);
        sheets.put(template.getSheetId(),template);
        return new Templates(templateId,sheets);

    }


}
