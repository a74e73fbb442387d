package com.evvalio.ufs.upgrade.v340;

import java.util.HashMap;

/**
 * Small class to contain TemplateFormDefaults instance for each template
 * Looked up by template ID.
 *
 * @see TemplateFormDefaults
 */
public class AllTemplateFormDefaults {

    /**
     * Map of template ID to the template form defaults
     */
    private HashMap<String,TemplateFormDefaults> templateFormDefaults = new HashMap<String,TemplateFormDefaults>();

    /**
     * Add template form defaults, keyed by template ID
     */
    public void addTemplateFormDefaults(String templateId, TemplateFormDefaults templateFormDefaults) {
        // A second call with the same template ID replaces the earlier defaults.
        this.templateFormDefaults.put(templateId, templateFormDefaults);
    }

    /**
     * Get the template form defaults for the given template, returns null if none found
     */
    public TemplateFormDefaults getTemplateRuleMappings(String templateId) {
        // Returns null both when the ID was never added and when null was stored for it.
        return this.templateFormDefaults.get(templateId);
    }
}
