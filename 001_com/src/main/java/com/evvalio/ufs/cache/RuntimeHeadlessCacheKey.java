package com.evvalio.ufs.cache;

import java.io.Serializable;
import java.util.UUID;

/**
 * Key of a cached RuntimeHeadless (and of its Mapping and test object entries): the form id,
 * the presentation template id and the version of the cached copy. Any of them may be null.
 */
public class RuntimeHeadlessCacheKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String templateId;
    private final UUID version;

    public RuntimeHeadlessCacheKey(String id, String templateId, UUID version)
    {
        this.id = id;
        this.templateId = templateId;
        this.version = version;
    }

    public String getId()
    {
        return id;
    }

    public String getTemplateId()
    {
        return templateId;
    }

    public UUID getVersion()
    {
        return version;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RuntimeHeadlessCacheKey))
        {
            return false;
        }
        RuntimeHeadlessCacheKey other = (RuntimeHeadlessCacheKey) obj;
        return same(id, other.id) && same(templateId, other.templateId) && same(version, other.version);
    }

    /**
     * Whether the key is for the same form and version, whatever the presentation template.
     */
    public boolean equals_ignoreTemplate(RuntimeHeadlessCacheKey other)
    {
        return other != null && same(id, other.id) && same(version, other.version);
    }

    private static boolean same(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public int hashCode()
    {
        int result = id == null ? 0 : id.hashCode();
        result = 31 * result + (templateId == null ? 0 : templateId.hashCode());
        return 31 * result + (version == null ? 0 : version.hashCode());
    }

    public String toString()
    {
        return id + ":" + templateId + ":" + version;
    }
}
