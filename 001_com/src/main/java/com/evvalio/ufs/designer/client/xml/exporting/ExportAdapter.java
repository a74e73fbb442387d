package com.evvalio.ufs.designer.client.xml.exporting;

/**
 * An adapter chosen or created while exporting a form to an XML resource or integration service:
 * the adapter config id, its name, target namespace, the operation name (integration services
 * only) and whether namespaces are made unique. Shown in lists by its name.
 */
public class ExportAdapter
{
    private String adapterId;
    private String adapterName;
    private String targetNamespace;
    private String operationName;
    private boolean createUniqueNamespaces;

    public ExportAdapter(String adapterId, String adapterName, String targetNamespace, String operationName,
                         boolean createUniqueNamespaces)
    {
        this.adapterId = adapterId;
        this.adapterName = adapterName;
        this.targetNamespace = targetNamespace;
        this.operationName = operationName;
        this.createUniqueNamespaces = createUniqueNamespaces;
    }

    public String getAdapterId()
    {
        return adapterId;
    }

    public String getAdapterName()
    {
        return adapterName;
    }

    public String getTargetNamespace()
    {
        return targetNamespace;
    }

    public void setTargetNamespace(String targetNamespace)
    {
        this.targetNamespace = targetNamespace;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public void setOperationName(String operationName)
    {
        this.operationName = operationName;
    }

    public boolean createUniqueNamespaces()
    {
        return createUniqueNamespaces;
    }

    public void setCreateUniqueNamespaces(boolean createUniqueNamespaces)
    {
        this.createUniqueNamespaces = createUniqueNamespaces;
    }

    public String toString()
    {
        return adapterName;
    }
}
