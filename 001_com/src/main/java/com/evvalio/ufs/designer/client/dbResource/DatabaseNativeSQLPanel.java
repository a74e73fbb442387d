/*
 * Shows a short note label above an editor for one native SQL statement, inside a padded form
 * layout. setNativeSQLLabel builds the note text from a statement type and the table flag.
 * Validation, enabling and getting or setting the SQL text are all passed straight to the inner
 * NativeSQLPanel.
 */
package com.evvalio.ufs.designer.client.dbResource;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.sql.NativeSQLPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DatabaseNativeSQLPanel extends JPanel 
{
    /**
     * The note reads as this prefix, then a command name, then SQL_STATEMENT_NOTE_SFX.
     */
    private static final String SQL_STATEMENT_NOTE_PFX = "   (Required for use of ";

    public static final String COMMAND_FETCH = "FETCH";
    public static final String COMMAND_FETCHTABLE = "FETCHTABLE";
    public static final String COMMAND_UPDATE = "UPDATE";
    public static final String COMMAND_DELETE = "DELETE";
    public static final String COMMAND_INSERT = "INSERT";
    public static final String COMMAND_UPDATETABLE = "UPDATETABLE";

    private static final String SQL_STATEMENT_NOTE_SFX = " command)";    
    
    private DatabaseResourceEditor editor;
    
    private NativeSQLPanel nativeSQL;
    private JLabel nativeSQLLabel;
    
    public DatabaseNativeSQLPanel(DatabaseResourceEditor editor, String nativeSQLText)
    {
        super(new BorderLayout());
        
        this.editor = editor;
        initialise(nativeSQLText);
    }
    
    private void initialise(String nativeSQlText)
    {
        nativeSQLLabel = new JLabel();
        nativeSQL = new NativeSQLPanel(editor, nativeSQlText);
        
        // Both columns and rows have 5dlu margins, and the label and editor rows are 2dlu apart.
        // Only the editor row grows, so extra height goes to the SQL text and not to the label.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 2dlu, pref:grow, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        pb.add(nativeSQLLabel, cc.xy(2, 2));
        pb.add(nativeSQL, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
        
        add(pb.getPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Example: "Update" with tableResource false gives "   (Required for use of UPDATE command)".
     * With tableResource true, every type other than "Select" maps to UPDATETABLE. With false, a
     * type matching none of the four names adds no command, which leaves "   (Required for use of
     * command)".
     */
    public void setNativeSQLLabel(String type, boolean tableResource)
    {
        StringBuffer text = new StringBuffer();
        
        text.append(SQL_STATEMENT_NOTE_PFX);
        
        if (tableResource)
        {
            text.append(StringUtil.areStringsEqual(type, "Select") ? COMMAND_FETCHTABLE : COMMAND_UPDATETABLE);
        }
        else
        {
            if (StringUtil.areStringsEqual(type, "Select"))
                text.append(COMMAND_FETCH);
            else if (StringUtil.areStringsEqual(type, "Update"))
                text.append(COMMAND_UPDATE);
            else if (StringUtil.areStringsEqual(type, "Delete"))
                text.append(COMMAND_DELETE);
            else if (StringUtil.areStringsEqual(type, "Insert"))
                text.append(COMMAND_INSERT);
        }
        
        text.append(SQL_STATEMENT_NOTE_SFX);
        
        // The assembled text goes through HTMLText with italic() before it is set, so the label
        // shows it as formatted HTML.
        nativeSQLLabel.setText(new HTMLText(text.toString()).italic().toHTML());
    }
    
    public boolean validatePanel(String label)
    {
        // The caller's label is passed through, with false always given as the second argument.
        return nativeSQL.validatePanel(label, false);
    }
    
    public void enableAll(boolean enable)
    {
        nativeSQL.enableAll(enable);
    }

    public String getNativeSQL()
    {
        return nativeSQL.getNativeSQL();
    }
    public void setNativeSQL(String sql)
    {
        nativeSQL.setNativeSQL(sql);
    }

}
