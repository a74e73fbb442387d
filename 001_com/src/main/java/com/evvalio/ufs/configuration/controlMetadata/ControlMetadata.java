/*
 * Holds the metadata built for one control class: its configuration, the flat list of value
 * properties, the nested property groups, the names of persisted properties and a sorted map of
 * HTML element properties to their getter methods. The getters return the stored arrays and map
 * themselves, not copies, so callers share them and can change them.
 */
package com.evvalio.ufs.configuration.controlMetadata;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.HtmlTagPropertiesComparator;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

public class ControlMetadata {
    private ControlConfig config;
    private ValuePropertyMetadata[] propertiesMetadata;
    private NestedPropertyMetadata[] nestedPropertiesMetadata;
    private String[] persistedProperties;
    /**
     * Entries are ordered by HtmlTagPropertiesComparator, and keys that comparator ranks equal
     * collapse into one entry.
     */
    private Map<HtmlElementProps,Method> htmlTagProperties = new TreeMap<HtmlElementProps,Method>(new HtmlTagPropertiesComparator());
    public ControlMetadata(ControlConfig config, ValuePropertyMetadata[] propertiesMetadata, NestedPropertyMetadata[] nestedPropertiesMetadata, String[] persistedProperties, Map<HtmlElementProps,Method> htmlTagProperties) {
        this.config = config;
        this.propertiesMetadata = propertiesMetadata;
        this.nestedPropertiesMetadata = nestedPropertiesMetadata;
        this.persistedProperties = persistedProperties;
        // Copies the entries into the sorted map; a null map argument throws NullPointerException.
        this.htmlTagProperties.putAll(htmlTagProperties);
    }

    public ControlConfig getConfig() {
        return config;
    }

    public ValuePropertyMetadata[] getPropertiesMetadata() {
        return propertiesMetadata;
    }

    public NestedPropertyMetadata[] getNestedPropertiesMetadata() {
        return nestedPropertiesMetadata;
    }

    public String[] getPersistedProperties() {
        return persistedProperties;
    }

    public Map<HtmlElementProps, Method> getHtmlTagProperties() {
        return htmlTagProperties;
    }
    
    public int getNumberOfHtmlElementProperties() {
        return htmlTagProperties == null ? 0 : htmlTagProperties.size();
    }

}
