package com.evvalio.ufs.designer.client.component;

import java.io.Serializable;

/**
 * A resource that a form or component uses: its type (as shown in the transport selections) and
 * its id. Associations sort by type and then id.
 */
public class ComponentAssociation implements Serializable, Comparable<ComponentAssociation>
{
    private String sourceId;
    private String resourceType;

    public ComponentAssociation(String sourceId, String resourceType)
    {
        this.sourceId = sourceId;
        this.resourceType = resourceType;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public String getResourceType()
    {
        return resourceType;
    }

    public int compareTo(ComponentAssociation other)
    {
        int byType = resourceType.compareTo(other.resourceType);
        return byType != 0 ? byType : sourceId.compareTo(other.sourceId);
    }

    public boolean equals(Object o)
    {
        return o instanceof ComponentAssociation && compareTo((ComponentAssociation) o) == 0;
    }

    public int hashCode()
    {
        return 31 * resourceType.hashCode() + sourceId.hashCode();
    }
}
