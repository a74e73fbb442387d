package com.evvalio.ufs.runtime.controls.properties;

/**
 * This interface represents the properties shared by all HTML Elements.
 */
public interface HtmlElementProperties extends
        LocatorProperties,
        CustomAttributeProperties,
        CustomEventHandlerProperties

{
}
