package com.evvalio.ufs.designer.client.resources;

import com.evvalio.ufs.mapping.Source;

/**
 * Implemented by function frames that hold a resource.
 *
 */
public interface DesignerResource
{
    /**
     * Retrieve the resource associated with the editor.
     * @return the resource
     */
    public Source getSource();
}
