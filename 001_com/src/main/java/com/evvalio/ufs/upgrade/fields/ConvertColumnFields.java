/*
 * Converts one form's table and column fields in the repository database to new field types.
 * convertTableAndColumns opens one connection and uses it for three steps in a fixed order. First
 * it saves the column definitions of every table field. Then it marks table fields with type T.
 * Last it marks column fields with type C. The column step finds its rows through
 * table_column_fields, so it relies on the save step having run first. Any PersistenceException
 * turns into a SkipUpgradeException for the caller.
 */
package com.evvalio.ufs.upgrade.fields;

import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.repository.FieldRepositoryFactory;
import com.evvalio.ufs.upgrade.v340.SkipUpgradeException;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

public class ConvertColumnFields {
    private StandaloneUFSComponent comp;
    private IUFSServletContextProxy proxy;
    /**
     * Retypes to T only the rows of the bound form whose display_type is TABLE, so other fields of
     * the form keep their type.
     */
    private static String CONVERT_TABLE_TYPES = "update form_fields set field_type = 'T' where display_type = 'TABLE' and form_id = ?";
    /**
     * A form_fields row becomes C only when table_column_fields holds a row with the same field_id
     * and form_id, and that form_id equals the bound parameter, so only this form's column fields
     * change.
     */
    private static String CONVERT_COLUMNS = "UPDATE form_fields SET form_fields.field_type = 'C' where EXISTS(SELECT * FROM table_column_fields tcf WHERE tcf.field_id = form_fields.field_id AND tcf.form_id = form_fields.form_id AND tcf.form_id = ?) ";
    public ConvertColumnFields(StandaloneUFSComponent comp, IUFSServletContextProxy proxy) {
        this.comp = comp;
        this.proxy = proxy;
    }

    /**
     * The connection is closed in the finally block whether or not the steps succeed, and any
     * exception from closing it is ignored. A persistence failure is printed and rethrown as
     * SkipUpgradeException, so the caller does not see the cause.
     */
    public void convertTableAndColumns() throws SkipUpgradeException {
        Connection con = null;
        try{
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            saveTableColumns(con);
            convertTables(con, comp.getId());
            convertColumns(con, comp.getId());
        } catch (PersistenceException pe) {
            pe.printStackTrace();
            throw new SkipUpgradeException();
        } finally{
            try{
            con.close();
            }catch(Exception e){}
        }
    }
    /**
     * Only fields of type TableField are saved, each through the repository that
     * FieldRepositoryFactory chooses for that table. All other fields are passed over.
     */
    private void saveTableColumns(Connection con) throws PersistenceException {
        Hashtable<Integer,FormFieldI> fields = comp.getFields();
        for(FormFieldI field:fields.values()){
            if(field instanceof TableField){
                TableField table = (TableField)field;
                FieldRepositoryFactory.getTableFieldRepository(table).saveTableColumnFields(table, con);
            }
        }
    }
    private void convertTables(Connection con, String compId) throws PersistenceException {
        PreparedStatement ps = null;
        try{
        ps = con.prepareStatement(CONVERT_TABLE_TYPES);
        ps.setString(1, compId);
        ps.executeUpdate();

        }catch(SQLException sqle){
            throw new PersistenceException(sqle);
        }finally{
            try{
                ps.close();
            }catch(Exception e){}
        }
    }
    private void convertColumns(Connection con, String compId) throws PersistenceException{
        PreparedStatement ps = null;
        try{
        ps = con.prepareStatement(CONVERT_COLUMNS);
        ps.setString(1, compId);
        ps.executeUpdate();

        }catch(SQLException sqle){
            throw new PersistenceException(sqle);
        }finally{
            try{
                ps.close();
            }catch(Exception e){}
        }
    }
}
