/*
 * Builds and drives the property rows for a table field in the page designer. loadProperties adds
 * three rows to the "Properties" group: table name and column prefix as uppercase text, and a
 * popup row for the bound resource. It also adds a component hyperlink row when the field is
 * linked to a component. setControlState then enables the rows from the read-only and link state,
 * so it must run after loadProperties has filled the row fields. A click on the resource row opens
 * a chooser and records the choice as an edit, while a double click on its label opens the chosen
 * resource's own frame.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRowClickListener;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.fields.TableFieldHelper;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetTableFieldPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.properties.PropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.properties.ResourceChooser;
import com.evvalio.ufs.designer.client.resource.ResourceHelper;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.TableCellEditor;

public class TablePropertiesLoader extends PropertiesLoader
{
    /**
     * Row handles kept from loadProperties so setControlState can enable or disable them; they are
     * null until loadProperties has run.
     */
    private EditPropertyTableRow tableName;
    private EditPropertyTableRow prefix;
    private EditPropertyTableRow resource;

    public TablePropertiesLoader()
    {
    }

    public TableField getTableField()
    {
        // The inherited object must be a TableField; every method here reaches the field through
        // this cast.
        return ( TableField ) object;
    }

    /**
     * Any edit handed to this method must be a SetTableFieldPropertyEdit or the cast fails; it is
     * bound to the properties view, the component editor and this field together with the new
     * value.
     */
    protected void initialiseEdit( SetPropertyEdit edit, Object newValue )
    {
        ( ( SetTableFieldPropertyEdit ) edit ).set( propertiesView, componentPropertiesView().getComponentEditor(), getTableField(), newValue );
    }

    public void loadProperties()
    {
        propertiesView.setTitleText( "Table", getTableField().getFieldName() );
        addGroup( "Properties" );

        tableName = addEditRow( "Properties", "Table name", TEXT, UPPERCASE_STRING, null, SetTableFieldPropertyEdit.SetTableNameEdit.class, false, false, false );
        prefix = addEditRow( "Properties", "Column prefix", TEXT, UPPERCASE_STRING, null, SetTableFieldPropertyEdit.SetTablePrefixEdit.class, false, false, false );
        // The resource row has no edit class; its value is computed by getResourceTxt, and changes
        // go through popupButtonPushed instead.
        resource = new EditPropertyTableRow( this, "Resource", POPUP, STRING, null, null, false, false, false )
        {
            public Object getValue()
            {
                return TablePropertiesLoader.this.getResourceTxt();
            }

            protected TableCellEditor makePopupCellEditor()
            {
                PopupEditor editor = new PopupEditor( false );
                editor.getLabel().addMouseListener( new MouseAdapter()
                    {
                        public void mouseClicked( MouseEvent e )
                        {
                            // Only a double click on the label opens the resource itself; a single
                            // click does nothing in this listener.
                            if ( e.getClickCount() == 2 )
                            {
                                TablePropertiesLoader.this.popupClicked();
                            }
                        }
                    } );
                return editor;
            }
        };
        resource.setClickListener( new PropertyTableRowClickListener()
            {
                public void clicked( PropertyTableRow row )
                {
                    popupButtonPushed();
                }
            } );
        addPropertyRow( "Properties", resource );

        if ( isLinkedToComponent( getTableField() ) )
        {
            addComponentHyperlinkRow( "Properties", getTableField() );
        }
    }

    public void setControlState()
    {
        boolean isReadonly = componentPropertiesView().getComponentModel().getComponentEditor().isReadOnlyComponent();
        boolean isLink = getTableField().isLinkedComponent();
        boolean enabled = !isReadonly && !isLink;
        tableName.setEnabled( enabled );
        prefix.setEnabled( enabled );
        // The resource row has its own rule, so a linked field in an editable component whose
        // source was set in another component gets name and prefix disabled but the resource row
        // enabled.
        resource.setEnabled( !isReadonly && !resourceConfiguredInComponent() );
    }

    /**
     * Returns true only when the field is linked, has a source id, its holder has a component
     * business view, and that view's component id equals the component the source was set in; any
     * missing piece gives false.
     */
    private boolean resourceConfiguredInComponent()
    {
        TableField tf = getTableField();
        if ( !tf.isLinkedComponent() )
        {
            return false;
        }
        if ( tf.getSourceDef() == null || tf.getSourceDef().getSourceId() == null )
        {
            return false;
        }

        ComponentBusinessView cbv = tf.getRootComponent().getComponentBusinessView( tf.getContainingComponentHolderId() );
        if ( cbv == null )
        {
            return false;
        }

        String currentComponentId = tf.getSourceDef().getSourceSetInComponentId();
        String sourceComponentId = cbv.getComponentId();

        // Compare the current component with the source of the resource
        return ( sourceComponentId.equals( currentComponentId ) );

    }

    protected Object getResourceTxt()
    {
        TableField tableField = getTableField();
        String sourceId = tableField.getSourceId();
        if ( sourceId == null )
        {
            return "<none>";
        }
        String repeatingId = tableField.getMappedResourceFieldName( sourceId );
        if ( repeatingId == null )
        {
            return sourceId;
        }

        return sourceId + " - " + repeatingId;
    }

    /**
     * Without a business view on the root component only an info message is shown. Otherwise the
     * chooser is filled with the usable table resources and preselected with the current source
     * and repeating field. On "OK" the pair is wrapped in a ResourceNameHolder and applied through
     * the component editor. A ServerRequestException while loading resources or building the
     * chooser is shown as an error.
     */
    protected void popupButtonPushed()
    {
        TableField tableField = getTableField();

        String businessView = tableField.getRootComponent().getBusinessViewId();
        if ( businessView == null )
        {
            DesignerHelper.displayInfoMessage( null, "The form does not have a business view associated with it." );
            return;
        }

        try
        {
            // Get the table resources usable by this table field
            ArrayList<TableFieldHelper.TableResourceInfo> resInfo = TableFieldHelper.getUseableTableResources( tableField.getRootComponent(), tableField );

            ResourceChooser dlg = new ResourceChooser( businessView, resInfo, tableField );

            // Work out the currently selected ones
            String sourceId = tableField.getSourceId();
            if ( sourceId != null )
            {
                dlg.selectResourceAndField( sourceId, tableField.getMappedResourceFieldName( sourceId ) );
            }

            if ( "OK".equals( dlg.showModal() ) )
            {
                String res = dlg.getResourceId();
                String rep = dlg.getRepeatingField();

                SetTableFieldPropertyEdit edit = new SetTableFieldPropertyEdit.SetTableResourceEdit();
                edit.set( propertiesView, componentPropertiesView().getComponentEditor(), tableField, new SetTableFieldPropertyEdit.ResourceNameHolder( res, rep ) );
                componentPropertiesView().getComponentEditor().performEdit( edit );
                propertiesView.reEdit();
            }
        }
        catch( ServerRequestException e )
        {
            DesignerHelper.displayErrorMessage( null, e.getMessage() );
        }
    }

    /**
     * Opens the display frame of the bound resource, returning silently with no source id and
     * showing an info message with no business view. The business view is fetched from the entity
     * cache, and each source whose id matches opens a frame through its entity type. An unknown
     * type is skipped, a ServerRequestException for one frame is reported without stopping the
     * loop, and a FormException from the fetch is reported as an error.
     */
    private void popupClicked()
    {
        String name = getTableField().getSourceId();
        if ( StringUtil.isStringNullOrEmpty( name ) )
        {
            return;
        }

        String businessView = getTableField().getRootComponent().getBusinessViewId();
        if ( businessView == null )
        {
            DesignerHelper.displayInfoMessage( null, "The form does not have a business view associated with it." );
            return;
        }

        Entity ent = new Entity( businessView, "ET_BUSINESS_VIEW" );
        try
        {
            BusinessView view = ( BusinessView ) DesignerState.inst().getEntityCache().fetchEntity( ent );
            for ( Iterator<BusinessViewSource> sourceIterator = view.getBusinessViewSources().iterator(); sourceIterator.hasNext(); )
            {
                BusinessViewSource bvs = sourceIterator.next();
                if ( StringUtil.areStringsEqual( name, bvs.sourceId ) )
                {
                    Entity entity = ResourceHelper.createEntity( bvs.sourceType, bvs.resourceType, bvs.sourceId );
                    EntityType type = DesignerState.inst().entityTypes().lookup( entity.getEntityType() );
                    if ( type != null )
                    {
                        try
                        {
                            type.displayFrame( entity );
                        }
                        catch( ServerRequestException e )
                        {
                            DesignerHelper.displayErrorMessage( null, e.getMessage() );
                        }
                    }
                }
            }
        }
        catch( FormException e )
        {
            DesignerHelper.displayErrorMessage( null, e.getMessage() );
        }
    }

}
