package com.evvalio.ufs.designer.client.pageDesign;

/**
 * An extension of an IViewPanel that provides access to a TablesView.
 * 
 */
public interface ITablesViewPanel extends IViewPanel
{
    /**
     * @return a TablesView.
     */
    public TablesView getTablesView();
}
