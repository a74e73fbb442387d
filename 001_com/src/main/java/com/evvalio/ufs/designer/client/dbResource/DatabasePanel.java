/*
 * Forms the content of the database resource editor, stacking the connection, options and SQL
 * editor panels and exposing their values through pass-through getters. It listens to the options
 * panel, so switching between table and non-table operations relabels the native SQL editors.
 * buildNativeSQLFromAssisted turns the assisted fields, the editor source's field flags and the
 * table option into native SQL text. The statement kind comes from the native SQL tab selected in
 * the SQL editor.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.mapping.SourceField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class DatabasePanel extends ResourceContentPanel implements OptionPanelChangedListener
{
    private DatabaseConnectionPanel connectionPanel;
    private DatabaseOptionsPanel optionsPanel;
    private DatabaseSQLEditor sqlPanel;
    
    public DatabasePanel(DatabaseResourceEditor editor)
    {
        super(editor);
    }

    /**
     * createContentPanel reads these three fields, so they are assigned before super.initialise()
     * is called.
     */
    protected void initialise()
    {
        DatabaseResourceEditor dbEditor = (DatabaseResourceEditor) editor;
        
        this.connectionPanel = new DatabaseConnectionPanel(dbEditor, this);
        // This panel passes itself in, so clicks on either radio button reach optionsChanged here.
        this.optionsPanel = new DatabaseOptionsPanel(dbEditor, this);
        this.sqlPanel = new DatabaseSQLEditor(dbEditor);
        
        super.initialise();
    }

   
    protected JPanel createContentPanel()
    {
        // One growing column holds three rows with 2dlu gaps: connection, then options, then SQL.
        FormLayout layout = new FormLayout("pref:grow", "pref, 2dlu, pref, 2dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(this.connectionPanel, cc.xy(1, 1));
        pb.add(this.optionsPanel, cc.xy(1, 3));
        pb.add(this.sqlPanel, cc.xy(1, 5));

        return pb.getPanel();
    }

    public String getDatabaseId()
    {
        return this.connectionPanel.getDatabaseId();
    }
    
    public boolean isTableResource()
    {
        return this.optionsPanel.isTableResource();
    }
    
    public boolean isUsePreparedStatement()
    {
        return this.optionsPanel.isUsePreparedStatement();
    }

    /**
     * This passes the current table flag, so the native SQL labels switch between the table and
     * non-table command names.
     */
    public void optionsChanged()
    {
        this.sqlPanel.setNativeSQLLabels(isTableResource());
        
    }
    
    public boolean isAssistedSQL()
    {
        return this.sqlPanel.isAssistedSQL();
    }
    
    public String getSelectColumn()
    {
        return this.sqlPanel.getSelectColumns();
    }
    
    public String getSelectTables()
    {
        return this.sqlPanel.getSelectTables();
    }

    public String getWhereClause()
    {
        return this.sqlPanel.getWhereClause();
    }
    
    public String getSelectOther()
    {
        return this.sqlPanel.getOtherClause();
    }
    
    public String getNativeSQLSelect()
    {
        return this.sqlPanel.getNativeSQLSelect();
    }

    public String getNativeSQLUpdate()
    {
        return this.sqlPanel.getNativeSQLUpdate();
    }
    
    public String getNativeSQLDelete()
    {
        return this.sqlPanel.getNativeSQLDelete();
    }
    
    public String getNativeSQLInsert()
    {
        return this.sqlPanel.getNativeSQLInsert();
    }
    

    public boolean validatePanels()
    {
        // Because && short-circuits, sqlPanel.validatePanels is not called when the connection
        // panel fails.
        return this.connectionPanel.validatePanel() && this.sqlPanel.validatePanels();
    }
    
    
    /**
     * The selected native tab picks the statement: 0 select, 1 update, 2 delete, 3 insert; any
     * other index returns an empty string. In column positions, a field id containing a space is
     * wrapped in square brackets. The placeholder after && always uses the raw id.
     */
    public String buildNativeSQLFromAssisted()
    {
        StringBuffer newSql = new StringBuffer();
        boolean first;
        
        switch (this.sqlPanel.getNativeSQLSelectedIndex())
        {
            case 0:

                // Example: columns "a, b", tables "t", where "a>1" and no other clause give
                // "select a, b \nfrom t \nwhere a>1". The where and other parts are added only
                // when they are not null or empty.
                newSql.append("select ");
                newSql.append(getSelectColumn());
                newSql.append(" \n");
                newSql.append("from ");
                newSql.append(getSelectTables());
                
                if (!StringUtil.isStringNullOrEmpty(getWhereClause()))
                {
                    newSql.append(" \n");
                    newSql.append("where ");
                    newSql.append(getWhereClause());
                }
                
                if (!StringUtil.isStringNullOrEmpty(getSelectOther()))
                {
                    newSql.append(" \n");
                    newSql.append(getSelectOther());
                }
                break;
            
            case 1:
                
                // The set list takes fields that are persistent, writable and not unique keys.
                // Example: key "id" plus "name" and "first name" gives "update t\nset
                // name=&&name,[first name]=&&first name". When no field qualifies, there is no set
                // clause at all.
                newSql.append("update ");
                newSql.append(getSelectTables()); // update tables
                newSql.append("\n");
                first=true;
                
                for (SourceField sf : this.editor.getSource().getSourceFields())
                {
                    if (sf.isPersistent() && !sf.isReadOnly() && !sf.isUniqueKey())
                    {
                        // The first flag puts "set " before the first pair and a comma before each
                        // later one.
                        if (first)
                        {
                            newSql.append("set ");
                            first=false;
                        }
                        else
                            newSql.append(",");
                        
                        String fieldName = sf.getSourceFieldId();
                        
                        if (! StringUtil.isStringNullOrEmpty(fieldName)  && fieldName.indexOf(' ') != -1)
                            fieldName = '[' + fieldName + ']';
                        
                        newSql.append(fieldName);
                        newSql.append("=");
                        newSql.append("&&");
                        newSql.append(sf.getSourceFieldId());
                    }
                }
                
                // A table resource gets its where clause from its persistent unique-key fields,
                // joined with "\nand ", and the typed where clause is ignored. With no such key
                // field, the statement has no where clause. A non-table resource uses the typed
                // where clause instead.
                if (isTableResource())
                {
                    first=true;
                    for (SourceField sf : this.editor.getSource().getSourceFields())
                    {
                        // Unique keys are not checked for read-only, so a read-only key still
                        // takes part in the condition.
                        if (sf.isPersistent() && sf.isUniqueKey())
                        {
                            if (first)
                            {
                                newSql.append(" \n");
                                newSql.append("where ");
                                first=false;
                            }
                            else
                                newSql.append("\nand ");
    
                            String fieldName = sf.getSourceFieldId();
                            
                            if (! StringUtil.isStringNullOrEmpty(fieldName)  && fieldName.indexOf(' ') != -1)
                                fieldName = '[' + fieldName + ']';
                            
                            newSql.append(fieldName);
                            newSql.append("=");
                            newSql.append("&&");
                            newSql.append(sf.getSourceFieldId());
                        }
                    }
                }
                else
                {
                    if (!StringUtil.isStringNullOrEmpty(getWhereClause()))
                    {
                        newSql.append(" \n");
                        newSql.append("where ");
                        newSql.append(getWhereClause());
                    }
                }
                
                break;
                
            case 2:

                // The where clause follows the same rules as the update case: key fields for table
                // resources, the typed clause otherwise.
                newSql.append("delete from ");
                newSql.append(getSelectTables());
                
                if (isTableResource())
                {
                    first=true;
                    for (SourceField sf : this.editor.getSource().getSourceFields())
                    {
                        if (sf.isPersistent() && sf.isUniqueKey())
                        {
                            if (first)
                            {
                                newSql.append(" \n");
                                newSql.append("where ");
                                first=false;
                            }
                            else
                                newSql.append("\nand ");
    
                            String fieldName = sf.getSourceFieldId();
                            
                            if (! StringUtil.isStringNullOrEmpty(fieldName)  && fieldName.indexOf(' ') != -1)
                                fieldName = '[' + fieldName + ']';
                            
                            newSql.append(fieldName);
                            newSql.append("=");
                            newSql.append("&&");
                            newSql.append(sf.getSourceFieldId());
                        }
                    }
                }
                else
                {
                    if (!StringUtil.isStringNullOrEmpty(getWhereClause()))
                    {
                        newSql.append(" \n");
                        newSql.append("where ");
                        newSql.append(getWhereClause());
                    }
                }
                
                break;
                
            case 3:
                
                // Columns and values come from two passes over getSourceFields() with the same
                // filter: persistent and not read-only, with keys included. The two lists line up
                // only if both passes see the fields in the same order. Example: "name" and "first
                // name" give "insert into t \n(name,[first name]) \nvalues(&&name,&&first name)".
                newSql.append("insert into ");
                newSql.append(getSelectTables()); // insert table/view
                newSql.append(" \n(");              
                // Create column list
                boolean firstColumn = true;
                
                for (SourceField sf : this.editor.getSource().getSourceFields())
                {
                    if (sf.isPersistent() && !sf.isReadOnly())
                    {
                        if (firstColumn)
                            firstColumn=false;
                        else
                            newSql.append(",");
        
                        String fieldName = sf.getSourceFieldId();
                        
                        if (! StringUtil.isStringNullOrEmpty(fieldName)  && fieldName.indexOf(' ') != -1)
                            fieldName = '[' + fieldName + ']';
                        
                        newSql.append(fieldName);
                    }
                }
                newSql.append(") ");
                
                // Value list
                newSql.append("\nvalues(");
                // Values are only && placeholders on raw ids, with no brackets, comma-separated
                // like the column list.
                boolean firstValue = true;
                
                for (SourceField sf : this.editor.getSource().getSourceFields())
                {
                    if (sf.isPersistent() && !sf.isReadOnly())
                    {
                        if (firstValue)
                            firstValue=false;
                        else
                            newSql.append(",");
                        
                        newSql.append("&&");
                        newSql.append(sf.getSourceFieldId());
                    }
                }
                
                newSql.append(")");
                
                
                break;
        }
        
        return newSql.toString();
    }
}
