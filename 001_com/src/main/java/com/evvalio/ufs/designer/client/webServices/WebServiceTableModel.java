/*
 * Exposes the editor's web service list as a four-column Swing table: name, integration service
 * id, enabled flag and SOAP version. The model keeps the list it got from the editor at
 * construction, so rows the editor adds or removes show up here. Each accepted cell edit changes
 * the service object in place and marks the editor modified. All cells are editable unless the
 * editor is read-only.
 */
package com.evvalio.ufs.designer.client.webServices;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.xmlresource.adapters.ws.SOAPVersionCombo;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class WebServiceTableModel extends AbstractTableModel
{
    /**
     * Taken once from the editor, so the model must be built after the editor's initialise has
     * created that list.
     */
    private List<IntegrationService> webServices;
    private WebServiceEditor editor;

    /**
     * Column indexes; they also index columnHeaders and columnClasses, so the three must stay in
     * the same order.
     */
    public static final int WEB_SERVICE_NAME = 0;
    public static final int SERVICE_ID = 1;
    public static final int ENABLED = 2;
    public static final int SOAP_VERSION = 3;

    public static final String[] columnHeaders =
            {
                    "Web Service Name",
                    "Integration Service ID",
                    "Enabled",
                    "Publish with SOAP Version"
            };

    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

    public static final Class[] columnClasses =
            {
                String.class,
                String.class,
                Boolean.class,
                String.class
            };


    public WebServiceTableModel(WebServiceEditor editor)
    {
        webServices = editor.getWebServices();
        this.editor = editor;
    }

    /**
     * returns the column class
     *  @param col the column number
     */
    public Class getColumnClass(int col)
    {
        return columnClasses[col];
    }

    /**
     * Returns the number of columns
     *  @return the number of columns
     */
    public int getColumnCount()
    {
        return columnHeaders.length;
    }

    /**
     * gets the column name at a particular column number
     * @param col the column number
     */
    public String getColumnName(int col)
    {
        return columnHeaders[col];
    }

    public int getRowCount()
    {
        return webServices.size();
    }

    public Object getValueAt(int row, int col)
    {
        IntegrationService ws = webServices.get(row);

        switch (col)
        {
            case WEB_SERVICE_NAME: return ws.getWebServiceId();
            case SERVICE_ID: return ws.getFormId();
            case ENABLED: return new Boolean(ws.isEnabled());
            // Shows the SOAPVersionCombo value for the stored version string; setValueAt expects
            // that same kind of object back.
            case SOAP_VERSION:
                return SOAPVersionCombo.getSoapVersion(ws.getSoapVersion());
            default:
                return null;
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        return !editor.isReadOnly();
    }

    public void setValueAt(Object value, int row, int col)
    {
        IntegrationService ws = webServices.get(row);

        // Read-only mode is checked again here, so a direct call also leaves the service
        // unchanged.
        if (!editor.isReadOnly())
        {
            switch (col)
            {
                case WEB_SERVICE_NAME:
                    String v = (String) value;
                    // An empty name is ignored without a message, and a name with a space is
                    // rejected with one; for example, order service is refused while orderService
                    // is stored.
                    if (!StringUtil.isStringNullOrEmpty(v) && validateWebServiceName(v))
                    {
                        ws.setWebServiceId(v);
                        editor.setModified(true);
                    }
                    break;

                case SERVICE_ID:
                    // The form id is stored as given, with no check that it exists; the editor's
                    // verify does that check.
                    ws.setFormId((String) value);
                    editor.setModified(true);
                    break;

                case ENABLED:
                    ws.setEnabled(((Boolean)value).booleanValue());
                    editor.setModified(true);
                    break;

                case SOAP_VERSION:
                    // Stores the version string held by the chosen SOAPVersion, the same kind of
                    // value addWebService sets.
                    ws.setSoapVersion(((SOAPVersionCombo.SOAPVersion)value).getValue());
                    editor.setModified(true);
                    break;
            }
        }
    }

    /**
     * Only the space character is checked; other whitespace such as a tab passes.
     */
    boolean validateWebServiceName(String name)
    {
        int spaces = name.indexOf(' ');
        if (spaces != -1)
        {
            DesignerHelper.displayErrorMessage(null, "Name is invalid - spaces are not allowed");
            return false;
        }

        return true;
    }

}
