package com.evvalio.ufs.designer.client.pageDesign;

/**
 * An extension of an IViewPanel that provides access to a FieldsView.
 * 
 */
public interface IFieldsViewPanel extends IViewPanel
{
    /**
     * @return a FieldsView.
     */
    public FieldsView getFieldsView();
}
