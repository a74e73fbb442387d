/*
 * Named document with a property map; BindingResourceSerializer stores its name and properties as
 * DOCDEF parameters.
 */
package com.evvalio.ufs.bindings.shared;

import java.util.Map;

public interface Document
{
    public String getName();

    public void setName(String name);

    public void setProperties(String propertyCode, Map propertyValue);

    public Map getProperties();

    public String toString();
}
